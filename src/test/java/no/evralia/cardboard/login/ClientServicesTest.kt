/*
 * Parses one account answer that names every client service, stores it as a login would, and reads
 * each service back through the stores the app uses. The JSON is turned into a TParkingService by
 * Gson. LoginFacade first picks the parking service from a one-element array and then stores its
 * services. The assertions go through several readers rather than the parsed object:
 * ClientServicesStore, the singleton feature stores and the per-form stores. A section that is
 * dropped or misnamed on the way shows up as a failed assertion.
 */
package no.evralia.cardboard.login

import com.google.gson.Gson
import no.evralia.cardboard.beacon.domain.BeaconProtocolType
import no.evralia.cardboard.login.account.AccountDetails
import no.evralia.cardboard.login.account.AccountPersistor
import no.evralia.cardboard.login.comm.LoginFacade
import no.evralia.cardboard.login.services.client.SettingsService
import no.evralia.cardboard.login.services.client.store.ChargingFeatureStore
import no.evralia.cardboard.login.services.client.store.ClientServicesStore
import no.evralia.cardboard.login.services.client.store.FeedbackServiceStore
import no.evralia.cardboard.login.services.client.store.ParkingFeatureStore
import no.evralia.cardboard.login.services.client.store.PrivacyServiceStore
import no.evralia.cardboard.login.services.client.store.TermsServiceStore
import no.evralia.cardboard.login.services.client.store.WaitlistServiceStore
import no.evralia.cardboard.login.services.register.RegisterServiceStore
import no.evralia.cardboard.main.payment.store.PaymentMethodStore
import no.evralia.cardboard.transport.TParkingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every client service of an account answer is stored and read back by the stores the app reads. */
@RunWith(RobolectricTestRunner::class)
class ClientServicesTest {
    /**
     * Each section carries just enough values for one assertion below. For example,
     * unlockActionMode NEAR_GATE is expected to come back as requireLocationForPermitUnlock being
     * true, and the feedback, register, profile and waitlist forms each hold one field so that
     * single() can pick it.
     */
    private val json = """{"id":"lund","name":"Lund","clientServices":{
        "permitProducts":{"pathToPermitShops":"shops","pathToMyPermits":"mine","unlockActionMode":"NEAR_GATE"},
        "pay":{"agreementUrl":"agreement","paymentMethods":[{"methodId":"card","category":"PAYMENT_CARD","methodName":"Card"}]},
        "automaticReceiptFeature":true,"chargingFeature":true,"parkingFeature":true,
        "feedback":{"title":"Feedback","fields":[{"name":"email","caption":"E-mail","type":"EMAIL"}]},
        "register":{"fields":[{"name":"regNo","caption":"Reg","type":"PLATENO","required":true}]},
        "profile":{"fields":[{"name":"name","caption":"Name","type":"TEXT"}]},
        "privacy":{"name":"Privacy","pathToDeleteAccount":"user/delete"},
        "terms":{"termsUrl":"terms"},
        "waitlist":{"addReservationServicePath":"wl/add","waitingListInstructions":"Wait","fields":[{"name":"a","caption":"A","type":"TEXT"}]},
        "facilities":{"servicePath":"facilities","filterFacilitiesFeature":true},
        "zones":{"servicePath":"zones"},
        "beacons":{"protocolType":"ESTIMOTE","estimoteAppId":"id","estimoteAppToken":"token","servicePath":"beacon"},
        "settings":{"timeSelectorType":"END_TIME","extensionPeriodMinutes":15}}}"""

    @Test
    fun everyClientServiceOfTheAnswerIsStored() {
        val context = RuntimeEnvironment.getApplication()
        // An account must exist before storing, because the stored form fields go into that user's
        // database; the user id given here decides which database that is.
        AccountPersistor(context).save(AccountDetails(7, "t", "r", "lund")) // form fields live in the user's database
        // Gson fills TParkingService by matching the JSON keys to its field names.
        val answer = Gson().fromJson(json, TParkingService::class.java)
        // The chosen service comes from an array holding only this answer. storeServices then
        // writes every section, and everything after this line only reads the stores back.
        LoginFacade.storeServices(context, LoginFacade.getFirstAvailableParkingService(arrayOf(answer)))

        val services = ClientServicesStore(context)
        assertEquals("shops", services.productsService.pathToPermitShops)
        // The unlock mode string is not kept as text; it surfaces as this boolean.
        assertTrue(services.productsService.requireLocationForPermitUnlock)
        assertEquals("agreement", services.payService.agreementUrl)
        // PaymentMethodStore takes no context. single() fails if the card method was stored twice
        // or not at all.
        assertEquals("card", PaymentMethodStore().paymentMethods.single().methodId)
        assertTrue(services.automaticReceiptService.hasAutomaticReceipt)
        // The charging and parking flags are read from singletons through getInstance(), not from
        // ClientServicesStore.
        assertTrue(ChargingFeatureStore.getInstance().hasChargingFeature)
        assertTrue(ParkingFeatureStore.getInstance().hasParkingFeature)
        // The string END_TIME becomes the SettingsService enum value, and extensionPeriodMinutes
        // stays a plain number (15).
        assertEquals(SettingsService.TIME_SELECTOR_TYPE.END_TIME, services.settingsService.timeSelectorType)
        assertEquals(15, services.settingsService.extensionPeriodMinutes)
        assertEquals("zones", services.zonesService.servicePath)
        assertTrue(services.facilitiesService.filterFacilitiesFeature)
        // The protocol string ESTIMOTE maps onto BeaconProtocolType. The Estimote id and token
        // from the JSON are not checked here.
        assertEquals(BeaconProtocolType.ESTIMOTE, services.beaconsFeature.beaconProtocolType)
        // The profile form is read from ClientServicesStore, while the feedback, register,
        // privacy, terms and waitlist forms below each come from their own store.
        assertEquals("name", services.updateProfileFeature.inputFieldDefinitions.single().fieldName)
        assertEquals("email", FeedbackServiceStore(context).get().inputFieldDefinitions.single().fieldName)
        assertEquals("regNo", RegisterServiceStore(context).get().inputFieldDefinitions.single().fieldName)
        assertEquals("user/delete", (PrivacyServiceStore(context).get()).pathToDeleteAccount)
        assertEquals("terms", TermsServiceStore(context).get().termsUrl)
        // The waitlist store exposes its fields as formFields, not inputFieldDefinitions.
        assertEquals("a", WaitlistServiceStore(context).get().formFields.single().fieldName)
    }
}
