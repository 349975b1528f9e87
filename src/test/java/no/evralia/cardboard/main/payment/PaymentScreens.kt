package no.evralia.cardboard.main.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade
import no.evralia.cardboard.main.payment.store.PaymentMethodStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Test helpers for the payment screens: views by text, and the browser's part of the card registration. */
object PaymentScreens {
    /** The card provider's page as a browser uses it: the form submitted, then the page's return link. */
    fun browseCardPage(standIn: StandIn, redirectUrl: String, number: String): String {
        val session = Regex("name=\"session\" value=\"([^\"]+)\"").find(URL(redirectUrl).readText())!!.groupValues[1]
        val done = URL("${standIn.server.baseUrl}/cardpage/card/submit?session=$session&number=$number&expiry=12/39").readText()
        return Regex("href=\"(parko://[^\"]+)\"").find(done)!!.groupValues[1]
    }

    /** Registers a card for the logged-in user through the facade the add screen uses. */
    fun registerCard(standIn: StandIn, number: String): PaymentOption {
        val facade = PaymentOptionsFacade(standIn.context)
        val back = browseCardPage(standIn, facade.fetchAddPaymentRedirectUrl("card"), number)
        return facade.finalizeAddPaymentOperation(Uri.parse(back), PaymentMethodStore().paymentMethods.first())
    }

    /** Runs the add screen started with [intent]: its page in the WebView, the return URL handed to its client. */
    fun addCardOnWebPage(standIn: StandIn, intent: Intent, number: String): AddPaymentOptionActivity {
        val add = Robolectric.buildActivity(AddPaymentOptionActivity::class.java, intent).setup().get()
        val webView = find(add) { it is WebView } as WebView
        standIn.idleUntil { shadowOf(webView).lastLoadedUrl != null }
        val back = browseCardPage(standIn, shadowOf(webView).lastLoadedUrl, number)
        check(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, back))
        standIn.idleUntil { add.isFinishing }
        return add
    }

    fun click(activity: Activity, text: String) = click(find(activity) { it is TextView && it.isShown && it.text.toString().equals(text, true) }!!)

    fun click(view: View) {
        var clickable = view
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun find(activity: Activity, test: (View) -> Boolean): View? = all(activity.window.decorView).firstOrNull(test)

    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    fun texts(view: View): List<String> = all(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
}
