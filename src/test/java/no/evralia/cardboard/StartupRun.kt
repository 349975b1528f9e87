package no.evralia.cardboard

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a launcher would: the stand-in server, then StartupActivity, following each screen it
 * opens, and prints the screen it reaches. With -Dphone=... it logs in with that number first.
 * Run: mvn -B test -Dtest=StartupRun -Dsurefire.failIfNoSpecifiedTests=false [-Dphone=+4712345678]
 */
@RunWith(RobolectricTestRunner::class)
class StartupRun {
    @get:Rule val standIn = StandIn()

    @Test
    fun run() {
        System.getProperty("phone")?.let { standIn.logIn(it) }
        var activity: Activity = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        while (true) {
            val settled = System.currentTimeMillis() + 2_000
            standIn.idleUntil { System.currentTimeMillis() > settled }
            val next = shadowOf(activity).nextStartedActivity ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            println("screen: ${activity.javaClass.simpleName} -> ${cls.simpleName}")
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        println("reached: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  | $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
