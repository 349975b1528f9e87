/*
 * Drives the home screen's card list: it builds a RecyclerView adapter and fills it with a header
 * image, action buttons, info cards, an exact-alarm banner, service messages, parking, charging
 * and permit cards. It then keeps those cards in step with model callbacks, push events and
 * activity results. Parking and permit work goes to two sub-presenters created in the init block,
 * which call back into this class to change the adapter. init(recyclerView, noContentView) has to
 * run before any method that touches the adapter, recycler view or layout manager. onStart and
 * onResume start the model requests, and onStop disposes of what the models and sub-presenters
 * hold.
 */
package no.evralia.cardboard.main.home.presenter

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.alarms.ExactAlarmPermissionActivity
import no.evralia.cardboard.alarms.ExactAlarmStore
import no.evralia.cardboard.beacon.BeaconNotificationManager
import no.evralia.cardboard.beacon.domain.BeaconEvent
import no.evralia.cardboard.firebaseanalytics.FbAnalytics
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.login.services.client.store.ChargingFeatureStore
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.login.services.client.store.ParkingFeatureStore
import no.evralia.cardboard.main.NoContentView
import no.evralia.cardboard.main.ToolbarCallback
import no.evralia.cardboard.main.charging.ChargingBundleManager
import no.evralia.cardboard.main.charging.active.ActiveChargeStore
import no.evralia.cardboard.main.charging.active.ChargeFacade
import no.evralia.cardboard.main.charging.active.ChargingComparator
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardRemoveListener
import no.evralia.cardboard.main.charging.domain.ActiveCharge
import no.evralia.cardboard.main.home.CardViewListAdapter
import no.evralia.cardboard.main.home.DataUpdaterViewModel
import no.evralia.cardboard.main.home.config.ActionButtonType
import no.evralia.cardboard.main.home.config.BeaconCardConfig
import no.evralia.cardboard.main.home.config.ExactAlarmBannerCardConfig
import no.evralia.cardboard.main.home.config.ImageCardConfig
import no.evralia.cardboard.main.home.config.InfoCardConfig
import no.evralia.cardboard.main.home.config.NoContentConfig
import no.evralia.cardboard.main.home.config.PermitCardConfig
import no.evralia.cardboard.main.home.config.PermitShopButtonConfig
import no.evralia.cardboard.main.home.model.ChargingModel
import no.evralia.cardboard.main.home.model.PaymentOptionModel
import no.evralia.cardboard.main.home.model.ProfileModel
import no.evralia.cardboard.main.home.model.ServiceMessageModel
import no.evralia.cardboard.main.home.viewholder.HomeFragmentParkingContract
import no.evralia.cardboard.main.parking.Parking
import no.evralia.cardboard.main.parking.start.ParkingBundleManager
import no.evralia.cardboard.main.parking.store.ParkingStore
import no.evralia.cardboard.main.parking.zone.comm.ParkingZonesFacade
import no.evralia.cardboard.main.payment.PaymentListActivity
import no.evralia.cardboard.main.payment.PaymentOption
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager
import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.main.product.permit.PermitBundleManager
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageActionListener
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage
import no.evralia.cardboard.main.vehicle.store.VehicleStore
import no.evralia.cardboard.notify.NotificationFacade
import no.evralia.cardboard.push.message.ChargingPushEvent
import no.evralia.cardboard.push.message.ParkingPushEvent
import no.evralia.cardboard.utils.Action
import no.evralia.cardboard.utils.ExactAlarmManager
import no.evralia.cardboard.view.action_button.ActionContentPagerAdapter
import no.evralia.cardboard.view.action_button.ParkoFloatingActionButton
import no.evralia.cardboard.waitlist.domain.Reservation
import no.evralia.cardboard.waitlist.view.WaitlistReservationsActivity
import no.evralia.parko.lund.R

/**
 * Besides the presenter contract, it implements the card listener interfaces so that cards in the
 * adapter can call back here: charge cards ask for removal, service message cards run or dismiss
 * their action, and the toolbar asks for its collapse state.
 */
class HomeFragmentPresenter(private val context: Context, private val view: HomeFragmentContract.View, private val clientServicesStore: ClientServicesStore, private val dataUpdaterModel: DataUpdaterViewModel) : HomeFragmentContract.Presenter, ActiveChargeCardRemoveListener, ServiceMessageActionListener, ToolbarCallback
{
    private val serviceMessageModel: ServiceMessageModel
    private val chargingModel: ChargingModel
    private val paymentOptionModel: PaymentOptionModel
    // Lazy, so the model is built on first use; onStart only fetches when the profile feature
    // exists, but onStop calls cancelJob on it, which builds it on first use if nothing did
    // earlier.
    private val profileModel: ProfileModel by lazy { ProfileModel(context, this) }

