package no.evralia.cardboard.main.parking.start

import android.text.format.DateFormat
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.evralia.cardboard.login.services.client.SettingsService
import no.evralia.cardboard.main.parking.comm.ParkingFacade
import no.evralia.cardboard.main.parking.start.price.ParkingPriceFacade
import no.evralia.parko.lund.R
import java.util.Date

/**
 * The duration choice and price estimate of the start and extend screens: durations shown per the
 * client's time selector (minutes, or the end time counted from a given moment), the choice dialog,
 * and the server's estimate for a zone, vehicle and duration.
 */
class ParkingDurationPrice(private val activity: AppCompatActivity, private val parkingFacade: ParkingFacade) {

    /** Null minutes: until stopped. */
    fun durationText(minutes: Long?, fromMillis: Long): String = when {
        minutes == null -> activity.getString(R.string.start_parking_until_stopped)
        parkingFacade.getTimeSelectorType() == SettingsService.TIME_SELECTOR_TYPE.END_TIME ->
            activity.getString(R.string.start_parking_until_time, DateFormat.getTimeFormat(activity).format(Date(fromMillis + minutes * 60_000L)))
        else -> activity.resources.getQuantityString(R.plurals.duration_minutes, minutes.toInt(), minutes.toInt())
    }

    fun chooseDuration(title: Int, options: List<Long?>, fromMillis: Long, onChosen: (Long?) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(options.map { durationText(it, fromMillis) }.toTypedArray()) { _, which -> onChosen(options[which]) }
            .show()
    }

    /** Dropped when a newer estimate starts, so only the chosen duration's answer shows. */
    private var estimateRequest: Job? = null

    fun showEstimate(priceView: TextView, zoneId: String, regNumber: String, minutes: Int?) {
        estimateRequest?.cancel()
        estimateRequest = activity.lifecycleScope.launch {
            val estimate = withContext(Dispatchers.IO) {
                runCatching { ParkingPriceFacade(activity).getFormattedEstimate(zoneId, regNumber, minutes) }.getOrNull()
            }
            priceView.text = estimate?.let { activity.getString(R.string.start_parking_price_estimate, it) } ?: ""
        }
    }
}
