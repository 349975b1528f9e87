/*
 * Checks the shop reached from home. openMain waits until the action strip has its shop buttons;
 * the first test pages that strip and follows a shop button to its page and then to one product's
 * purchase screen, while the second opens a page straight from its path to test search and the
 * back stack. strip reads only the pager's current page, so the paging checks need the
 * more-actions click between the two reads.
 */
package no.evralia.cardboard.permit

import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.cardboard.permit.PermitScreens.next
import no.evralia.cardboard.permit.PermitScreens.waitForText
import no.evralia.cardboard.permit.PermitScreens.openMain
import no.evralia.cardboard.permit.PermitScreens.strip
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import androidx.appcompat.widget.SearchView
import no.evralia.cardboard.main.payment.PaymentScreens.find
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.view.View

/** The permit shop: product groups as buttons in the home action strip, their pages, a product's purchase screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PermitShopTest {
    @get:Rule val standIn = StandIn()

    @Test
    fun shopButtonsPageTheStripAndOpenTheirPagesAndProducts() {
        standIn.logIn()
        val main = openMain(standIn)
        // Start parking, start charging and three shops: five buttons, three a page, the more-actions arrow shown.
        val more = main.findViewById<View>(R.id.homeMoreActionsButton)
        assertEquals(View.VISIBLE, more.visibility)
        // Three labels on the first page, and the remaining two on the second page after the arrow
        // is clicked.
        assertEquals(3, strip(main).size)
        val firstPage = strip(main)
        click(more)
        val secondPage = strip(main)
        assertEquals(2, secondPage.size)
        // Five labels minus the charging one, whose text comes from a resource, leave four names;
        // a repeated label would shrink the set and fail this check.
        assertEquals(setOf("Start parking", "Resident permit", "Bike hotel", "Day ticket"),
            (firstPage + secondPage).toSet() - main.getString(R.string.charging_service_title))

        click(main, "Day ticket")
        // next fails unless the button started a PermitPageActivity, which then loads its content
        // from the server, hence the wait.
        val day = next(main, PermitPageActivity::class.java)
        waitForText(standIn, day, "Harbour")
        assertTrue(texts(day).containsAll(listOf("Day parking", "Where do you park?")))
        click(day, "Harbour")
        waitForText(standIn, day, "Day ticket - Harbour")
        // The page's texts are the assertion message, so a failure lists everything shown.
        assertTrue(texts(day).toString(), texts(day).containsAll(listOf("Tickets", "Residents", "Tickets for the harbour car park.", "kr 90,00", "20 available")))
        click(day, "Day ticket - Harbour")
        val purchase = next(day, ProductPurchaseActivity::class.java)
        waitForText(standIn, purchase, "Day ticket - Harbour")
    }

    @Test
    fun searchMatchesWordStartsAndBackReturnsPageByPage() {
        standIn.logIn()
        // Opens the day page straight from its path, without home; after the back presses below,
        // its first level shows "Where do you park?", as the page opened by the shop button did.
        val page = Robolectric.buildActivity(PermitPageActivity::class.java,
            PermitPageActivity.createLaunchIntent(standIn.context, "products/pages/day")).setup().get()
        waitForText(standIn, page, "Harbour")
        click(page, "Harbour")
        waitForText(standIn, page, "Residents")
        click(page, "Resident parking")
        waitForText(standIn, page, "Choose your zone")
        waitForText(standIn, page, "Sold out - Continue to join the waitlist") // the stock comes with its own answer
        assertTrue(texts(page).contains("Sold out - Continue to join the waitlist"))

        val search = find(page) { it is SearchView } as SearchView
        // The query is typed but not submitted, so the results appear from typing alone.
        search.setQuery("harb", false)
        waitForText(standIn, page, "Search results")
        assertTrue(texts(page).contains("Resident permit - Zone B - Harbour"))
        assertFalse(texts(page).contains("Resident permit - Zone A - Centre"))
        search.setQuery("arbour", false) // inside a word: no match
        waitForText(standIn, page, "No results")

        // Each back press steps up one level inside the same activity, from the search to the
        // harbour page and then to the first level; only the third press finishes it.
        page.onBackPressed()
        waitForText(standIn, page, "Tickets for the harbour car park.")
        page.onBackPressed()
        waitForText(standIn, page, "Where do you park?")
        // On the first level the last text shown is the Close button.
        assertEquals("Close", texts(page).last())
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
