/*
 * Checks that the custom menu from a logged-in account's client services adds its entries to the
 * main screen's side menu. Picking an entry closes the drawer and starts WebViewActivity with the
 * URL of the page the server serves. The entries are gone once the stored custom menu is cleared
 * and a new MainActivity is built. menuTexts opens the drawer through the toolbar's menu button
 * and returns every text inside it.
 */
package no.evralia.cardboard.main

import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.login.services.client.store.CustomMenuServiceStore
import no.evralia.cardboard.main.MainScreens.nextScreen
import no.evralia.cardboard.main.MainScreens.openMain
import no.evralia.cardboard.main.MainScreens.start
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.terms.WebViewActivity
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** The parking service's custom menu from the client services: its links in the side menu, each opened in WebViewActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class CustomMenuTest {
    @get:Rule val standIn = StandIn()

    private fun menuTexts(main: MainActivity): List<String> {
        // The drawer is opened with the toolbar's ImageButton whose content description is the
        // menu_open string, found by walking all the toolbar's views.
        all(main.findViewById(R.id.mainToolbar)).first { it is ImageButton && it.contentDescription == main.getString(R.string.menu_open) }.performClick()
        return texts(main.findViewById<View>(R.id.mainDrawer))
    }

    @Test
    fun customMenuEntriesOpenTheServedPagesInTheWebView() {
        standIn.logIn()
        val main = openMain(standIn).get()
        assertTrue(menuTexts(main).containsAll(listOf("How parking works", "Contact us")))
        click(main, "Contact us")
        // Picking an entry closes the drawer before the page opens.
        assertFalse(main.findViewById<View>(R.id.mainDrawer).isShown)
        val intent = nextScreen(standIn, main)
        // The entry's URL is expected to be the server's base URL followed by /help/contact.
        val url = "${standIn.server.baseUrl}/help/contact"
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals(url, intent.getStringExtra("EXTRA_WEBVIEW_URL"))
        val page = start(intent)
        // The page title shown by WebViewActivity is the entry's label.
        assertTrue(texts(page).contains("Contact us"))
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The same URL is read straight from the server to confirm it serves the page's content.
        assertTrue(URL(url).readText().contains("We answer within two working days"))

        // Without a custom menu the side menu has no such entries.
        CustomMenuServiceStore(main).save(null)
        val without = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(menuTexts(without).contains("Contact us"))
    }
}
