/*
 * States a login screen moves through: loading, code sent to a number, code verified with its
 * settings, or an error.
 */
package no.evralia.cardboard.login

import no.evralia.cardboard.login.services.ParkingService

sealed class LoginState {
    object Loading : LoginState()
    data class CodeRequestSuccess(val phoneNumber: String) : LoginState()
    data class VerifyCodeRequestSuccess(val settings: ParkingService) : LoginState()
    data class Error(val exception: Exception) : LoginState()
}
