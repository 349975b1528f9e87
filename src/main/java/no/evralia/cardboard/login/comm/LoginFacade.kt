package no.evralia.cardboard.login.comm

import android.content.Context
import com.tortevio.aquarius_http.exception.RequestExecutorException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import no.evralia.cardboard.beacon.domain.BeaconProtocolType
import no.evralia.cardboard.beacon.domain.EstimoteConfiguration
import no.evralia.cardboard.comm.ParkoConnectionConfig
import no.evralia.cardboard.comm.RequestExecutorFactory
import no.evralia.cardboard.comm.RequestFactory
import no.evralia.cardboard.db.GreenDaoSessionProvider
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.input.field.InputFieldMarshaller
import no.evralia.cardboard.login.account.AccountDetails
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.login.services.ParkingService
import no.evralia.cardboard.login.services.client.AutomaticReceiptService
import no.evralia.cardboard.login.services.client.BeaconsService
import no.evralia.cardboard.login.services.client.ChargingService
import no.evralia.cardboard.login.services.client.ClientService
import no.evralia.cardboard.login.services.client.CustomMenuService
import no.evralia.cardboard.login.services.client.FacilitiesService
import no.evralia.cardboard.login.services.client.FeedbackService
import no.evralia.cardboard.login.services.client.ParkingFeatureService
import no.evralia.cardboard.login.services.client.PayService
import no.evralia.cardboard.login.services.client.PrivacyService
import no.evralia.cardboard.login.services.client.ProductsService
import no.evralia.cardboard.login.services.client.ProfileService
import no.evralia.cardboard.login.services.client.SettingsService
import no.evralia.cardboard.login.services.client.TermsService
import no.evralia.cardboard.login.services.client.WaitlistService
import no.evralia.cardboard.login.services.client.ZonesService
import no.evralia.cardboard.login.services.client.store.AutomaticReceiptServiceStore
import no.evralia.cardboard.login.services.client.store.BeaconsServiceStore
import no.evralia.cardboard.login.services.client.store.ChargingFeatureStore
import no.evralia.cardboard.login.services.client.store.ClientServiceStore
import no.evralia.cardboard.login.services.client.store.CustomMenuServiceStore
import no.evralia.cardboard.login.services.client.store.FacilitiesServiceStore
import no.evralia.cardboard.login.services.client.store.FeedbackServiceStore
import no.evralia.cardboard.login.services.client.store.ParkingFeatureStore
import no.evralia.cardboard.login.services.client.store.PayServiceStore
import no.evralia.cardboard.login.services.client.store.PrivacyServiceStore
import no.evralia.cardboard.login.services.client.store.ProductsServiceStore
import no.evralia.cardboard.login.services.client.store.ProfileServiceStore
import no.evralia.cardboard.login.services.client.store.SettingsServiceStore
import no.evralia.cardboard.login.services.client.store.TermsServiceStore
import no.evralia.cardboard.login.services.client.store.WaitlistServiceStore
import no.evralia.cardboard.login.services.client.store.ZonesServiceStore
import no.evralia.cardboard.login.services.marshaller.CustomMenuMarshaller
import no.evralia.cardboard.login.services.register.RegisterService
import no.evralia.cardboard.login.services.register.RegisterServiceStore
import no.evralia.cardboard.main.payment.PaymentMethod
import no.evralia.cardboard.main.payment.PaymentOptionCategory
import no.evralia.cardboard.transport.TClientServiceDefinitions
import no.evralia.cardboard.transport.TClientServicePermitProducts
import no.evralia.cardboard.transport.TFormField
import no.evralia.cardboard.transport.TMsisdnSingleUseCodeRequest
import no.evralia.cardboard.transport.TMsisdnSingleUseCodeResponse
import no.evralia.cardboard.transport.TParkingService
import no.evralia.cardboard.transport.TPaymentMethod
import no.evralia.cardboard.transport.TUnlockActionMode
import no.evralia.cardboard.transport.TUserChallengeResponse

