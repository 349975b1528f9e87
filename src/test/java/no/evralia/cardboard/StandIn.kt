package no.evralia.cardboard

import android.app.Dialog
import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import io.reactivex.plugins.RxJavaPlugins
import no.evralia.cardboard.comm.ConnectionPersistor
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.login.comm.LoginFacade
import no.evralia.cardboard.login.services.ParkingService
import no.evralia.cardboard.main.account.AccountStatusFacade
import no.evralia.cardboard.main.parking.zone.comm.ParkingZonesFacade
import no.evralia.cardboard.main.parkingfacility.comm.ParkingFacilityFacade
import no.evralia.cardboard.register.RegisterActivity
import no.evralia.cardboard.transport.TFormFieldValue
import no.evralia.cardboard.transport.TRegistrationRequest
import no.evralia.cardboard.transport.TRegistrationResponse
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.BackendServer

/**
 * Test rule: the stand-in backend on a free port, the app pointed at it through its settings (the stored base
 * URL; the billboard host fixed in JumbotronConnectionConfig through the replacement library's host map).
 */
class StandIn : ExternalResource() {
    lateinit var server: BackendServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    override fun before() {
        // The default view model factory keeps the first test's Application (one per test here, one per process in the app).
        AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // So are the downloaded zones and facilities, kept in statics: a test starts without them, as a new process does.
        ParkingZonesFacade::class.java.getDeclaredField("cachedResponse").apply { isAccessible = true }.set(null, null)
        val facilities = ParkingFacilityFacade::class.java.getDeclaredField("cachedResponse\$delegate").apply { isAccessible = true }
        ((facilities.get(null) as Lazy<*>).value as MutableList<*>).clear()
        server = BackendServer.start(0)
        ConnectionPersistor(context).updateBaseUrl(server.baseUrl)
        System.setProperty("aquarius.hostMap", "https://api.example=${server.baseUrl}")
    }

    override fun after() {
        server.stop()
        System.clearProperty("aquarius.hostMap")
        RxJavaPlugins.reset() // a test may run the app's Rx work on schedulers of its own
    }

    /**
     * Logs in as the login screens do: a code request, the server's code, then verification. A new user is then
     * registered (unless [register] is false) and the account refreshed, as RegisterActivity does, so it ends up active.
     */
    fun logIn(phone: String = PHONE, register: Boolean = true): ParkingService {
        val facade = LoginFacade(context)
        facade.requestValidationCode(phone, null)
        val parkingService = facade.verifyValidationCode(phone, server.pendingCode(phone))!!
        if (register && RegisterActivity.shouldRegister(context)) {
            register()
            AccountStatusFacade(context).verifyAccount()
        }
        return parkingService
    }

    /** Posts the logged-in user's registration form (a registration number) as RegisterActivity does. */
    fun register() {
        val body = TRegistrationRequest().apply { fields = arrayOf(TFormFieldValue().apply { name = "regNo"; value = "AB12345" }) }
        RequestExecutorFactory.create(context)
            .execute(RequestFactory.createPostRequest("client/register", body), TRegistrationResponse::class.java)
    }

    /** Runs the main looper until [done] holds, while background requests finish (10 s at most). */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    companion object {
        const val PHONE = "+4712345678"

        /**
         * The dialogs this test's screens showed. Screens left by earlier tests in this JVM may still show theirs meanwhile
         * (a refresh that failed against their stopped server), which ShadowDialog counts as well.
         */
        fun shownDialogs(): List<Dialog> =
            ShadowDialog.getShownDialogs().filter { it.context.applicationContext === RuntimeEnvironment.getApplication() }

        fun latestDialog(): Dialog? = shownDialogs().lastOrNull()
    }
}