    private val exactAlarmStore: ExactAlarmStore = ExactAlarmStore(context)
    // The non-null assertion throws while the presenter is being constructed if the system returns
    // no AlarmManager.
    private val alarmManager: AlarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java)!!

    // Both sub-presenters are assigned in the init block and receive this presenter, so their
    // results come back through addOrUpdateParking, onRemoveParking, addOrUpdatePermitCard and the
    // permit callbacks below.
    private val parkingPresenter: HomeFragmentParkingContract.Presenter
    private val permitPresenter: HomeFragmentPermitContract.Presenter

    // These three are set only in configureProductList, so any call that reaches them before init
    // throws UninitializedPropertyAccessException.
    private lateinit var serviceListAdapter: CardViewListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager

    // Built once and reused, so removeInfoCard can find the same instance that addInfoCard added;
    // while it is null, checkPaymentOptions always asks for payment options.
    private var paymentInfoCardConfig: InfoCardConfig? = null

    // The adapter has to exist before any content is added, so configureProductList runs first.
    // The active-charge request answers later through onActiveChargeSuccess, and loadPermits asks
    // the activity to fetch permits before adding cards from what is already known.
    fun init(recyclerView: RecyclerView, noContentView: NoContentView)
    {
        this.configureProductList(recyclerView)
        this.configureEmptyView(noContentView)
        this.addStaticListContent()
        this.addDynamicListContent()
        this.chargingModel.requestAllActiveCharge()
        loadPermits()
    }

    // Wires the adapter's parking listener to the parking sub-presenter and its charging and
    // service-message listeners to this class, so card actions come back here.
    private fun configureProductList(recyclerView: RecyclerView)
    {
        this.recyclerView = recyclerView
        this.layoutManager = LinearLayoutManager(this.context)
        // A new ClientServicesStore is built from the context for the zones service instead of
        // using the constructor's store.
        val zonesFacade = ParkingZonesFacade(this.context, ClientServicesStore(this.context).zonesService)
        this.serviceListAdapter = CardViewListAdapter(this, this, VehicleStore(), ParkingStore(), zonesFacade)
        this.serviceListAdapter.setActiveParkingListener(this.parkingPresenter)
        this.serviceListAdapter.setRemoveChargingListener(this)
        this.serviceListAdapter.setServiceMessageActionListener(this)
        recyclerView.layoutManager = this.layoutManager
        recyclerView.adapter = this.serviceListAdapter
        // The header alpha is recalculated on every scroll delta and on each scroll state change,
        // so it also updates when a fling settles.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener()
                                         {
                                             override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
                                             {
                                                 super.onScrollStateChanged(recyclerView, newState)
                                                 serviceListAdapter.reCalculateHeaderAlpha()
                                             }

                                             override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
                                             {
                                                 super.onScrolled(recyclerView, dx, dy)
                                                 serviceListAdapter.reCalculateHeaderAlpha()
                                             }
                                         }
        )
    }

    private fun configureEmptyView(noContentView: NoContentView)
    {
        val headerText = context.getString(R.string.no_products_view_header_text)
        val bodyText = context.getString(R.string.no_products_view_body_text)
        val bgDrawable = ContextCompat.getDrawable(context, R.drawable.bg_empty_main)
        val noContentConfig = NoContentConfig(headerText, bodyText, bgDrawable, true)
        noContentView.populateContent(noContentConfig)
    }

    private fun addStaticListContent()
    {
        addBrandLogo()
    }

    private fun addBrandLogo()
    {
        val headerCardConfig = ImageCardConfig(R.drawable.ic_logo_wrapper_main)
        serviceListAdapter.setHeaderCardConfig(headerCardConfig)
    }

    // The dynamic content is cleared first, so calling this again rebuilds the cards instead of
    // duplicating them; the header set in addStaticListContent is not part of this clear.
    private fun addDynamicListContent()
    {
        serviceListAdapter.clearDynamicContent()
        addActions()
        addInfoCards()
        addOrRemoveExactAlarmBanner()
        addServiceMessageCards()
        parkingPresenter.addActiveParkingCards()
        addActiveChargingCards()
        permitPresenter.addPermitCards()
    }

    // The parking button is added before the charging button, and each is added only when its
    // feature flag is set; with neither flag the list is empty. A null pager adapter skips the
    // update, while an adapter of another type makes the cast throw.
    private fun addActions()
    {
        val parkoActionButtons = ArrayList<ParkoFloatingActionButton>()
        if (hasParkingFeature()) {
            parkoActionButtons.add(createStartParkingButton())
        }
        if (hasChargingFeature()) {
            parkoActionButtons.add(createStartChargingButton())
        }
        val pagerAdapter = view.actionContentViewPager.adapter as ActionContentPagerAdapter?
        pagerAdapter?.addParkingAndChargingButtons(parkoActionButtons)
    }

    private fun createStartParkingButton(): ParkoFloatingActionButton
    {
        val parkoFab = ParkoFloatingActionButton(context)
        var text = context.getString(R.string.parking_service_start_parking_title)

        parkoFab.setText(text)
        parkoFab.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_start_parking))
        // The click reads view when the button is clicked, so it always goes through the current
        // contract view.
        parkoFab.setClickListener({ view.startParkingActivity() })
        parkoFab.setButtonType(ActionButtonType.START_PARKING)


        return parkoFab
    }

    private fun createStartChargingButton(): ParkoFloatingActionButton
    {
        val parkoFab = ParkoFloatingActionButton(context)
        var text = context.getString(R.string.charging_service_title)

        parkoFab.setText(text)
        parkoFab.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_btn_start_charging))
        parkoFab.setClickListener({ view.startChargingActivity() })
        parkoFab.setButtonType(ActionButtonType.START_CHARGING)
        return parkoFab
    }

    private fun addInfoCards()
    {
        if (shouldShowPaymentCardInfoCard()) {
            addPaymentInfoCard()
        }
    }

    // True only when the payment service is supported and the model reports no options; for
    // example, supported with two stored options gives false, and unsupported always gives false.
    private fun shouldShowPaymentCardInfoCard(): Boolean
    {
        if (PaymentListActivity.paymentServiceSupported(context)) {
            return !paymentOptionModel.hasPaymentOptions()
        }
        return false
    }

    // The config is built at most once, and only while the client services store exposes a pay
    // service; later calls add the cached instance again.
    private fun addPaymentInfoCard()
    {
        if (paymentInfoCardConfig == null) {
            if (clientServicesStore.payService != null) {
                createPaymentInfoCardConfig()
            }
        }
        serviceListAdapter.addInfoCard(paymentInfoCardConfig)
    }

    // The config is filled in field by field after construction; its close action removes this
    // same cached instance, and the add action opens the payment list.
    private fun createPaymentInfoCardConfig()
    {
        paymentInfoCardConfig = InfoCardConfig()
        paymentInfoCardConfig!!.title = context.getString(R.string.payment_list_empty_card_title)
        paymentInfoCardConfig?.content = context.getString(R.string.payment_list_empty_card_content)
        paymentInfoCardConfig?.buttonText = context.getString(R.string.payment_list_add)
        paymentInfoCardConfig?.closeButtonText = context.getString(R.string.card_hide_cap)
        paymentInfoCardConfig?.buttonAction = Action { onAddPaymentSelected() }
        // The lambda reads the field when the button is pressed, so it removes whatever config is
        // cached at that moment.
        paymentInfoCardConfig?.buttonClose = Action { serviceListAdapter.removeInfoCard(paymentInfoCardConfig) }
        paymentInfoCardConfig?.closeButtonTextColor = ContextCompat.getColor(context, R.color.black)
        paymentInfoCardConfig?.actionButtonTextColor = ContextCompat.getColor(context, R.color.black)
        paymentInfoCardConfig?.iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_illu_empty_payment)
    }

    private fun onAddPaymentSelected()
    {
        val intent = Intent(PaymentListActivity.createLaunchIntent(context))
        context.startActivity(intent)
    }

    private fun hasParkingFeature(): Boolean
    {
        return ParkingFeatureStore.getInstance().hasParkingFeature
    }

    // A fresh comparator, store and facade are built on each call, and only the facade's
    // cachedActiveCharge is read; a null result adds nothing.
    private fun addActiveChargingCards()
    {
        val comparator = ChargingComparator()
        val dataStore = ActiveChargeStore(comparator)
        val activeCharging = ChargeFacade(context, dataStore).cachedActiveCharge
        if (activeCharging != null) {
            for (aActiveCharge in activeCharging) {
                serviceListAdapter.addOrUpdateCharging(aActiveCharge)
            }
        }
    }

    private fun hasChargingFeature(): Boolean
    {
        return ChargingFeatureStore.getInstance().hasChargingFeature
    }

    // Each parking goes to addOrUpdateParking, which updates an existing card for that parking or
    // adds a new one.
    override fun addOrUpdateParking(parkings: List<Parking>)
    {
        for (parking in parkings) {
            serviceListAdapter.addOrUpdateParking(parking)
        }
    }

    // The scroll is posted so that it runs after the adapter change has been laid out and
    // getListPosition can find the card. Each config posts its own scroll, so with several configs
    // the scrolls queue up in list order.
    override fun addOrUpdatePermitCard(shouldScroll: Boolean, permitCardConfigs: List<PermitCardConfig>)
    {
        for (permitCardConfig in permitCardConfigs) {
            serviceListAdapter.addOrUpdatePermitCard(permitCardConfig)
            if (shouldScroll) {
                recyclerView.post {
                    val listPosition = serviceListAdapter.getListPosition(permitCardConfig)
                    layoutManager.smoothScrollToPosition(recyclerView, null, listPosition)
                }
            }
        }
    }

    // Asks the model for cached messages; the result comes back through onServiceMessagesSuccess,
    // which reconciles the cards.
    private fun addServiceMessageCards()
    {
        serviceMessageModel.requestServiceMessagesFromCache()
    }

    // Called with the result of requestAllActiveCharge; existing charge cards are updated and new
    // ones added.
    override fun onActiveChargeSuccess(activeCharge: List<ActiveCharge>)
    {
        for (charge in activeCharge) {
            serviceListAdapter.addOrUpdateCharging(charge)
        }
    }

    // A non-empty list hides the empty-payment card and schedules reminders for each option. An
    // empty list shows the card again, but only if the payment service is supported.
    override fun onPaymentOptionSuccess(paymentOption: List<PaymentOption>)
    {
        if (paymentOption != null && !paymentOption.isEmpty()) {
            serviceListAdapter.removeInfoCard(paymentInfoCardConfig)
            createOrUpdateCreditCardNotifications(paymentOption)
        }
        else if (shouldShowPaymentCardInfoCard()) {
            addPaymentInfoCard()
        }
    }

    // One reminder scheduling call is made per option through a single NotificationFacade.
    private fun createOrUpdateCreditCardNotifications(paymentOption: List<PaymentOption>)
    {
        val notificationFacade = NotificationFacade(context)
        for (option in paymentOption) {
            notificationFacade.scheduleCreditCardReminderNotifications(option)
        }
    }

    // Unlike addServiceMessageCards, this starts a fresh request, and its result lands in the same
    // onServiceMessagesSuccess reconciliation.
    fun getServiceMessages()
    {
        serviceMessageModel.requestServiceMessages()
    }

    // Reconciles the adapter with the new list. Messages shown but missing from the new list are
    // collected first and removed in a second loop, so the adapter is not changed while its list
    // is walked. Matching uses ServiceMessage equality. A null current list skips removal. All
    // new messages are then added or updated.
    override fun onServiceMessagesSuccess(newServiceMessageList: List<ServiceMessage>)
    {
        val currentServiceMessagesList = serviceListAdapter.getAllServiceMessages()
        if (currentServiceMessagesList != null) {
            val messagesToRemove = ArrayList<ServiceMessage>()
            for (serviceMessage in currentServiceMessagesList) {
                if (!newServiceMessageList.contains(serviceMessage)) {
                    messagesToRemove.add(serviceMessage)
                }
            }
            for (serviceMessage in messagesToRemove) {
                serviceListAdapter.removeServiceMessage(serviceMessage)
            }
        }
        for (serviceMessage in newServiceMessageList) {
            serviceListAdapter.addOrUpdateServiceMessage(serviceMessage)
        }
    }

    // Routes each result to a handler by request code, and unknown codes are ignored. Codes 103
    // and 104 share a handler, and both first ask dataUpdaterModel to refresh permits.
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        when (requestCode) {
            102 -> {
                handleAddPaymentActivityResult(resultCode, data)
            }
            101 -> {
                handleStartParkingActivityResult(resultCode, data)
            }
            105 -> {
                handleStartChargingActivityResult(resultCode, data)
            }
            106 -> {
                handleEditParkingActivityResult(resultCode, data)
            }
            107 -> {
                handleChangePermitActivityResult(resultCode, data)
            }
            103, 104 -> {
                dataUpdaterModel.updatePermits()
                handlePermitActivityResult(resultCode, data)
            }
            else -> {
            }
        }
    }

    // On OK, the old parking's card is removed and the parking is deleted through the parking
    // presenter, then the new parking's status is requested by its id. On cancel, only the old
    // parking's status is requested again. A missing extra skips its step.
    private fun handleChangePermitActivityResult(resultCode: Int, data: Intent?)
    {
        when (resultCode) {
            Activity.RESULT_OK -> {
                var oldParking: Parking? = data?.extras?.get("EXTRA_CHANGED_PERMIT_OLD") as Parking?

                if(oldParking != null) {
                    serviceListAdapter.removeParking(oldParking)
                    parkingPresenter.requestDeleteParking(oldParking)
                }

                val newParking: Parking? = data?.extras?.get("EXTRA_CHANGED_PERMIT_NEW") as Parking?

                if( newParking != null) {
                    parkingPresenter.getParkingStatus(newParking.parkingId, null)
                }

            }
            Activity.RESULT_CANCELED -> {
                val oldParking: Parking? = data?.extras?.get("EXTRA_CHANGED_PERMIT_OLD") as Parking?

                if(oldParking != null) {
                    parkingPresenter.getParkingStatus(oldParking.parkingId, null)
                }
            }
            else -> {
            }
        }
    }

    // Null events and events without a charging ref are ignored. If a card with that ref already
    // exists, the event is attached to it and the card is redrawn. If no card exists, there is
    // nothing to attach the event to, so all active charges are requested again.
    fun onChargingPushEvent(pendingPushEvent: ChargingPushEvent?)
    {
        if ((pendingPushEvent != null) && !TextUtils.isEmpty(pendingPushEvent.chargingRef)) {
            val existingChargingConfig = serviceListAdapter.findChargingConfigFromRef(pendingPushEvent.chargingRef)
            if (existingChargingConfig != null) {
                existingChargingConfig.pendingPushEvent = pendingPushEvent
                serviceListAdapter.addOrUpdateCharging(existingChargingConfig)
            }
            else {
                chargingModel.requestAllActiveCharge()
            }
        }
    }

    // Works like onChargingPushEvent, but unknown parking ids trigger a status request for that
    // single parking, and the list is scrolled to the top whenever the id is non-empty.
    fun onParkingPushEvent(pushEvent: ParkingPushEvent)
    {
        if (!pushEvent.parkingId.isNullOrEmpty()) {
            val existingParkingConfig = serviceListAdapter.findParkingConfig(pushEvent.parkingId)
            if (existingParkingConfig != null) {
                existingParkingConfig.pendingPushEvent = pushEvent
                serviceListAdapter.addOrUpdateParking(existingParkingConfig)
            }
            else {
                parkingPresenter.getParkingStatus(pushEvent.parkingId, null)
            }
            scrollToTop()
        }
    }

    // The parking presenter requests active parkings before its own onStart. The profile is
    // fetched only when the client services store exposes updateProfileFeature.
    fun onStart()
    {
        view.parentActivity.title = ""

        parkingPresenter.requestActiveParkings()
        loadProducts()
        checkPaymentOptions()
        getServiceMessages()
        parkingPresenter.onStart()
        if(clientServicesStore.updateProfileFeature != null){
            profileModel.fetchProfile()
        }
    }

    // A request is made when the model has no options or the info card config was never built, so
    // the first start always asks. Otherwise, with options and a built config, the card is simply
    // removed.
    private fun checkPaymentOptions()
    {
        if (!paymentOptionModel.hasPaymentOptions() || paymentInfoCardConfig == null) {
            paymentOptionModel.requestPaymentOptions()
        }
        else {
            serviceListAdapter.removeInfoCard(paymentInfoCardConfig)
        }
    }

    // The exact-alarm screen check runs before the banner check. On the first resume with
    // notifications allowed and exact alarms missing, the screen opens and sets
    // hasShownInfoFirstTime, so the banner is added in the same pass unless it was dismissed.
    fun onResume()
    {
        view.parentActivity.title = ""
        checkPaymentOptions()
        updateToolbarBehaviour()
        showExactAlarmScreenIfNeeded()
        addOrRemoveExactAlarmBanner()
    }

    // Releases each model's and sub-presenter's running work started from onStart and init, so
    // callbacks stop arriving while the fragment is stopped.
    fun onStop()
    {
        paymentOptionModel.disposePaymentOptionDisposable()
        chargingModel.disposeGetAllActiveCharge()
        parkingPresenter.disposeParkingDisposables()
        serviceMessageModel.disposeServiceMessageDisposables()
        permitPresenter.disposeDisposable()
        profileModel.cancelJob()
    }

    // Runs after the property initializers declared above it, so exactAlarmStore and alarmManager
    // already exist here. Each model and sub-presenter gets this presenter as its callback target.
    init
    {
        this.serviceMessageModel = ServiceMessageModel(context, this)
        this.chargingModel = ChargingModel(context, this)
        this.paymentOptionModel = PaymentOptionModel(context, this)
        this.parkingPresenter = HomeFragmentParkingPresenter(context, view, this)
        this.permitPresenter = HomeFragmentPermitPresenter(context, view, this)
    }

    // One button is built per config, taking its title, icon, click action and button type from
    // that config, and the whole set goes to the pager adapter's shop buttons.
    override fun onAddOrUpdatePermitShop(configs: List<PermitShopButtonConfig>)
    {
        val buttonConfigs = ArrayList<ParkoFloatingActionButton>()
        for (permitShopCard in configs) {
            val parkoFloatingActionButton = ParkoFloatingActionButton(context, null, 0, permitShopCard)
            parkoFloatingActionButton.setText(permitShopCard.title)
            parkoFloatingActionButton.setImageDrawable(ContextCompat.getDrawable(context, permitShopCard.iconResource))
            parkoFloatingActionButton.setClickListener { permitShopCard.clickAction.execute() }
            parkoFloatingActionButton.setButtonType(permitShopCard.configType)
            buttonConfigs.add(parkoFloatingActionButton)
        }
        val pagerAdapter = view.actionContentViewPager.adapter as ActionContentPagerAdapter?
        pagerAdapter?.addShopButtons(buttonConfigs)
    }

    override fun onSyncRemovedPermits()
    {
        serviceListAdapter.syncRemovedPermits()
    }

    override fun onRemovePermit(oldPermit: Permit)
    {
        serviceListAdapter.removePermit(oldPermit)
    }

    override fun onClearPermitCards()
    {
        serviceListAdapter.clearPermitCards()
    }

    fun onAddActiveParkingCards()
    {
        parkingPresenter.addActiveParkingCards()
    }

    // An empty list adds no card. The title plural uses the offer count both to pick the form and
    // as its format argument, while the body uses it only to pick the form. The config is declared
    // lateinit var first so that its own click lambda can refer to it and remove it.
    fun onAddWaitlistReservationOffers(offers: List<Reservation.AvailableOffer>)
    {
        if (offers.isNotEmpty()) {
            lateinit var infoCardConfig: InfoCardConfig
            infoCardConfig = InfoCardConfig(
                    context.resources.getQuantityString(R.plurals.waitlist_offer_card_title, offers.size, offers.size),
                    context.resources.getQuantityString(R.plurals.waitlist_offer_card_body, offers.size),
                    context.getString(R.string.waitlist_offer_card_button_text),
                    null,
                    {
                        val intent = WaitlistReservationsActivity.createLaunchIntent(context)
                        // The list hands an accepted offer's purchase (the new permit) back as 103.
                        this.view.startActivityWithExpectedResult(intent, 103, null, false)
                        // Remove card immediately if user visits list of reservations
                        serviceListAdapter.removeInfoCard(infoCardConfig)
                    })
            serviceListAdapter.addInfoCard(infoCardConfig)
        }
    }

    // Callback from the parking sub-presenter; it only changes the adapter.
    override fun onRemoveParking(parking: Parking)
    {
        serviceListAdapter.removeParking(parking)
    }

    // Counts as added only when the result is OK, data is present and a payment option can be
    // pulled from its extras; for example, RESULT_OK with no extras leaves the info card in place.
    private fun handleAddPaymentActivityResult(resultCode: Int, data: Intent?)
    {
        val paymentAdded: Boolean = (
            resultCode == Activity.RESULT_OK &&
            data != null &&
            PaymentOptionBundleManager.extractPaymentOption(data.extras) != null
        )

        if (paymentAdded) {
            onPaymentOptionAdded()
        }
    }

    private fun onPaymentOptionAdded()
    {
        serviceListAdapter.removeInfoCard(paymentInfoCardConfig)
    }

    private fun handleStartParkingActivityResult(resultCode: Int, data: Intent?)
    {
        if (resultCode == Activity.RESULT_OK) {
            handleParkingResult(data)
        }
    }

    // When a new parking comes back, every cached parking that is no longer active is deleted and
    // its card removed, then the new parking's card is added or updated and the list scrolls to
    // the top.
    private fun handleParkingResult(data: Intent?)
    {
        if (data != null && data.extras != null) {
            val parking = ParkingBundleManager.extractParking(data.extras!!)
            if (parking != null) {
                for (parkingToDelete in parkingPresenter.requestCachedParkings()) {
                    if (!parkingToDelete.isActive) {
                        parkingPresenter.requestDeleteParking(parkingToDelete)
                        serviceListAdapter.removeParking(parkingToDelete)
                    }
                }
                serviceListAdapter.addOrUpdateParking(parking)
                scrollToTop()
            }
        }
    }

    private fun handleEditParkingActivityResult(resultCode: Int, data: Intent?)
    {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val extras = data.extras
                if (extras != null) {
                    // The edited parking is wrapped in a one-item list so that it goes through the
                    // same add-or-update path as parkings from the sub-presenter.
                    val parking = extras.getSerializable("EDIT_PARKING_EXTRA") as Parking
                    val parkings = ArrayList<Parking>()
                    parkings.add(parking)
                    addOrUpdateParking(parkings)
                }
            }
        }
    }

    private fun handleStartChargingActivityResult(resultCode: Int, data: Intent?)
    {
        if (resultCode == Activity.RESULT_OK && data != null) {
            handleChargingResult(data)
        }
    }

    // Charges marked isSafeToRemove are collected in one loop and deleted from storage and the
    // adapter in a second loop. The returned charge is then added or updated and the list scrolls
    // to the top; a missing charge changes nothing.
    private fun handleChargingResult(data: Intent)
    {
        val extras = data.extras
        if (extras != null) {
            val charging = ChargingBundleManager.extractCharging(extras)
            if (charging != null) {
                val cachedCharges = chargingModel.requestCachedActiveCharge()
                val removeCharging = ArrayList<ActiveCharge>()
                for (charge in cachedCharges) {
                    if (charge.isSafeToRemove) {
                        removeCharging.add(charge)
                    }
                }
                for (c in removeCharging) {
                    chargingModel.requestDeleteSavedActiveCharge(c)
                    serviceListAdapter.removeCharging(c)
                }
                serviceListAdapter.addOrUpdateCharging(charging)
                scrollToTop()
            }
        }
    }

    private fun handlePermitActivityResult(resultCode: Int, data: Intent?)
    {
        if (resultCode == Activity.RESULT_OK) {
            handleResultPermit(data?.extras?.let { PermitBundleManager.extractPermit(it) })
        }
    }

    // With a permit, the permit presenter handles that single result. Without one, for example an
    // OK result without extras, all permits are loaded again.
    private fun handleResultPermit(permit: Permit?)
    {
        if (permit != null) {
            permitPresenter.handleResultPermit(permit)
        }
        else {
            loadPermits()
        }
    }

    // The activity is asked to fetch permits, and the cards are added right away from what the
    // permit presenter already has.
    override fun loadPermits()
    {
        this.view.parentActivity.fetchPermits()
        permitPresenter.addPermitCards()
    }

    fun addPermitShop()
    {
        permitPresenter.addPermitShop()
    }

    fun addPermitCards()
    {
        permitPresenter.addPermitCards()
    }

    // Works like loadPermits, but for permit shops: the activity fetches them and the shop buttons
    // are added from what is already known.
    private fun loadProducts()
    {
        this.view.parentActivity.fetchPermitShops()
        permitPresenter.addPermitShop()
    }

    override fun removeActiveChargeCard(activeCharge: ActiveCharge)
    {
        serviceListAdapter.removeCharging(activeCharge)
    }

    // The parameter is passed to the view unchanged; the view decides what true and false mean for
    // the no-products view.
    override fun onRemoveNoProductsView(remove: Boolean)
    {
        view.updateNoProductsVisibility(remove)
    }

    // A null URL does nothing. The action is opened as an ACTION_VIEW intent, and the click is
    // logged only if startActivity does not throw. If no activity can handle the URI, the error
    // goes to the view.
    override fun executeServiceMessageAction(serviceMessage: ServiceMessage)
    {
        val actionUrl = serviceMessage.messageActionUrl
        if (actionUrl != null) {
            try
            {
                val actionIntent = Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl))
                context.startActivity(actionIntent)
                FbAnalytics.logDoServiceMessageActionClick(context)
            }
            catch (activityNotFoundException: ActivityNotFoundException)
            {
                view.handleError(activityNotFoundException)
            }
        }
    }

    // The message is dropped from the model first and then from the adapter, so a later cache
    // reload does not bring the card back before the dismissal is logged.
    override fun removeServiceMessageCard(serviceMessage: ServiceMessage)
    {
        serviceMessageModel.removeServiceMessage(serviceMessage)
        serviceListAdapter.removeServiceMessage(serviceMessage)
        FbAnalytics.logDoServiceMessageDismissClick(context)
    }

    private fun scrollToTop()
    {
        layoutManager.scrollToPosition(0)
    }

    // Collapsed when no item is fully visible (position -1) or the last item is fully visible. For
    // example, with 5 items, a last fully visible position of 4 gives collapsed and 2 gives
    // expanded.
    override fun updateToolbarBehaviour()
    {
        val lastFullyVisible = layoutManager.findLastCompletelyVisibleItemPosition()
        val shouldBeCollapsed = (lastFullyVisible < 0) || (lastFullyVisible >= serviceListAdapter.getItemCount() - 1)
        view.updateToolbarBehaviour(shouldBeCollapsed)
    }

    override fun onProfileFetched(profileFields: List<InputFieldDefinition>)
    {
        view.parentActivity.onProfileFetched(profileFields)
    }

    // The card's first action opens the product purchase for the beacon event under request code
    // 103 and cancels the beacon notification; the second action only cancels it. A missing event
    // is logged and no card is added.
    fun onEnteredBeaconZone(bundle: Bundle?)
    {
        val event: BeaconEvent? = bundle?.getSerializable("EXTRA_ENTERED_BEACON_ZONE") as BeaconEvent?
        if (event != null) {
            val config = BeaconCardConfig(event, {
                val intent = ProductPurchaseActivity.createLaunchIntentFromBeaconZone(context, event, "TRIGGER_EVENT_INFO_CARD")
                this.view.startActivityWithExpectedResult(intent, 103, null, false)
                BeaconNotificationManager.cancelNotificationAndBroadcastIntent(context, event.productVariantId)
            }, {
                BeaconNotificationManager.cancelNotificationAndBroadcastIntent(context, event.productVariantId)
            })
            serviceListAdapter.addBeaconCard(config)
        }
        else {
            Log.d("BEACON", "An error occurred when presenting Beacon Card.")
        }
    }

    // The product variant id is read with getSerializable and cast to String; a missing id is
    // logged and nothing is removed.
    fun onRemoveBeaconCard(bundle: Bundle?)
    {
        val productVariantId: String? = bundle?.getSerializable("EXTRA_REMOVE_BEACON_EVENT_CARD") as String?
        if (productVariantId != null) {
            serviceListAdapter.removeBeaconCardByProductVariantId(productVariantId)
        }
        else {
            Log.d("BEACON", "An error occurred when attempting to remove Beacon Card.")
        }
    }

    fun onParkingFacilityGateSelected(parkingId: String, gate: String)
    {
        parkingPresenter.requestOpenParkingFacilityGate(parkingId, gate)
    }

    // The full screen opens at most once while exactAlarmStore keeps hasShownInfoFirstTime set;
    // later reminders come only from the banner.
    private fun showExactAlarmScreenIfNeeded()
    {
        if (shouldUrgeForExactAlarm() && !exactAlarmStore.hasShownInfoFirstTime) {
            showExactAlarmScreen(true)
            exactAlarmStore.hasShownInfoFirstTime = true
        }
    }

    // The banner shows only after the first-time screen has been shown and while it has not been
    // dismissed. In every other case it is removed, so granting the permission takes the banner
    // away on the next resume.
    private fun addOrRemoveExactAlarmBanner()
    {
        if (shouldUrgeForExactAlarm() && exactAlarmStore.hasShownInfoFirstTime && !exactAlarmStore.alarmBannerDismissed) {
            val bannerTitle = context.getString(R.string.exact_alarm_permission_reminder_title)
            val alarmInfoCardConfig = ExactAlarmBannerCardConfig(bannerTitle, { showExactAlarmScreen(false) })
            serviceListAdapter.addExactAlarmBanner(alarmInfoCardConfig)
        }
        else {
            serviceListAdapter.removeExactAlarmBanner()
        }
    }

    // The app asks for exact alarms only when notifications are allowed but the exact alarm
    // permission is missing.
    private fun shouldUrgeForExactAlarm() = hasGivenNotificationPermission() &&
                                            !ExactAlarmManager.hasExactAlarmPermission(alarmManager)

    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older versions
    // count as granted.
    private fun hasGivenNotificationPermission() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        }
        else true

    // isFirstTime is true when the screen opens on its own from onResume and false when the banner
    // is tapped.
    private fun showExactAlarmScreen(isFirstTime: Boolean)
    {
        ContextCompat.startActivity(context, ExactAlarmPermissionActivity.createLaunchIntent(context, isFirstTime), null)
    }
}
