/*
 * Shows one charge as a home-list card and lets its presenter drive the card through
 * ChargeCardContract. Each card builds its own presenter, facade and store. bind hands in the
 * charge and the removal listener, attach and detach start and stop the presenter, and the view
 * methods set texts, the state block and the progress bar or return the buttons for the presenter
 * to switch.
 */
package no.evralia.cardboard.main.charging.active.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import no.evralia.cardboard.databinding.ActiveChargeCardBinding
import no.evralia.cardboard.main.charging.active.ActiveChargeStore
import no.evralia.cardboard.main.charging.active.ChargeFacade
import no.evralia.cardboard.main.charging.active.ChargingComparator
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.utils.error.ErrorHandler
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.utils.visibleIfMeaningfulText
import no.evralia.cardboard.utils.visibility.WeakMutuallyExclusiveVisibility
import no.evralia.cardboard.view.cards.ParkoCardView

/** Home card of one charge; its presenter polls the status while the card is attached. */
class ActiveChargeCardView(context: Context) : ParkoCardView(context), ChargeCardContract.View {

    private val binding = ActiveChargeCardBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The facade's store orders charges with ChargingComparator.
     */
    private val presenter = ActiveChargeCardPresenter(
        this, ChargeFacade(context, ActiveChargeStore(ChargingComparator())), ErrorHandler(context), WeakMutuallyExclusiveVisibility()
    )

    init {
        // Stop and abort lead to the same presenter call.
        binding.chargeCardStopButton.setOnClickListener { presenter.stopCharging() }
        binding.chargeCardAbortButton.setOnClickListener { presenter.stopCharging() }
        binding.chargeCardRemoveButton.setOnClickListener { presenter.removeChargeCard() }
    }

    fun bind(activeCharge: ActiveCharge, removeListener: ActiveChargeCardRemoveListener) {
        presenter.setRemoveChargeCardListener(removeListener)
        presenter.setActiveCharge(activeCharge)
        // Clearing the pending event before forceUpdate means a later bind with the same charge
        // object does not force another update.
        if (activeCharge.pendingPushEvent != null) {
            activeCharge.pendingPushEvent = null
            presenter.forceUpdate()
        }
    }

    /**
     * The presenter is started only once the card is attached to a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onViewStart()
    }

    /**
     * The presenter is stopped before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        presenter.onViewDetached()
        super.onDetachedFromWindow()
    }

    override fun getViewContext(): Context = context

    override fun setConnectorText(text: String) {
        binding.chargeCardConnector.text = text
    }

    override fun setVehicleText(text: CharSequence?) {
        binding.chargeCardVehicle.text = text
        binding.chargeCardVehicle.visibleIfMeaningfulText()
    }

    /**
     * The buttons and progress bar are handed out so the presenter can set their visibility or
     * state itself.
     */
    override fun getRemoveChargeButton(): View = binding.chargeCardRemoveButton

    override fun getAbortRequestButton(): View = binding.chargeCardAbortButton

    override fun getStopChargeButton(): View = binding.chargeCardStopButton

    override fun getProgressBar(): View = binding.chargeCardProgress

    override fun showProgressChargeStart() {
        binding.chargeCardProgress.visibility = View.VISIBLE
    }

    /**
     * Only re-enables the stop button and leaves the progress bar as it is.
     */
    override fun hideProgressChargeStop() {
        binding.chargeCardStopButton.isEnabled = true
    }

    /**
     * A blank detail hides its line, so states built with an empty detail show only the title.
     */
    override fun setViewState(state: ChargingCardState) {
        binding.chargeCardTitle.text = state.title
        binding.chargeCardTitle.setTextColor(state.accentColor)
        binding.chargeCardDetail.text = state.detail
        binding.chargeCardDetail.setVisible(state.detail.isNotBlank())
    }

    override fun startProgressAnimation() {
        binding.chargeCardProgress.isIndeterminate = true
    }

    override fun showProgressAnimation() {
        binding.chargeCardProgress.visibility = View.VISIBLE
    }

    override fun hideProgressAnimation() {
        binding.chargeCardProgress.visibility = View.GONE
    }

    /**
     * Overwrites the detail line and forces it visible, even when a state had hidden it.
     */
    override fun setDuration(text: String) {
        binding.chargeCardDetail.text = text
        binding.chargeCardDetail.visibility = View.VISIBLE
    }
}
