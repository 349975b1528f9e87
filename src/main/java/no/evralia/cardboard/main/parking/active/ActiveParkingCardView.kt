/*
 * Shows one parking on the home screen and keeps its time line current. The card registers with
 * the presenter's ticker when it is built. updateParking swaps in new data and redraws everything,
 * while onTick only redraws the time and, the first time it sees the parking ended, asks the
 * presenter for a status check. The statusCheckedAfterEnd flag links the two: if the next
 * updateParking for the same parking still shows it ended, the expiry is confirmed and written to
 * ParkingStore. updateParking must run before any button is clicked, since the listeners read
 * parking.
 */
package no.evralia.cardboard.main.parking.active

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import no.evralia.cardboard.databinding.ActiveParkingCardBinding
import no.evralia.cardboard.main.home.viewholder.HomeFragmentParkingContract
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.start.price.CurrencyDecimalMode
import no.evralia.cardboard.main.parking.start.price.CurrencyFormatter
import no.evralia.cardboard.main.parking.store.ParkingStore
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.utils.visibleIfMeaningfulText
import no.evralia.cardboard.view.cards.ParkoCardView
import no.evralia.parko.lund.R

/**
 * Home card of one parking: zone, vehicle, time left (updated every second by the ticker) and
 * price, with the actions the parking allows. When the end time passes, the status is checked
 * once with the server; once the server no longer reports it running, the expiry is confirmed
 * and stored, and the card offers Remove.
 */
class ActiveParkingCardView(
    context: Context,
    private val presenter: HomeFragmentParkingContract.Presenter,
    private val parkingStore: ParkingStore,
    private val vehicleStore: VehicleStore
) : ParkoCardView(context), ActiveParkingTickerCallback {

    private val binding = ActiveParkingCardBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * True once a status check has been asked for after the end passed. Any updateParking that
     * brings an active parking or a different one clears it.
     */
    private var statusCheckedAfterEnd = false

    lateinit var parking: Parking

    init {
        // Ticks can arrive before updateParking, which is why onTick checks that parking is set.
        presenter.addParkingTickerCallback(this)
        binding.parkingCardStopButton.setText(context.getString(R.string.parking_card_stop))
        binding.parkingCardExtendButton.setOnClickListener { presenter.onExtendParkingClicked(parking, binding.root) }
        binding.parkingCardChangeButton.setOnClickListener { presenter.onChangeAgreementClicked(parking, binding.root) }
        binding.parkingCardStopButton.setOnClickListener { presenter.onStopClicked(this, binding.parkingCardStopButton) }
        binding.parkingCardRemoveButton.setOnClickListener { presenter.onRemoveClicked(this) }
        binding.parkingCardGateButton.setOnClickListener { presenter.onOpenParkingFacilityGateClick(parking) }
        binding.parkingCardStatusButton.setOnClickListener { presenter.onStatusCheckRequired(parking.parkingId, null) }
    }

    fun updateParking(parking: Parking) {
        // Example: the end passes, and a tick sets the flag and asks the server. Its answer comes
        // back here still inactive, so the flag survives and the expiry is confirmed below. An
        // extended, active answer resets the flag instead.
        val endPassedBefore = this::parking.isInitialized && this.parking.parkingId == parking.parkingId && statusCheckedAfterEnd && !parking.isActive
        this.parking = parking
        statusCheckedAfterEnd = endPassedBefore
        // Runs once, since an already confirmed expiry or stop skips it.
        if (!parking.isActive && statusCheckedAfterEnd && !parking.isExpiryConfirmed && !parking.isStopConfirmed) {
            parking.setExpiryConfirmed(true)
            parkingStore.addOrUpdate(parking)
        }
        // The event is cleared before the check, so a later updateParking with the same object
        // does not request again.
        if (parking.pendingPushEvent != null) {
            // A push about this parking: the server has news, so its status is fetched again.
            parking.pendingPushEvent = null
            presenter.onStatusCheckRequired(parking.parkingId, null)
        }
        render()
    }

    override fun onTick() {
        if (!this::parking.isInitialized) return
        // Only the first tick after the end asks the server; the flag blocks repeats until
        // updateParking resets it.
        if (!parking.isActive && !statusCheckedAfterEnd && !parking.isExpiryConfirmed && !parking.isStopConfirmed) {
            statusCheckedAfterEnd = true
            presenter.onStatusCheckRequired(parking.parkingId, null)
        }
        // Buttons are not redrawn on ticks; they change on the next updateParking.
        binding.parkingCardTime.text = timeText()
    }

    private fun render() {
        val zone = parking.displayZoneId ?: parking.zoneId
        binding.parkingCardTitle.text = if (zone != null) context.getString(R.string.parking_card_zone, zone) else context.getString(R.string.parking_card_title)
        val vehicleName = vehicleStore.findFirstVehicleByRegNumber(parking.regNumber)?.name
        binding.parkingCardRegNumber.text = listOfNotNull(parking.regNumber?.uppercase(), vehicleName).joinToString(" · ")
        binding.parkingCardTime.text = timeText()
        val price = parking.price
        // A known price is formatted as currency; otherwise the server's price text is shown as it
        // is.
        binding.parkingCardPrice.text = if (price != null) CurrencyFormatter().format(price, CurrencyDecimalMode.IF_NEEDED) else parking.priceContext
        binding.parkingCardPrice.visibleIfMeaningfulText()

        val active = parking.isActive
        // Remove appears only after confirmation. Between the end passing and that confirmation,
        // the Status button is shown instead.
        val ended = parking.isExpiryConfirmed || parking.isStopConfirmed
        // Extend needs an explicit true, so a null flag hides it.
        binding.parkingCardExtendButton.setVisible(active && parking.canBeExtended == true)
        // Change needs restarting to be allowed and at least one permit candidate.
        binding.parkingCardChangeButton.setVisible(active && parking.canBeRestarted == true && !parking.permitCandidates.isNullOrEmpty())
        binding.parkingCardGateButton.setVisible(active && !parking.gates.isNullOrEmpty())
        binding.parkingCardStopButton.setVisible(active && parking.canBeStopped)
        binding.parkingCardRemoveButton.setVisible(ended)
        binding.parkingCardStatusButton.setVisible(!active && !ended)
    }

    private fun timeText(): String {
        val timeFormat = DateFormat.getTimeFormat(context)
        // The absolute end, when set, is shown instead of endDate.
        val end = parking.getAbsoluteEndDate() ?: parking.endDate
        return when {
            parking.isStopConfirmed || parking.isExpiryConfirmed || !parking.isActive ->
                if (end != null) context.getString(R.string.parking_card_ended_at, timeFormat.format(end)) else context.getString(R.string.parking_card_ended)
            end != null -> {
                // Whole minutes, rounded down and never negative: 90 seconds left shows 1, and an
                // end just passed shows 0.
                val minutesLeft = ((end.time - System.currentTimeMillis()) / 60_000L).coerceAtLeast(0)
                context.getString(R.string.parking_card_ends_at, timeFormat.format(end), minutesLeft)
            }
            // Open-ended parkings show when they started; without a start time the line is empty.
            parking.startDate != null -> context.getString(R.string.parking_card_started_at, timeFormat.format(parking.startDate))
            else -> ""
        }
    }
}
