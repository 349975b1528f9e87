/*
 * Runs the app's request classes against a BackendServer that is started before each test and
 * stopped after it, with its base URL stored through ConnectionPersistor. requestCode asks the
 * server for a single-use code for a phone number and then reads the pending code straight from
 * the server, so the tests can pass it to VerifyCodeRequest. Requests tied to an account need the
 * verified details saved with AccountPersistor first, so that step comes before
 * VerifyAccountRequest and before registration.
 */
package no.evralia.cardboard.comm

import android.app.Application
import com.tortevio.aquarius_http.exception.ServiceErrorException
import no.evralia.cardboard.login.account.AccountDetails
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.login.comm.VerifyCodeRequest
import no.evralia.cardboard.main.account.VerifyAccountRequest
import no.evralia.cardboard.register.AlreadyRegisteredException
import no.evralia.cardboard.transport.TMsisdnSingleUseCodeResponse
import no.evralia.cardboard.transport.TRegistrationResponse
import no.evralia.columbia.transport.TResultCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.BackendServer

/** The app's request classes against the stand-in backend, over real HTTP. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestRoundTripTest {
    private lateinit var server: BackendServer
    private lateinit var context: Application

    @Before
    fun setUp() {
        server = BackendServer.start(0)
        context = RuntimeEnvironment.getApplication()
        // Stores this server's base URL so that the request classes below send their requests to
        // it.
        ConnectionPersistor(context).updateBaseUrl(server.baseUrl)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun requestCode(phone: String): String {
        val request = RequestFactory.createPostRequest("client/suc-request", mapOf("phoneNumber" to phone))
        val answer = RequestExecutorFactory.create(context).execute(request, TMsisdnSingleUseCodeResponse::class.java)
        // The answer must not tell the app to switch to demo mode for this number.
        assertFalse(answer.switchToDemo)
        // The code is read back from the server, which is the only place that holds it.
        return server.pendingCode(phone)
    }

    @Test
    fun verifiedCodeLogsInAndAccountIsReadWithTheToken() {
        val verified = VerifyCodeRequest(context, PHONE).execute(requestCode(PHONE))

        assertEquals(TResultCode.SUCCESS, verified.resultCode)
        assertTrue(verified.userId > 0)
        assertNotNull(verified.token)
        assertNull(verified.activeParkingServiceId) // no parking account until registered
        assertEquals(1, verified.parkingServices.size)

        // Saves the verified user id, tokens and parking service id so that VerifyAccountRequest
        // can send the token.
        AccountPersistor(context).save(
            AccountDetails(verified.userId, verified.token, verified.refreshToken, verified.activeParkingServiceId)
        )
        val account = VerifyAccountRequest(context).execute()
        assertEquals("lund", account.parkingServices[0].id)
    }

    @Test
    fun failureAnswersBecomeTheMappedExceptions() {
        requestCode(PHONE)
        // A code the server rejects comes back as a ServiceErrorException carrying the server's
        // text as its message.
        val wrongCode = assertThrows(ServiceErrorException::class.java) {
            VerifyCodeRequest(context, PHONE).execute("not-the-code")
        }
        assertEquals("The code is wrong or has expired. Request a new code.", wrongCode.message)

        // Asks for a new code and verifies it, so a logged-in account exists before registering.
        val verified = VerifyCodeRequest(context, PHONE).execute(requestCode(PHONE))
        AccountPersistor(context).save(
            AccountDetails(verified.userId, verified.token, verified.refreshToken, verified.activeParkingServiceId)
        )
        val form = mapOf("fields" to listOf(mapOf("name" to "regNo", "value" to "AB12345")))
        // Wrapped in a lambda so that the same registration post can be sent twice.
        val register = { RequestExecutorFactory.create(context).execute(RequestFactory.createPostRequest("client/register", form), TRegistrationResponse::class.java) }
        assertEquals(TResultCode.SUCCESS, register().resultCode)
        // Sending the same registration a second time for the account is turned into
        // AlreadyRegisteredException rather than returned as a result code.
        assertThrows(AlreadyRegisteredException::class.java) { register() }
    }

    private companion object {
        const val PHONE = "+4712345678"
    }
}
