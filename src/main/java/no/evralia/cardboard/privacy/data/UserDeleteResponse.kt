/*
 * Domain form of the delete-verification reply: a title and a message.
 */
package no.evralia.cardboard.privacy.data

import no.evralia.cardboard.transport.TUserDeleteVerifyResponse

data class UserDeleteResponse(val title: String, val message: String) {
    companion object {
        /**
         * A null title or message becomes an empty string.
         */
        fun toDomain(response: TUserDeleteVerifyResponse): UserDeleteResponse =
            UserDeleteResponse(response.title ?: "", response.message ?: "")
    }
}
