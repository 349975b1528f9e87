package no.evralia.cardboard.main.charging

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.MainScreens
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.main.MainActivity
import no.evralia.cardboard.main.payment.PaymentScreens
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers for the charging, history and service-message tests: the app from its start, started screens, pulls. */
object HomeScreens {
    /** StartupActivity as a launcher starts it, then the MainActivity it opens for the logged-in user. */
    fun openMain(standIn: StandIn): MainActivity = MainScreens.launchMain(standIn).get()

    /** The screen [from] started (for a result or not), checked to be [type], and started. */
    fun <T : Activity> open(from: Activity, type: Class<T>): Pair<Intent, T> {
        val intent = shadowOf(from).nextStartedActivity
        check(intent?.component?.className == type.name) { "started ${intent?.component}" }
        return intent to Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The user's pull on the first shown SwipeRefreshLayout: its refresh listener is called as the view does. */
    fun pullToRefresh(activity: Activity) {
        val swipe = PaymentScreens.find(activity) { it is SwipeRefreshLayout && it.isShown } as SwipeRefreshLayout
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** standIn.idleUntil, failing with the texts on [activity]'s screen. */
    fun await(standIn: StandIn, activity: Activity, done: () -> Boolean) {
        try {
            standIn.idleUntil(done)
        } catch (e: IllegalStateException) {
            throw AssertionError("timed out on ${activity.javaClass.simpleName}: ${PaymentScreens.texts(activity)}", e)
        }
    }

    fun shown(activity: Activity, text: String): Boolean = PaymentScreens.texts(activity).any { it.contains(text) }

    fun view(activity: Activity, text: String): View? =
        PaymentScreens.find(activity) { it is android.widget.TextView && it.isShown && it.text.toString() == text }
}
