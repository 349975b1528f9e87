/*
 * Both tests run on Robolectric with no account stored. The first reads the state the application
 * has set up by the time the test starts. The second starts StartupActivity and reads the intent
 * it fired.
 */
package no.evralia.cardboard

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.FirebaseApp
import no.evralia.cardboard.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The application the manifest names starts, and the launcher routes a new user to the login. */
@RunWith(RobolectricTestRunner::class)
class ParkoApplicationTest {
    @Test
    fun applicationFromTheManifestStartsItsServices() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ParkoApplication)
        assertSame(app, ParkoApplication.getContext())
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        // Channel ids are matched by suffix, so the check does not depend on any prefix the app
        // puts in front of the id.
        val channels = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notificationChannels
        assertTrue(channels.any { it.id.endsWith("PARKING_REMINDER_CHANNEL_ID_v2") })
    }

    @Test
    fun launcherWithoutAccountOpensLogin() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // nextStartedActivity takes the first intent the activity started, so this is the launch
        // made during setup, before any later one.
        val next = shadowOf(startup).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertTrue(startup.isFinishing)
    }
}
