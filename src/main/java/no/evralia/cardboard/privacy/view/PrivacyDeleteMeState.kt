/*
 * States of the delete-me screen: loading, a confirmation carrying title and message, or an error.
 */
package no.evralia.cardboard.privacy.view

sealed class PrivacyDeleteMeState {
    object Loading : PrivacyDeleteMeState()
    data class Confirmed(val title: String, val message: String) : PrivacyDeleteMeState()
    data class Error(val exception: Exception) : PrivacyDeleteMeState()
}
