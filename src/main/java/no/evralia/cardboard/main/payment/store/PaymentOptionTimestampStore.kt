package no.evralia.cardboard.main.payment.store

import android.content.Context

/**
 * Remembers when the payment options were last fetched from the server.
 */
class PaymentOptionTimestampStore(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * True when a refetch is due: the options were never fetched, or the last fetch is five
     * minutes old or more.
     */
    fun isRefetchDue(): Boolean {
        val age = System.currentTimeMillis() - preferences.getLong(KEY_FETCHED_AT, 0L)
        return age !in 0 until FIVE_MINUTES_MILLIS
    }

    fun setPaymentOptionsFetchedAtTimestamp() {
        preferences.edit().putLong(KEY_FETCHED_AT, System.currentTimeMillis()).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "PaymentOptionTimestampStore.xml"
        private const val KEY_FETCHED_AT = "KEY_PAYMENT_OPTIONS_FETCHED_AT"
        private const val FIVE_MINUTES_MILLIS = 5 * 60 * 1000L
    }
}
