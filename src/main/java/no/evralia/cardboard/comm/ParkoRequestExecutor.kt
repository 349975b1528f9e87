/*
 * Wraps the base executor to add session renewal and typed service errors. execute sends a request
 * that failed with UnauthorizedException once more, after a ReAuthRequest. checkForServiceError
 * turns a failed TBaseResponse's errorCode into a domain exception.
 */
package no.evralia.cardboard.comm

import android.content.Context
import com.tortevio.aquarius_http.AbstractRequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.tortevio.aquarius_http.exception.ServiceErrorException
import com.tortevio.aquarius_http.exception.UnauthorizedException
import com.tortevio.aquarius_http.request.Request
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.login.comm.ReAuthException
import no.evralia.cardboard.login.comm.ReAuthRequest
import no.evralia.cardboard.main.history.comm.exception.HistoryItemNotPaidException
import no.evralia.cardboard.main.parking.comm.exception.ParkingEndedException
import no.evralia.cardboard.main.parking.comm.exception.ParkingExtendException
import no.evralia.cardboard.privacy.domain.DeleteUserException
import no.evralia.cardboard.privacy.domain.UserPendingDeletionException
import no.evralia.cardboard.register.AlreadyRegisteredException
import no.evralia.columbia.transport.TBaseResponse
import no.evralia.columbia.transport.TResultCode
import java.lang.reflect.Type

/**
 * Executor of the main backend (host from ConnectionPersistor via ParkoConnectionConfig). A response whose
 * resultCode is not SUCCESS becomes the exception its errorCode stands for. On HTTP 401 the token is renewed
 * once with the stored refresh token (client/reauth) and the request is sent again.
 */
class ParkoRequestExecutor(context: Context) :
    AbstractRequestExecutor(ParkoConnectionConfig(context), GsonResponseConverter()) {

    /**
     * Keeps the application context, falling back to the given one when that is null, so the
     * executor holds no activity.
     */
    private val appContext: Context = context.applicationContext ?: context

    @Throws(RequestExecutorException::class)
    override fun execute(request: Request, resultType: Type): Any? {
        return try {
            super.execute(request, resultType)
        } catch (e: UnauthorizedException) {
            // The reauth request itself is never retried, which would loop. A path such as
            // "/client/reauth" also matches, because the leading slash is trimmed. Without a
            // stored refresh token, the 401 reaches the caller unchanged.
            if (request.path?.trimStart('/') == REAUTH_PATH || !AccountPersistor(appContext).canReAuthenticate()) {
                throw e
            }
            // If renewal throws, that exception leaves execute and the original request is not
            // sent again.
            ReAuthRequest(appContext).execute()
            // The retry runs inside the catch block, so a second 401 goes straight to the caller
            // instead of starting another renewal.
            super.execute(request, resultType)
        }
    }

    @Throws(RequestExecutorException::class)
    override fun checkForServiceError(response: Any?) {
        // Responses that are not TBaseResponse, null included, pass unchecked, as does any
        // response whose resultCode is SUCCESS.
        if (response !is TBaseResponse || response.resultCode == TResultCode.SUCCESS) {
            return
        }
        val message = response.errorMessage
        // An unknown or null errorCode falls back to ServiceErrorException; every branch carries
        // the server's errorMessage.
        throw when (response.errorCode) {
            "PARKING_ENDED_ERROR" -> ParkingEndedException(message)
            "TOO_LATE_FOR_TIME_EXTENSION" -> ParkingExtendException(message)
            "PARKING_ACCOUNT_ALREADY_EXISTS" -> AlreadyRegisteredException(message)
            "SESSION_NOT_FOUND" -> ReAuthException(message)
            "HISTORY_ITEM_NOT_PAID" -> HistoryItemNotPaidException(message)
            "USER_DELETION_REJECTED" -> DeleteUserException(message)
            "USER_PENDING_DELETION" -> UserPendingDeletionException(message)
            else -> ServiceErrorException(message)
        }
    }

    private companion object {
        const val REAUTH_PATH = "client/reauth"
    }
}
