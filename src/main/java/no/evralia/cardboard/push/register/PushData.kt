package no.evralia.cardboard.push.register

import no.evralia.cardboard.BuildConfig

/**
 * Identifies this app build to the push service.
 */
data class PushData(
    val applicationId: String = BuildConfig.APPLICATION_ID,
    val appVersion: String = BuildConfig.VERSION_NAME,
    val platform: String = "ANDROID"
)
