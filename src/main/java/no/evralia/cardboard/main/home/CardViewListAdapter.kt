/*
 * Holds no card list of its own: count, view type and each item come from dataManager, keyed by
 * CardType. Add, update and remove calls wrap the domain object in its config and pass it with the
 * card type; parking and charge cards also pass a comparator built on ParkingComparator or
 * ChargingComparator, while the other add calls pass none. Remove calls pass a new config wrapping
 * the object, not the stored one. View types are CardType ordinals, so onCreateViewHolder maps
 * each to one view class and onBindViewHolder chooses the bind step by that view's class.
 */
package no.evralia.cardboard.main.home

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.databinding.InfoCardBinding
import no.evralia.cardboard.databinding.PermitCardBinding
import no.evralia.cardboard.main.ToolbarCallback
import no.evralia.cardboard.main.charging.active.ChargingComparator
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardRemoveListener
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardView
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.home.config.BeaconCardConfig
import no.evralia.cardboard.main.home.config.CardViewListConfig
import no.evralia.cardboard.main.home.config.ChargingCardConfig
import no.evralia.cardboard.main.home.config.ExactAlarmBannerCardConfig
import no.evralia.cardboard.main.home.config.ImageCardConfig
import no.evralia.cardboard.main.home.config.InfoCardConfig
import no.evralia.cardboard.main.home.config.ParkingCardConfig
import no.evralia.cardboard.main.home.config.PermitCardConfig
import no.evralia.cardboard.main.home.config.servicemessage.ServiceMessageCardConfig
import no.evralia.cardboard.main.home.data.CardType
import no.evralia.cardboard.main.home.data.CardViewListDataManager
import no.evralia.cardboard.main.home.presenter.HomeFragmentContract
import no.evralia.cardboard.main.home.viewholder.HomeFragmentParkingContract
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.active.ActiveParkingCardView
import no.evralia.cardboard.main.parking.active.ParkingComparator
import no.evralia.cardboard.main.parking.store.ParkingStore
import no.evralia.cardboard.main.parking.zone.comm.ParkingZonesFacade
import no.evralia.cardboard.main.product.comm.ProductFacade
import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.main.product.permit.view.PermitCardDetails
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageActionListener
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageCardView
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import no.evralia.cardboard.utils.setVisible
import no.evralia.cardboard.view.BeaconCardView
import no.evralia.cardboard.view.ExactAlarmCardView
import no.evralia.cardboard.view.cards.ParkoCardView
import java.util.WeakHashMap

/**
 * The home card list. Cards are kept per CardType by CardViewListDataManager; this adapter wraps
 * parkings, charges and service messages in configs and builds one view per card type.
 */
