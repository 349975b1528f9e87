package no.evralia.cardboard.permit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.MainScreens
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.payment.PaymentScreens
import no.evralia.parko.lund.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers for the shop, permit and waitlist screens: the app from its start, screens started for a result. */
object PermitScreens {
    /** StartupActivity -> MainActivity, once the shop buttons have come from the server. */
    fun openMain(standIn: StandIn): MainActivity {
        val main = MainScreens.launchMain(standIn).get()
        standIn.idleUntil { strip(main).isNotEmpty() && PaymentScreens.texts(main).contains("Resident permit") }
        return main
    }

    /** Waits until [activity] shows [text] (the texts it shows are in the failure). */
    fun waitForText(standIn: StandIn, activity: Activity, text: String) {
        runCatching { standIn.idleUntil { PaymentScreens.texts(activity).contains(text) } }
            .onFailure { error("no \"$text\" in ${PaymentScreens.texts(activity)}") }
    }

    /** The labels of the action strip's current page. */
    fun strip(main: MainActivity): List<String> {
        val pager = main.findViewById<ViewPager>(R.id.homeActionPager)
        shadowOf(Looper.getMainLooper()).idle()
        // Offscreen pages are laid out beside the current one (the scroll animation does not run here).
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.currentItem * pager.width } ?: return emptyList()
        return PaymentScreens.texts(page)
    }

    /** Builds the screen [from] started (for a result or not) and sets it up. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = nextIntent(from)
        started[from] = intent
        check(intent.component?.className == type.name) { "started ${intent.component?.className}, not ${type.name}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun nextIntent(from: Activity): Intent = shadowOf(from).nextStartedActivity ?: error("nothing started")

    /** The intent of the screen [from] last started through [next] (to hand its result back). */
    fun startedFor(from: Activity): Intent = started[from] ?: error("nothing started")

    private val started = java.util.WeakHashMap<Activity, Intent>()

    /** Hands [screen]'s result back to [to] the way the system does. */
    fun returnResult(screen: Activity, to: Activity) {
        shadowOf(to).receiveResult(startedFor(to), shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
}
