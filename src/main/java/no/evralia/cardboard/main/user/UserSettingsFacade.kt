/*
 * Links the two settings requests with the local store. getUserSettings fetches from the server
 * and stores the result. updateUserSettings posts changes and stores them only after a SUCCESS
 * result. getCachedUserSettings reads the store with no network call. Both remote calls return
 * their response directly, so the calling thread waits for them.
 */
package no.evralia.cardboard.main.user

import android.content.Context
import no.evralia.cardboard.main.user.comm.UpdateUserSettingsRequest
import no.evralia.cardboard.main.user.comm.UserSettingsRequest
import no.evralia.cardboard.main.user.domain.UserSettings
import no.evralia.columbia.transport.TResultCode

class UserSettingsFacade(private val userSettingsStore: UserSettingsStore) {

    fun getCachedUserSettings(): UserSettings? = userSettingsStore.getUserSettings()

    fun getUserSettings(context: Context): UserSettings {
        val userSettingsResponse = UserSettingsRequest(context).fetchUserSettings()
        val userSettings =
            UserSettings(userSettingsResponse.userProfile.receiptEmail, userSettingsResponse.userProfile.purchaseReceiptEnabled)
        userSettingsStore.update(userSettings)
        return userSettings
    }

    fun updateUserSettings(context: Context, userSettings: UserSettings) {
        val updateUserSettingsRequest = UpdateUserSettingsRequest(context)
        val baseResponse = updateUserSettingsRequest.update(userSettings)
        // Any other result code leaves the stored settings unchanged and reports nothing to the
        // caller.
        if (baseResponse.resultCode == TResultCode.SUCCESS) {
            userSettingsStore.update(userSettings)
        }
    }

    fun clearCache() : Unit = userSettingsStore.deleteFile()
}
