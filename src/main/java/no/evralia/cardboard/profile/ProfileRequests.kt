/*
 * Loads and saves the user's profile fields over HTTP at one path. Before a POST, field
 * definitions are converted into transport form fields. After a GET, the response's fields are
 * converted back into definitions. Both calls share one executor, which is created from the
 * context the first time a request runs. Failures reach the caller as RequestExecutorException.
 */
package no.evralia.cardboard.profile

import android.content.Context

import com.tortevio.aquarius_http.RequestExecutor
import com.tortevio.aquarius_http.exception.RequestExecutorException
import com.tortevio.aquarius_http.request.Request

import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldMarshaller
import no.evralia.cardboard.transport.TUserProfileResponse
import no.evralia.cardboard.transport.TUserProfileUpdateRequest
import no.evralia.columbia.transport.TBaseResponse

class ProfileRequests(private val context: Context) {
    /**
     * Built on first use rather than in the constructor, then reused for every later request from
     * this instance.
     */
    private val requestExecutor: RequestExecutor<*> by lazy { RequestExecutorFactory.create(context) }

    @Throws(RequestExecutorException::class)
    fun executeUpdateRequest(profileFieldDefinitions: List<InputFieldDefinition>) {
        val request = createPostRequest(profileFieldDefinitions)
        // The response is parsed as a base response and dropped, so the caller learns of success
        // only because no exception was thrown.
        requestExecutor.execute(request, TBaseResponse::class.java)
    }

    @Throws(RequestExecutorException::class)
    fun executeGetProfileRequest(): List<InputFieldDefinition> {
        val request = createGetRequest()
        // The cast relies on the executor returning an instance of the class it was given.
        val response = requestExecutor.execute(request, TUserProfileResponse::class.java) as TUserProfileResponse
        return InputFieldMarshaller.toInputDefinitions(response.fields)
    }


    private fun createPostRequest(fieldDefinitions: List<InputFieldDefinition>): Request {
        val postData = TUserProfileUpdateRequest()
        postData.fields = InputFieldMarshaller.toTransportFormFields(fieldDefinitions)
        return RequestFactory.createPostRequest(PATH, postData)
    }

    private fun createGetRequest(): Request {
        return RequestFactory.createGetRequest(PATH)
    }

    companion object {
        /**
         * GET and POST both target this path and differ only in method.
         */
        private const val PATH = "/user/profile"
    }

}