class CardViewListAdapter(
    private val presenter: HomeFragmentContract.Presenter,
    toolbarCallback: ToolbarCallback,
    private val vehicleStore: VehicleStore,
    private val parkingStore: ParkingStore,
    @Suppress("UNUSED_PARAMETER") zonesFacade: ParkingZonesFacade
) : RecyclerView.Adapter<CardViewListAdapter.CardViewHolder>() {

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val dataManager = CardViewListDataManager(this, toolbarCallback)
    /**
     * Bound to the main looper, so the delayed header fades run on the UI thread whichever thread
     * schedules them.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keeps each button's first text colors so a rebind with color 0 restores them; weak keys let
     * dropped views be collected.
     */
    private val defaultButtonTextColors = WeakHashMap<TextView, ColorStateList>()
    /**
     * Set only while attached; the header fade returns early when it is null.
     */
    private var recyclerView: RecyclerView? = null
    private var parkingListener: HomeFragmentParkingContract.Presenter? = null
    /**
     * When null, charge cards are created but never bound.
     */
    private var removeChargingListener: ActiveChargeCardRemoveListener? = null
    private var serviceMessageActionListener: ServiceMessageActionListener? = null

    /**
     * Created once and reused by each add call's comparator.
     */
    private val parkingComparator = ParkingComparator()
    private val chargingComparator = ChargingComparator()

    fun setActiveParkingListener(listener: HomeFragmentParkingContract.Presenter) {
        parkingListener = listener
    }

    fun setRemoveChargingListener(listener: ActiveChargeCardRemoveListener) {
        removeChargingListener = listener
    }

    fun setServiceMessageActionListener(listener: ServiceMessageActionListener) {
        serviceMessageActionListener = listener
    }

    /* Header */

    fun setHeaderCardConfig(config: ImageCardConfig) {
        // Adds the config when there is no header yet; otherwise replaces the first header entry.
        if (dataManager.getFirstInList(CardType.TYPE_IMAGE_CARD) == null) dataManager.addFirstInList(CardType.TYPE_IMAGE_CARD, config)
        else dataManager.replaceFirstInList(CardType.TYPE_IMAGE_CARD, config)
    }

    /** The header fades out as it scrolls away: alpha = visible part of its height. */
    fun reCalculateHeaderAlpha() {
        // Needs an attached list with a LinearLayoutManager; anything else leaves alpha unchanged.
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        // Null when position 0 is not laid out, e.g. scrolled well off screen.
        val header = layoutManager.findViewByPosition(0) ?: return
        // Only an image card at position 0 fades, and a zero height would make the ratio divide by
        // zero.
        if (getItemViewType(0) != CardType.TYPE_IMAGE_CARD.ordinal || header.height == 0) return
        // top goes negative as the header scrolls up: height 400 with top -100 gives 300 / 400 =
        // 0.75, top -500 gives a negative value clamped to 0, and a positive top clamps to 1.
        header.alpha = ((header.height + header.top).toFloat() / header.height).coerceIn(0f, 1f)
    }

    /** Re-runs the header fade after a list change has been laid out. */
    fun delayedAlphaAdjustment(delayMillis: Long, retries: Int) {
        // Posts one run after delayMillis and, while retries remain, reposts itself; retries 2
        // with 100 ms gives three runs at 100, 200 and 300 ms.
        handler.postDelayed({
            reCalculateHeaderAlpha()
            if (retries > 0) delayedAlphaAdjustment(delayMillis, retries - 1)
        }, delayMillis)
    }

    fun onRemoveNoProducts(remove: Boolean) {
        presenter.onRemoveNoProductsView(remove)
    }

    fun clearDynamicContent() = dataManager.clearDynamicContent()

    /* Info cards */

    fun addInfoCard(config: InfoCardConfig?) {
        // A null config is ignored, unlike removeInfoCard, which passes null through to
        // dataManager.
        if (config != null) dataManager.addOrUpdateItem(CardType.TYPE_INFO_CARD, config, null)
    }

    fun removeInfoCard(config: InfoCardConfig?) = dataManager.removeItem(CardType.TYPE_INFO_CARD, config)

    /* Charging */

    fun addOrUpdateCharging(activeCharge: ActiveCharge) =
        dataManager.addOrUpdateItem(CardType.TYPE_CHARGING_CARD, ChargingCardConfig(activeCharge),
            Comparator { a, b -> chargingComparator.compare((a as ChargingCardConfig).activeCharge, (b as ChargingCardConfig).activeCharge) })

    fun removeCharging(activeCharge: ActiveCharge) =
        dataManager.removeItem(CardType.TYPE_CHARGING_CARD, ChargingCardConfig(activeCharge))

    /**
     * Returns the first charge card in list order whose chargeId equals the ref; null when there
     * is no charge list or no match, and a null ref matches a charge whose chargeId is null.
     */
    fun findChargingConfigFromRef(chargingRef: String?): ActiveCharge? =
        dataManager.getList(CardType.TYPE_CHARGING_CARD)?.map { (it as ChargingCardConfig).activeCharge }
            ?.firstOrNull { it.chargeId == chargingRef }

    /* Parking */

    fun addOrUpdateParking(parking: Parking) =
        dataManager.addOrUpdateItem(CardType.TYPE_PARKING_CARD, ParkingCardConfig(parking),
            Comparator { a, b -> parkingComparator.compare((a as ParkingCardConfig).parking, (b as ParkingCardConfig).parking) })

    fun removeParking(parking: Parking) = dataManager.removeItem(CardType.TYPE_PARKING_CARD, ParkingCardConfig(parking))

    /**
     * Same search on parkingId; a null id can match a parking without one.
     */
    fun findParkingConfig(parkingId: String?): Parking? =
        dataManager.getList(CardType.TYPE_PARKING_CARD)?.map { (it as ParkingCardConfig).parking }
            ?.firstOrNull { it.parkingId == parkingId }

    /* Permits */

    fun addOrUpdatePermitCard(config: PermitCardConfig) = dataManager.addOrUpdateItem(CardType.TYPE_PERMIT_CARD, config, null)

    fun getListPosition(config: PermitCardConfig): Int = dataManager.getListPosition(CardType.TYPE_PERMIT_CARD, config)

    /** Removes the cards of permits that are no longer in the permit cache. */
    fun syncRemovedPermits() {
        // Removes each permit card whose permit ProductFacade.isCached rejects; with no permit
        // list nothing happens.
        dataManager.getPermitConfigList()?.filter { !ProductFacade.isCached(it.permit) }?.forEach { removePermit(it.permit) }
    }

    fun removePermit(permit: Permit) = dataManager.removeItem(CardType.TYPE_PERMIT_CARD, PermitCardConfig(permit))

    fun clearPermitCards() = dataManager.clearPermitCards()

    /* Service messages */

    fun getAllServiceMessages(): List<ServiceMessage>? =
        dataManager.getList(CardType.TYPE_SERVICE_MESSAGE_CARD)?.map { (it as ServiceMessageCardConfig).serviceMessage }

    fun addOrUpdateServiceMessage(serviceMessage: ServiceMessage) =
        dataManager.addOrUpdateItem(CardType.TYPE_SERVICE_MESSAGE_CARD, ServiceMessageCardConfig(serviceMessage), null)

    fun removeServiceMessage(serviceMessage: ServiceMessage) =
        dataManager.removeItem(CardType.TYPE_SERVICE_MESSAGE_CARD, ServiceMessageCardConfig(serviceMessage))

    /* Beacon and exact-alarm cards */

    fun addBeaconCard(config: BeaconCardConfig) = dataManager.addOrUpdateItem(CardType.TYPE_BEACON_CARD, config, null)

    fun removeBeaconCardByProductVariantId(productVariantId: String) {
        // filter builds the full match list before forEach removes anything, and every beacon card
        // with that productVariantId goes, e.g. two for one variant are both removed.
        dataManager.getList(CardType.TYPE_BEACON_CARD)?.toList()
            ?.filter { (it as BeaconCardConfig).beaconEvent.productVariantId == productVariantId }
            ?.forEach { dataManager.removeItem(CardType.TYPE_BEACON_CARD, it) }
    }

    fun addExactAlarmBanner(config: ExactAlarmBannerCardConfig) {
        // Adds only when none exists, so later configs are ignored while a banner is in the list.
        if (dataManager.getFirstInList(CardType.TYPE_EXACT_ALARM_BANNER_CARD) == null) {
            dataManager.addItem(CardType.TYPE_EXACT_ALARM_BANNER_CARD, config, null)
        }
    }

    fun removeExactAlarmBanner() = dataManager.removeItem(CardType.TYPE_EXACT_ALARM_BANNER_CARD,
        dataManager.getFirstInList(CardType.TYPE_EXACT_ALARM_BANNER_CARD))

    /* RecyclerView.Adapter */

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun getItemCount(): Int = dataManager.getItemCount()

    /**
     * The CardType ordinal; onCreateViewHolder indexes CardType.values() with it to get the type
     * back.
     */
    override fun getItemViewType(position: Int): Int = dataManager.getItemViewType(position).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val context = parent.context
        // This when is exhaustive over CardType, so a new card type fails to compile until it gets
        // a view here.
        val view: View = when (CardType.values()[viewType]) {
            CardType.TYPE_IMAGE_CARD -> ImageView(context).apply { adjustViewBounds = true }
            CardType.TYPE_EXACT_ALARM_BANNER_CARD -> ExactAlarmCardView(context)
            CardType.TYPE_SERVICE_MESSAGE_CARD -> ServiceMessageCardView(context)
            // Info and permit cards share ParkoCardView with their layout inflated as its first
            // child, which the bind step rebinds via getChildAt(0).
            CardType.TYPE_INFO_CARD -> ParkoCardView(context).also { InfoCardBinding.inflate(LayoutInflater.from(context), it, true) }
            // Throws if setActiveParkingListener has not been called before the first parking card
            // is created.
            CardType.TYPE_PARKING_CARD -> ActiveParkingCardView(context, parkingListener!!, parkingStore, vehicleStore)
            CardType.TYPE_CHARGING_CARD -> ActiveChargeCardView(context)
            CardType.TYPE_PERMIT_CARD -> ParkoCardView(context).also { PermitCardBinding.inflate(LayoutInflater.from(context), it, true) }
            CardType.TYPE_BEACON_CARD -> BeaconCardView(context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val type = dataManager.getItemViewType(position)
        // Returns without binding when dataManager has no item for this position.
        val config: CardViewListConfig = dataManager.getItem(type, position) ?: return
        // Branches are tried top to bottom, so the first matching view class decides the bind
        // step; configs are cast to the type that class expects.
        when (val view = holder.itemView) {
            is ImageView -> view.setImageResource((config as ImageCardConfig).drawableRes)
            is ExactAlarmCardView -> view.bindExactAlarmBannerConfig(config as ExactAlarmBannerCardConfig)
            is ServiceMessageCardView -> {
                // Set on every bind, so a listener set later reaches each card as it rebinds.
                view.setServiceMessageActionListener(serviceMessageActionListener)
                view.bindFromConfig(config as ServiceMessageCardConfig)
            }
            is ActiveParkingCardView -> view.updateParking((config as ParkingCardConfig).parking)
            is ActiveChargeCardView -> removeChargingListener?.let { view.bind((config as ChargingCardConfig).activeCharge, it) }
            is BeaconCardView -> view.bindBeaconConfig(config as BeaconCardConfig)
            is ParkoCardView -> when (config) {
                is InfoCardConfig -> bindInfoCard(InfoCardBinding.bind(view.getChildAt(0)), config)
                is PermitCardConfig -> bindPermitCard(PermitCardBinding.bind(view.getChildAt(0)), config)
                else -> Unit
            }
        }
    }

    private fun bindInfoCard(binding: InfoCardBinding, config: InfoCardConfig) {
        binding.infoCardTitle.text = config.title
        binding.infoCardContent.text = config.content
        binding.infoCardIcon.setImageDrawable(config.iconDrawable)
        // Icon, action and close controls each show only when their value is non-null.
        binding.infoCardIcon.setVisible(config.iconDrawable != null)
        binding.infoCardActionButton.text = config.buttonText
        binding.infoCardActionButton.setVisible(config.buttonText != null)
        // With no buttonAction the tap does nothing.
        binding.infoCardActionButton.setOnClickListener { config.buttonAction?.execute() }
        binding.infoCardCloseButton.text = config.closeButtonText
        binding.infoCardCloseButton.setVisible(config.closeButtonText != null)
        binding.infoCardCloseButton.setOnClickListener { config.buttonClose?.execute() }
        // A color of 0 keeps the button's default colors; see setButtonTextColor.
        setButtonTextColor(binding.infoCardActionButton, config.actionButtonTextColor)
        setButtonTextColor(binding.infoCardCloseButton, config.closeButtonTextColor)
        // Non-clickable bodies get a null listener, clearing one left by an earlier bind of this
        // recycled view; clickable ones reuse buttonAction.
        binding.root.setOnClickListener(if (config.bodyClickable) View.OnClickListener { config.buttonAction?.execute() } else null)
    }

    private fun setButtonTextColor(button: TextView, color: Int) {
        // The first call for a button stores its colors before any change, so a bind with red then
        // one with 0 brings back the original colors, not red.
        val defaultColors = defaultButtonTextColors.getOrPut(button) { button.textColors }
        // 0 is the no-custom-color value, so fully transparent black can't be requested.
        if (color != 0) button.setTextColor(color) else button.setTextColor(defaultColors)
    }

    private fun bindPermitCard(binding: PermitCardBinding, config: PermitCardConfig) {
        val permit = config.permit
        val context = binding.root.context
        binding.permitCardTitle.text = permit.name ?: permit.permitCategoryName
        binding.permitCardSubtitle.text = permit.scope
        binding.permitCardSubtitle.setVisible(!permit.scope.isNullOrBlank())
        val dateFormat = DateFormat.getMediumDateFormat(context)
        // Uses the device's medium date style; a missing end is dropped, so a permit with only
        // validFrom shows one date and no dash.
        binding.permitCardValidity.text = listOfNotNull(permit.validFrom?.let { dateFormat.format(it) }, permit.expiresAt?.let { dateFormat.format(it) })
            .joinToString(" – ")
        // The edit button shows only when a handler is set, and its tap runs that handler.
        binding.permitCardEditButton.setVisible(config.onEditClicked != null)
        binding.permitCardEditButton.setOnClickListener { config.onEditClicked?.invoke() }
        // Reset on every bind, before PermitCardDetails.bind runs last, so a recycled view doesn't
        // keep an older title color.
        binding.permitCardTitle.setTextColor(ContextCompat.getColor(context, no.evralia.parko.lund.R.color.black))
        PermitCardDetails.bind(binding.root, config)
    }
}
