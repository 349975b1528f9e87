package no.evralia.cardboard.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.StartupActivity
import no.evralia.cardboard.main.home.data.CardType
import no.evralia.cardboard.main.payment.PaymentScreens
import no.evralia.parko.lund.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test helpers for the main screen: the app started to it, its menu, its cards and the app's dialogs. */
object MainScreens {
    fun <T : Activity> controller(intent: Intent): ActivityController<T> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun start(intent: Intent): Activity = controller<Activity>(intent).get()

    fun nextScreen(standIn: StandIn, activity: Activity): Intent {
        var next: Intent? = null
        standIn.idleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /** The launcher with a stored account: StartupActivity routes to MainActivity, which is started. */
    fun launchMain(standIn: StandIn): ActivityController<MainActivity> {
        val startup = start(Intent(standIn.context, StartupActivity::class.java))
        val next = nextScreen(standIn, startup)
        check(next.component?.className == MainActivity::class.java.name) { "opened ${next.component}" }
        return controller(next)
    }

    /** [launchMain], then one pass of the main looper. */
    fun openMain(standIn: StandIn): ActivityController<MainActivity> = launchMain(standIn).also { standIn.idleUntil { true } }

    /** Opens the side menu with the toolbar button, taps [id] and returns the screen it starts. */
    fun openFromMenu(standIn: StandIn, main: MainActivity, id: Int): Intent {
        val menuButton = PaymentScreens.all(main.findViewById(R.id.mainToolbar))
            .first { it is ImageButton && it.contentDescription == main.getString(R.string.menu_open) }
        menuButton.performClick()
        check(main.findViewById<View>(R.id.mainDrawer).isShown)
        PaymentScreens.click(PaymentScreens.all(main.findViewById(id)).first { it.hasOnClickListeners() })
        return nextScreen(standIn, main)
    }

    /** Lays the card list out with [height] pixels above its bottom padding (Robolectric runs no layout pass of its own here). */
    fun layOutCards(main: Activity, visibleHeight: Int) {
        val list = main.findViewById<RecyclerView>(R.id.homeCardList)
        val height = visibleHeight + list.paddingBottom
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, height)
    }

    fun cardTypes(main: Activity): List<CardType> {
        val adapter = main.findViewById<RecyclerView>(R.id.homeCardList).adapter!!
        return (0 until adapter.itemCount).map { CardType.values()[adapter.getItemViewType(it)] }
    }

    /** A ParkoDialog shown with [tag]: its title and text, once it shows. */
    fun parkoDialog(standIn: StandIn, activity: FragmentActivity, tag: String): DialogFragment {
        var dialog: DialogFragment? = null
        standIn.idleUntil { dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?; dialog?.dialog?.isShowing == true }
        return dialog!!
    }

    fun DialogFragment.text(id: Int): String = dialog!!.findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else "" }

    fun DialogFragment.press(id: Int) = PaymentScreens.click(dialog!!.findViewById<View>(id))
}