/**
 * Login by phone number and SMS code: GET client/challenge, POST client/suc-request, then
 * POST client/suc-verify, which stores the account and its client services.
 */
class LoginFacade(context: Context) {
    /**
     * The application context is kept, so neither the facade nor the executor made from it holds
     * on to an activity.
     */
    private val context: Context = context.applicationContext
    /**
     * The executor is built lazily on the first request, whichever of the three calls that is.
     */
    private val requestExecutor by lazy { RequestExecutorFactory.create(this.context) }

    /**
     * The challenge page the user answers before a code is sent; null when none is asked.
     */
    @Throws(RequestExecutorException::class)
    suspend fun requestUserChallenge(): String? = withContext(Dispatchers.IO) {
        // A null response and a response with a null url both give null.
        val request = RequestFactory.createGetRequest("client/challenge")
        requestExecutor.execute(request, TUserChallengeResponse::class.java)?.url
    }

    @Throws(RequestExecutorException::class)
    fun requestValidationCode(phoneNumber: String, challengeResponse: String?) {
        // challengeResponse is sent as given, null included.
        val body = TMsisdnSingleUseCodeRequest()
        body.phoneNumber = phoneNumber
        body.challengeResponse = challengeResponse
        val request = RequestFactory.createPostRequest("client/suc-request", body)
        // The response is read only for its switchToDemo flag. A null response, or a flag that is
        // null or false, keeps the current base URL.
        val response = requestExecutor.execute(request, TMsisdnSingleUseCodeResponse::class.java)
        // Demo numbers are served by the demo backend from here on.
        if (response?.switchToDemo == true) {
            ParkoConnectionConfig(context).useDemoBaseUrl()
        }
    }

    /**
     * Saves the account before the client services, because some of them live in the user's
     * database, which needs the user id. Returns null when the server sent nothing.
     */
    @Throws(RequestExecutorException::class)
    fun verifyValidationCode(phoneNumber: String, code: String): ParkingService? {
        // A null verify response returns before anything is reset or saved, and an exception from
        // the request does the same, so a failed verify leaves the stored account as it was.
        val response = VerifyCodeRequest(context, phoneNumber).execute(code) ?: return null
        // The order is session reset, then account save, then storeServices. Storing the services
        // before the save would write the user's database without the new user id, as the doc
        // comment above explains.
        GreenDaoSessionProvider.uninitialize()
        AccountPersistor(context).save(
            AccountDetails(response.userId, response.token, response.refreshToken, response.activeParkingServiceId)
        )
        // Only the first non-null parking service is used and returned; any others in the response
        // are dropped.
        val parkingService = getFirstAvailableParkingService(response.parkingServices)
        storeServices(context, parkingService)
        return parkingService
    }

