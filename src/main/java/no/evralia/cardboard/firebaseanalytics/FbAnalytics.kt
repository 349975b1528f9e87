/*
 * Each public method names one event and, for some, packs one parameter into a Bundle before
 * handing both to the private log helper, the only place that calls Firebase. @JvmStatic lets Java
 * callers use the methods as plain static calls on FbAnalytics. Events with a custom parameter use
 * the key constants below. The two value events use Firebase's standard VALUE parameter instead.
 */
package no.evralia.cardboard.firebaseanalytics

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Usage events sent to Firebase Analytics. Event names are the method names in snake case without
 * the "log" prefix, e.g. logShowFeedback sends "show_feedback". A null context sends nothing.
 */
object FbAnalytics {
    /**
     * Custom parameter keys. PARAM_NAME is shared by the facility list, facility map and layer
     * point click events, which differ only in their event name.
     */
    private const val PARAM_FIELD_NAME = "field_name"
    private const val PARAM_ZONE_ID = "zone_id"
    private const val PARAM_NAME = "name"
    private const val PARAM_ACCEPTED = "accepted"
    private const val PARAM_DURATION_SECONDS = "duration_seconds"

    /**
     * Events without a parameter pass no Bundle, so log forwards null params to logEvent.
     */
    @JvmStatic
    fun logShowUserProfileUpdateForm(context: Context?) = log(context, "show_user_profile_update_form")

    @JvmStatic
    fun logDoUserProfileUpdated(context: Context?) = log(context, "do_user_profile_updated")

    @JvmStatic
    fun logShowFeedback(context: Context?) = log(context, "show_feedback")

    @JvmStatic
    fun logDoSendFeedback(context: Context?) = log(context, "do_send_feedback")

    @JvmStatic
    fun logShowProductTerms(context: Context?) = log(context, "show_product_terms")

    /**
     * The exact alarm events cover the info screen, the activated screen and the settings, skip,
     * message and remove message buttons, each sent without parameters.
     */
    @JvmStatic
    fun logShowExactAlarmActivatedScreen(context: Context?) = log(context, "show_exact_alarm_activated_screen")

    @JvmStatic
    fun logShowExactAlarmInfoScreen(context: Context?) = log(context, "show_exact_alarm_info_screen")

    @JvmStatic
    fun logExactAlarmOpenSettingsPressed(context: Context?) = log(context, "exact_alarm_open_settings_pressed")

    @JvmStatic
    fun logExactAlarmSkipPressed(context: Context?) = log(context, "exact_alarm_skip_pressed")

    @JvmStatic
    fun logExactAlarmRemoveMessagePressed(context: Context?) = log(context, "exact_alarm_remove_message_pressed")

    @JvmStatic
    fun logExactAlarmMessagePressed(context: Context?) = log(context, "exact_alarm_message_pressed")

    /**
     * Permit page events for next, checked and purchase clicks carry no parameters, so they do not
     * say which element was used.
     */
    @JvmStatic
    fun logPermitPageElementNextClicked(context: Context?) = log(context, "permit_page_element_next_clicked")

    @JvmStatic
    fun logPermitPageElementChecked(context: Context?) = log(context, "permit_page_element_checked")

    @JvmStatic
    fun logPermitPageElementPurchaseClicked(context: Context?) = log(context, "permit_page_element_purchase_clicked")

    @JvmStatic
    fun logDoAcceptLocationPermission(context: Context?) = log(context, "do_accept_location_permission")

    @JvmStatic
    fun logDoDeclineLocationPermission(context: Context?) = log(context, "do_decline_location_permission")

    @JvmStatic
    fun logShowOrderHistory(context: Context?) = log(context, "show_order_history")

    @JvmStatic
    fun logShowOrderDetails(context: Context?) = log(context, "show_order_details")

    @JvmStatic
    fun logDoSendOrderReceipt(context: Context?) = log(context, "do_send_order_receipt")

    @JvmStatic
    fun logShowChargingForm(context: Context?) = log(context, "show_charging_form")

    @JvmStatic
    fun logShowSelectPayment(context: Context?) = log(context, "show_select_payment")

    @JvmStatic
    fun logShowPaymentMethods(context: Context?) = log(context, "show_payment_methods")

    @JvmStatic
    fun logDoAddPayment(context: Context?) = log(context, "do_add_payment")

