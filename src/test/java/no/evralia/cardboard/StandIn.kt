package no.evralia.cardboard

import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import no.evralia.cardboard.comm.ConnectionPersistor
import no.evralia.cardboard.login.comm.LoginFacade
import no.evralia.cardboard.login.services.ParkingService
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        server = BackendServer.start(0)
        ConnectionPersistor(context).updateBaseUrl(server.baseUrl)
        System.setProperty("aquarius.hostMap", "https://api.example=${server.baseUrl}")
    }

    override fun after() {
        server.stop()
        System.clearProperty("aquarius.hostMap")
    }

    /** Logs in as the login screens do: a code request, the server's code, then verification. */
    fun logIn(phone: String = PHONE): ParkingService {
        val facade = LoginFacade(context)
        facade.requestValidationCode(phone, null)
        return facade.verifyValidationCode(phone, server.pendingCode(phone))!!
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
    }
}