    companion object {
        /**
         * The first parking service the server lists, with its client services.
         */
        @JvmStatic
        fun getFirstAvailableParkingService(parkingServices: Array<TParkingService>?): ParkingService? {
            // Null entries are skipped, so an array [null, A, B] picks A. A null array or one
            // holding only nulls gives null.
            val first = parkingServices?.firstOrNull { it != null } ?: return null
            val parkingService = ParkingService(first.id, first.name)
            // Missing definitions give an empty list rather than null. With that empty list,
            // storeServices still clears every store and saves only the three default feature
            // services.
            parkingService.clientServices = first.clientServices?.let { toDomain(it, first.id) } ?: emptyList()
            return parkingService
        }

        /**
         * Replaces every stored client service with those of the given parking service. Null
         * keeps what is stored.
         */
        @JvmStatic
        fun storeServices(context: Context, parkingService: ParkingService?) {
            // A null parking service returns here, before clearAll, so nothing stored is removed.
            // An empty list goes on and clears everything.
            val services = parkingService?.clientServices ?: return
            ClientServiceStore.clearAll(context)
            // find returns the first service of the given type, so a second service of the same
            // type in the list is ignored.
            fun <T : ClientService> find(type: Class<T>): T? = services.filterIsInstance(type).firstOrNull()

            // Products and pay are saved only when present; otherwise they stay as clearAll left
            // them.
            find(ProductsService::class.java)?.let { ProductsServiceStore(context).save(it) }
            find(PayService::class.java)?.let { PayServiceStore(context).save(it) }
            // These three feature services are saved every time, as a default instance when the
            // list has none of that type.
            AutomaticReceiptServiceStore(context).save(find(AutomaticReceiptService::class.java) ?: AutomaticReceiptService())
            ChargingFeatureStore.getInstance().save(find(ChargingService::class.java) ?: ChargingService())
            ParkingFeatureStore.getInstance().save(find(ParkingFeatureService::class.java) ?: ParkingFeatureService())
            // From here on each store is given the found service or null.
            FeedbackServiceStore(context).save(find(FeedbackService::class.java))
            RegisterServiceStore(context).save(find(RegisterService::class.java))
            ProfileServiceStore(context).save(find(ProfileService::class.java))
            WaitlistServiceStore(context).save(find(WaitlistService::class.java))
            PrivacyServiceStore(context).save(find(PrivacyService::class.java))
            TermsServiceStore(context).save(find(TermsService::class.java))
            ZonesServiceStore(context).save(find(ZonesService::class.java))
            FacilitiesServiceStore(context).save(find(FacilitiesService::class.java))
            BeaconsServiceStore(context).save(find(BeaconsService::class.java))
            SettingsServiceStore(context).save(find(SettingsService::class.java))
            CustomMenuServiceStore(context).save(find(CustomMenuService::class.java))
        }

        /**
         * Builds domain services from whichever definitions the server sent, in a fixed order. The
         * three feature flag services are added every time, so the result always holds at least
         * three entries.
         */
        private fun toDomain(serviceDefinitions: TClientServiceDefinitions, parkingServiceId: String?): List<ClientService> {
            val result = mutableListOf<ClientService>()
            serviceDefinitions.permitProducts?.let { result.add(toProducts(it)) }
            serviceDefinitions.pay?.let { p ->
                result.add(PayService().apply {
                    agreementUrl = p.agreementUrl
                    // A null method list becomes an empty list, not null.
                    paymentMethods = p.paymentMethods.orEmpty().map { toPaymentMethod(it) }
                })
            }
            // Only an explicit true turns a feature on; null or false both give false.
            result.add(AutomaticReceiptService().apply { hasAutomaticReceipt = serviceDefinitions.automaticReceiptFeature == true })
            result.add(ChargingService().apply { hasChargingFeature = serviceDefinitions.chargingFeature == true })
            result.add(ParkingFeatureService().apply { hasParkingFeature = serviceDefinitions.parkingFeature == true })
            serviceDefinitions.feedback?.let { f ->
                result.add(FeedbackService().apply {
                    this.parkingServiceId = parkingServiceId
                    title = f.title
                    description = f.description
                    // Feedback and register are marked enabled just by being present. Profile gets
                    // no enabled assignment here.
                    enabled = true
                    inputFieldDefinitions = definitions(f.fields)
                })
            }
            serviceDefinitions.register?.let { register ->
                result.add(RegisterService().apply {
                    this.parkingServiceId = parkingServiceId
                    enabled = true
                    inputFieldDefinitions = definitions(register.fields)
                })
            }
            serviceDefinitions.profile?.let { profile ->
                result.add(ProfileService().apply {
                    this.parkingServiceId = parkingServiceId
                    inputFieldDefinitions = definitions(profile.fields)
                })
            }
            serviceDefinitions.waitlist?.let { w ->
                result.add(WaitlistService().apply {
                    this.parkingServiceId = parkingServiceId
                    addReservationServicePath = w.addReservationServicePath
                    removeReservationServicePath = w.removeReservationServicePath
                    activeReservationsServicePath = w.activeReservationsServicePath
                    waitingListInstructions = w.waitingListInstructions
                    // Waitlist fields go into formFields, while feedback, register and profile use
                    // inputFieldDefinitions.
                    formFields = definitions(w.fields)
                })
            }
            serviceDefinitions.privacy?.let { p ->
                result.add(PrivacyService().apply { name = p.name; description = p.description; pathToDeleteAccount = p.pathToDeleteAccount })
            }
            serviceDefinitions.terms?.let { t -> result.add(TermsService().apply { termsUrl = t.termsUrl }) }
            serviceDefinitions.customMenu?.let { m -> result.add(CustomMenuService().apply { customMenu = CustomMenuMarshaller.toDomain(m) }) }
            serviceDefinitions.facilities?.let { f ->
                result.add(FacilitiesService().apply {
                    servicePath = f.servicePath; mapServicePath = f.mapServicePath
                    name = f.name; filterFacilitiesFeature = f.filterFacilitiesFeature == true
                })
            }
            serviceDefinitions.zones?.let { z -> result.add(ZonesService().apply { servicePath = z.servicePath; servicePathNearAssist = z.servicePathNearAssist }) }
            serviceDefinitions.beacons?.let { b ->
                result.add(BeaconsService().apply {
                    // The protocol type is matched by exact enum name. An unknown or null name
                    // leaves it null.
                    beaconProtocolType = BeaconProtocolType.values().firstOrNull { it.name == b.protocolType }
                    if (b.estimoteAppId != null && b.estimoteAppToken != null) {
                        // Set only when both the app id and the token are present; otherwise
                        // estimoteConfiguration keeps its default.
                        estimoteConfiguration = EstimoteConfiguration(b.estimoteAppId, b.estimoteAppToken)
                    }
                    servicePath = b.servicePath
                })
            }
            serviceDefinitions.settings?.let { s ->
                result.add(SettingsService().apply {
                    // An enum name that matches no constant, or a null extension period, leaves
                    // that field at SettingsService's own default. For example, a
                    // startParkingDuration of "XYZ" is skipped.
                    SettingsService.START_PARKING_DURATION.values().firstOrNull { it.name == s.startParkingDuration }?.let { startParkingDuration = it }
                    SettingsService.TIME_SELECTOR_TYPE.values().firstOrNull { it.name == s.timeSelectorType }?.let { timeSelectorType = it }
                    s.extensionPeriodMinutes?.let { extensionPeriodMinutes = it }
                })
            }
            return result
        }

        /**
         * A null field array gives an empty list without calling the marshaller.
         */
        private fun definitions(fields: Array<TFormField>?): List<InputFieldDefinition> =
            if (fields == null) emptyList() else InputFieldMarshaller.toInputDefinitions(fields)

        private fun toProducts(t: TClientServicePermitProducts) = ProductsService().apply {
            pathToProductVariant = t.pathToProductVariant
            pathToPermitShops = t.pathToPermitShops
            pathToAquirePermit = t.pathToAquirePermit
            pathToMyPermits = t.pathToMyPermits
            pathToUpdatePermit = t.pathToUpdatePermit
            pathToRequestOrder = t.pathToRequestOrder
            // The server's dialog message path is stored under the name pathToRealtimeDialog.
            pathToRealtimeDialog = t.pathToDialogMessage
            // Unlocking anywhere needs no location; every other mode does.
            requireLocationForPermitUnlock = t.unlockActionMode != null && t.unlockActionMode != TUnlockActionMode.ANYWHERE
            locationServiceConfirmation = t.locationServiceConfirmation
        }

        /**
         * An unknown or null category maps to OTHER. allowMultiple is true only when the server
         * sends true.
         */
        private fun toPaymentMethod(m: TPaymentMethod) = PaymentMethod(
            m.methodId,
            PaymentOptionCategory.values().firstOrNull { it.name == m.category } ?: PaymentOptionCategory.OTHER,
            m.methodName,
            m.sourceName,
            m.agreementUrl,
            m.allowMultiple == true
        )
    }
}
