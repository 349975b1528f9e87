/*
 * Receives the address of the e-mail row the user tapped.
 */
package no.evralia.cardboard.main.history.email

interface EmailListListener {
    fun onEmailContentClicked(email: String)
}