    @JvmStatic
    fun logDoDeletePayment(context: Context?) = log(context, "do_delete_payment")

    @JvmStatic
    fun logDoServiceMessageActionClick(context: Context?) = log(context, "do_service_message_action_click")

    @JvmStatic
    fun logDoServiceMessageDismissClick(context: Context?) = log(context, "do_service_message_dismiss_click")

    @JvmStatic
    fun logDoEditProduct(context: Context?) = log(context, "do_edit_product")

    @JvmStatic
    fun logDoSelectFacilitiesMapView(context: Context?) = log(context, "do_select_facilities_map_view")

    @JvmStatic
    fun logDoSelectFacilitiesListView(context: Context?) = log(context, "do_select_facilities_list_view")

    @JvmStatic
    fun logShowFacilities(context: Context?) = log(context, "show_facilities")

    /**
     * A null fieldName is still put into the Bundle, as a null entry under field_name.
     */
    @JvmStatic
    fun logDoFieldInfoIconClick(context: Context?, fieldName: String?) =
        log(context, "do_field_info_icon_click", Bundle().apply { putString(PARAM_FIELD_NAME, fieldName) })

    /**
     * The user's choice goes under accepted as a boolean, true when they accepted.
     */
    @JvmStatic
    fun logParkingAssistantOnBoardingChoice(context: Context?, didAccept: Boolean) =
        log(context, "parking_assistant_on_boarding_choice", Bundle().apply { putBoolean(PARAM_ACCEPTED, didAccept) })

    /**
     * The price is sent as the event value; a parking without a price sends no value.
     */
    @JvmStatic
    fun logDoStopParking(context: Context?, price: Double?) =
        log(context, "do_stop_parking", Bundle().apply { price?.let { putDouble(FirebaseAnalytics.Param.VALUE, it) } })

    /**
     * The fee is sent in major units as the event value, e.g. 1250 cents as 12.5.
     */
    @JvmStatic
    fun logDoStopCharging(context: Context?, feeCents: Int) =
        log(context, "do_stop_charging", Bundle().apply { putDouble(FirebaseAnalytics.Param.VALUE, feeCents / 100.0) })

    /**
     * The zone id goes under zone_id; a null id is put in as a null entry, as for the name events
     * below.
     */
    @JvmStatic
    fun logDoStartCharging(context: Context?, chargingZoneId: String?) =
        log(context, "do_start_charging", Bundle().apply { putString(PARAM_ZONE_ID, chargingZoneId) })

    /**
     * The Int is widened with toLong before putLong, so 90 seconds is sent as the long 90.
     */
    @JvmStatic
    fun logParkingFacilitySessionDuration(context: Context?, seconds: Int) =
        log(context, "parking_facility_session_duration", Bundle().apply { putLong(PARAM_DURATION_SECONDS, seconds.toLong()) })

    /**
     * The facility name goes under the shared name key, as does the map click below.
     */
    @JvmStatic
    fun logDoParkingFacilityListClick(context: Context?, facilityName: String?) =
        log(context, "do_parking_facility_list_click", Bundle().apply { putString(PARAM_NAME, facilityName) })

    @JvmStatic
    fun logDoParkingFacilityMapClick(context: Context?, facilityName: String?) =
        log(context, "do_parking_facility_map_click", Bundle().apply { putString(PARAM_NAME, facilityName) })

    /**
     * Sends the point's name under the same name key as the facility clicks.
     */
    @JvmStatic
    fun logDoLayerPointMapClick(context: Context?, pointName: String?) =
        log(context, "do_layer_point_map_click", Bundle().apply { putString(PARAM_NAME, pointName) })

    /**
     * The default null params lets the event-only methods call this with two arguments.
     */
    private fun log(context: Context?, event: String, params: Bundle? = null) {
        // Returns before touching Firebase when the context is null, so callers may pass a
        // nullable context without checking it.
        context ?: return
        try {
            // The instance is fetched on every event. The catch below covers a RuntimeException
            // thrown by getInstance as well as by logEvent.
            FirebaseAnalytics.getInstance(context).logEvent(event, params)
        } catch (e: RuntimeException) {
            // Analytics must never break the screen that reports the event.
            Log.w("FbAnalytics", "Could not log $event", e)
        }
    }
}
