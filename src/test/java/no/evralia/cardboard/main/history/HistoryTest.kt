package no.evralia.cardboard.main.history

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import no.evralia.cardboard.StandIn
import no.evralia.cardboard.main.charging.HomeScreens.await
import no.evralia.cardboard.main.charging.HomeScreens.open
import no.evralia.cardboard.main.charging.HomeScreens.openMain
import no.evralia.cardboard.main.charging.HomeScreens.pullToRefresh
import no.evralia.cardboard.main.charging.HomeScreens.shown
import no.evralia.cardboard.comm.ConnectionPersistor
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.main.history.comm.store.StaticHistoryStore
import no.evralia.cardboard.main.history.details.EmailAddressStore
import no.evralia.cardboard.main.history.details.HistoryDetailsActivity
import no.evralia.cardboard.main.history.list.HistoryActivity
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.user.UserSettingsStore
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.main.payment.PaymentScreens.all
import no.evralia.cardboard.main.payment.PaymentScreens.click
import no.evralia.cardboard.main.payment.PaymentScreens.find
import no.evralia.cardboard.main.payment.PaymentScreens.texts
import no.evralia.parko.lund.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The order history from the side menu: pages, months, details with receipts and notes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class HistoryTest {
    @get:Rule val standIn = StandIn()
    private val history get() = standIn.server.history
    /**
     * This is an hour in milliseconds. It spaces the order start times and gives record its
     * half-hour order length.
     */
    private val hour = 3_600_000L

    @Test
    fun historyFromTheSideMenuPagesByCursorRefreshesAndHeadsEachMonth() {
        logIn()
        val main = openMain(standIn)
        // The menu entry is clicked directly, without opening the drawer first.
        click(main.findViewById<View>(R.id.menuHistory))
        val (_, list) = open(main, HistoryActivity::class.java)
        await(standIn, list) { shown(list, "No orders yet") }

        // 3 orders this month, 8 last month and 1 a year and a month ago: 12, more than a page of 10.
        val now = System.currentTimeMillis()
        val lastMonth = monthsAgo(1)
        // monthsAgo fixes the day at the 20th at noon, so both times sit well inside their month.
        val lastYear = monthsAgo(13)
        (0 until 12).forEach { i ->
            val start = when (i) { in 0..2 -> now - i * 1_000; 11 -> lastYear; else -> lastMonth - i * hour }
            // Zones 0 to 2 are seconds apart this month, 3 to 10 are hours apart on the 20th of
            // last month, and 11 is thirteen months back. Prices are 10 kr plus 1 kr per index, so
            // Zone 3 costs 13 kr.
            record("Zone $i", 1_000 + i * 100, start)
        }
        // The list already fetched an empty first page on opening, so a pull is needed to load the
        // new orders.
        pullToRefresh(list)
        await(standIn, list) { shown(list, "Parking, Zone 0") }
        val recycler = find(list) { it is RecyclerView } as RecyclerView
        // A page holds 10 orders, newest first, so Zones 0 to 9 are loaded and 10 and 11 wait for
        // the cursor.
        assertEquals(10, recycler.adapter!!.itemCount)
        assertFalse(shown(list, "No orders yet"))
        // Only a month's first row shows a header. Zone 0 heads this month, Zone 1 has no header,
        // and Zone 3 opens last month.
        assertEquals("This month", header(list, "Zone 0"))
        assertEquals(null, header(list, "Zone 1"))
        assertEquals(monthName(lastMonth, now), header(list, "Zone 3"))
        assertTrue(texts(row(list, "Zone 3")).contains(CurrencyFormatter().format(13.0, CurrencyDecimalMode.PRECISE)))

        recycler.scrollToPosition(9) // the last row laid out: the next page is asked for with the cursor
        // The cursor's page adds the last two orders.
        await(standIn, list) { recycler.adapter!!.itemCount == 12 }
        recycler.scrollToPosition(11)
        await(standIn, list) { shown(list, "Parking, Zone 11") }
        // A month from another year carries its year, the way monthName builds it.
        assertEquals(monthName(lastYear, now), header(list, "Zone 11"))
    }

    @Test
    fun paidOrderSendsItsReceiptToAValidAddressAndKeepsTheNoteWritten() {
        logIn()
        // Zone A is the newer of the two orders: 25 kr, started two hours ago.
        record("Zone A", 2_500, System.currentTimeMillis() - 2 * hour)
        record("Zone B 20%", 2_000, System.currentTimeMillis() - 3 * hour) // a per cent sign in the name
        val list = openHistory()
        // openDetails waits for the receipt fetch, which comes before the details screen opens.
        val details = openDetails(list, "Zone A")
        assertTrue(shown(details, "Parking - Zone A"))
        assertTrue(shown(details, CurrencyFormatter().format(25.0, CurrencyDecimalMode.PRECISE)))
        assertTrue(shown(details, "Payment card") && shown(details, "Lund Parking AB") && shown(details, "Org. no. 556677-8899"))

        click(details, "Send receipt")
        val dialog = StandIn.latestDialog() as AlertDialog
        val send = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val address = all(dialog.window!!.decorView).first { it is EditText } as EditText
        assertFalse(send.isEnabled)
        address.setText("me@example")
        assertFalse(send.isEnabled)
        address.setText("me@example.com")
        assertTrue(send.isEnabled)
        click(send)
        // Sending runs in the background, and the toast naming the address marks that it is done.
        await(standIn, details) { ShadowToast.getTextOfLatestToast() == "Receipt sent to me@example.com" }
        assertEquals(listOf("Zone A -> me@example.com"), history.sentReceipts(StandIn.PHONE))
        // The address that was used is stored and offered again next time.
        assertEquals("me@example.com", EmailAddressStore(standIn.context).emailAddress)

        click(details.findViewById<View>(R.id.historyNoteContainer))
        // The note screen's intent is kept so the note can be returned to the details screen.
        val (noteIntent, note) = open(details, AddNoteActivity::class.java)
        note.findViewById<EditText>(R.id.editText).setText("Client visit")
        click(note, "Done")
        // The note reaches the server before the note screen finishes.
        await(standIn, note) { note.isFinishing }
        assertEquals("Client visit", history.userNote(StandIn.PHONE, "Zone A"))
        // The details screen shows the note only after it gets the note screen's result, handed
        // over here.
        shadowOf(details).receiveResult(noteIntent, Activity.RESULT_OK, shadowOf(note).resultIntent)
        assertEquals("Client visit", details.findViewById<TextView>(R.id.historyNoteText).text.toString())

        details.onBackPressed()
        // Back finishes the details screen with a result, and the list gets it through the intent
        // openDetails kept. The reopened details below must show the saved note.
        shadowOf(list).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(details).resultIntent)
        val again = openDetails(list, "Zone A")
        assertEquals("Client visit", again.findViewById<TextView>(R.id.historyNoteText).text.toString())

        again.onBackPressed()
        shadowOf(list).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(again).resultIntent)
        // The per cent sign in the name reaches the details title unchanged.
        assertTrue(shown(openDetails(list, "Zone B 20%"), "Parking - Zone B 20%"))
    }

    @Test
    fun unpaidOrderOpensWithoutReceiptAndTheCachedFirstPageShowsOfflineThenTheNewestFirst() {
        logIn()
        val now = System.currentTimeMillis()
        record("Zone A", 1_500, now - 3 * hour)
        // Zone B is unpaid and an hour newer, so it comes first in the list.
        record("Zone B", 1_800, now - 2 * hour, paid = false)
        val main = openMain(standIn)
        val list = openHistory(main)
        val details = openDetails(list, "Zone B")
        assertTrue(shown(details, "Not paid"))
        assertFalse(shown(details, "Send receipt"))
        // An unpaid order has no receipt to send and shows a notice that the amount is due.
        assertTrue(shown(details, "Not paid yet: the amount is due."))
        list.finish()

        ConnectionPersistor(standIn.context).updateBaseUrl("http://127.0.0.1:1") // offline
        // idle is false so the list is not awaited for names. The wait here is on the error dialog
        // that the failed request brings.
        val offline = openHistory(main, idle = false)
        await(standIn, offline) { StandIn.latestDialog()?.isShowing == true }
        // The cached page keeps the server's order, newest first.
        assertEquals(listOf("Zone B", "Zone A"), names(offline))
        offline.finish()

        // The real server is used again and gets two newer orders, so the refresh must bring a
        // different page than the cache.
        ConnectionPersistor(standIn.context).updateBaseUrl(standIn.server.baseUrl)
        record("Zone C", 1_000, now - hour)
        record("Zone D", 1_000, now - 1_000)
        // The cached page is laid out before its refresh answers and asks for a next page as well (from the start, as
        // no cursor is known yet); one io thread answers the two in the order asked, the first page first.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.single() }
        // The io scheduler now runs on one thread, so the refresh answers before the next-page
        // request that follows it.
        val reopened = openHistory(main, idle = false)
        await(standIn, reopened) { names(reopened).size == 4 }
        // The refreshed first page replaces the cached one: newest first and no order repeated.
        assertEquals(listOf("Zone D", "Zone C", "Zone B", "Zone A"), names(reopened))
    }

    @Test
    fun automaticReceiptsSwitchedOnWantAnAddressFromTheEmailScreen() {
        logIn()
        // With no orders the list never shows a name, so there is nothing for openHistory to wait
        // on.
        val list = openHistory(idle = false)
        val switch = list.findViewById<CompoundButton>(R.id.autoEmailSwitch)
        await(standIn, list) { switch.isShown && UserSettingsStore(standIn.context).getUserSettings() != null }
        // The switch shows before the fetched settings reach it, so the looper is idled half a
        // second longer.
        val settled = System.currentTimeMillis() + 500 // the fetched settings reach the screen
        standIn.idleUntil { System.currentTimeMillis() > settled }
        // The server's settings have automatic receipts off.
        assertFalse(switch.isChecked)
        // Switching on writes the setting to the server and asks for an address on screen.
        switch.performClick()
        await(standIn, list) { shown(list, "Add e-mail address") }
        assertTrue(history.settings(StandIn.PHONE)!!.contains("\"purchaseReceiptEnabled\":true"))

        list.onBackPressed() // receipts on without an address: the screen asks for one
        // The latest dialog is the question. Its positive button opens the e-mail screen instead
        // of closing the list.
        val ask = StandIn.latestDialog() as AlertDialog
        assertTrue(texts(ask.window!!.decorView).contains("No e-mail address"))
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        assertFalse(list.isFinishing)
        val (emailIntent, input) = open(list, EmailInputActivity::class.java)
        input.findViewById<EditText>(R.id.emailEditText).setText("me@example")
        click(input, "Done")
        // me@example is rejected here with a dialog, just as it is in the receipt dialog, and the
        // screen stays open.
        assertTrue(texts(StandIn.latestDialog()!!.window!!.decorView).contains("Enter a valid e-mail address"))
        assertFalse(input.isFinishing)
        // The dialog is dismissed so the input screen is in front again for the second try.
        StandIn.latestDialog()!!.dismiss()
        input.findViewById<EditText>(R.id.emailEditText).setText("me@example.com")
        click(input, "Done")
        assertTrue(input.isFinishing)
        // The list gets the address, saves it to the server's settings, and then shows it.
        shadowOf(list).receiveResult(emailIntent, Activity.RESULT_OK, shadowOf(input).resultIntent)
        await(standIn, list) { history.settings(StandIn.PHONE)!!.contains("me@example.com") }
        await(standIn, list) { shown(list, "me@example.com") }

        // The address is offered from the stored ones the next time.
        click(list.findViewById<View>(R.id.addEmailTouchTarget))
        // The new e-mail screen lists the stored address. Tapping it returns the address in the
        // result's text extra.
        val (_, again) = open(list, EmailInputActivity::class.java)
        click(again, "me@example.com")
        assertEquals("me@example.com", shadowOf(again).resultIntent.getStringExtra("EXTRA_TEXT_CONTENT"))

        record("Zone A", 1_000, System.currentTimeMillis()) // a paid order is e-mailed at once
        // The receipt is in the server's sent list right after record, with no wait, so the server
        // sends it itself.
        assertEquals(listOf("Zone A -> me@example.com"), history.sentReceipts(StandIn.PHONE))
        list.onBackPressed()
        // Now that an address is set, back finishes the list without asking.
        assertTrue(list.isFinishing)
    }

    /**
     * The intent that started the last details screen, kept so its result can be handed back to
     * the list.
     */
    private var detailsIntent: android.content.Intent? = null

    /** Logs in; the first page the app keeps in memory for the user is dropped as a new process has none. */
    private fun logIn() {
        standIn.logIn()
        // The store is keyed by the user id read back from the persisted account.
        StaticHistoryStore(AccountPersistor(standIn.context).userId!!).clear()
    }

    /**
     * The default argument opens main anew each call. Passing main reuses it, as the offline test
     * does three times.
     */
    private fun openHistory(main: Activity = openMain(standIn), idle: Boolean = true): HistoryActivity {
        click(main.findViewById<View>(R.id.menuHistory))
        val list = open(main, HistoryActivity::class.java).second
        // Waits for a row, which needs at least one order on the server or in the cache.
        if (idle) await(standIn, list) { names(list).isNotEmpty() }
        return list
    }

    /** A tap on the row: its receipt is fetched, then the details open. */
    private fun openDetails(list: Activity, name: String): HistoryDetailsActivity {
        click(row(list, name))
        // peek leaves the started intent in place, so open can still take it.
        await(standIn, list) { shadowOf(list).peekNextStartedActivity() != null }
        val (intent, details) = open(list, HistoryDetailsActivity::class.java)
        detailsIntent = intent
        return details
    }

    private fun record(name: String, priceCents: Int, start: Long, paid: Boolean = true) =
        history.recordOrder(StandIn.PHONE, "PARKING", name, "Parking", priceCents, paid, start, start + hour / 2)

    /**
     * Row titles read "Parking, " and then the name. The prefix is removed so tests compare names
     * alone, in screen order.
     */
    private fun names(list: Activity): List<String> =
        all(list.window.decorView).filter { it.id == R.id.historyListItemTitle && it.isShown }
            .map { (it as TextView).text.toString().removePrefix("Parking, ") }

    private fun row(list: Activity, name: String): View {
        // The full title must match exactly, so Zone B does not match Zone B 20%.
        var view = find(list) { it.id == R.id.historyListItemTitle && it.isShown && (it as TextView).text.toString() == "Parking, $name" }!!
        // Walks up from the title to the RecyclerView's direct child, the whole row, which also
        // holds the header.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /**
     * Returns null when the row's header is hidden. The first test expects that for every row but
     * a month's first.
     */
    private fun header(list: Activity, name: String): String? =
        row(list, name).findViewById<TextView>(R.id.historyHeaderTextView).takeIf { it.isShown }?.text?.toString()

    /**
     * Counts back whole months from now, then fixes the day at the 20th and noon. Every month has
     * a 20th, so the date never rolls over.
     */
    private fun monthsAgo(months: Int): Long = Calendar.getInstance().apply {
        add(Calendar.MONTH, -months); set(Calendar.DAY_OF_MONTH, 20); set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    /** "March", or "March 2025" in another year. */
    private fun monthName(ms: Long, now: Long): String {
        val year = SimpleDateFormat("yyyy", Locale.getDefault())
        // LLLL gives the stand-alone month name in the default locale, capitalised here.
        val month = SimpleDateFormat("LLLL", Locale.getDefault()).format(ms).replaceFirstChar { it.titlecase() }
        // The year is added only when it differs from the current one, so thirteen months back
        // always carries it.
        return if (year.format(ms) == year.format(now)) month else "$month ${year.format(ms)}"
    }
}
