/*
 * Builds display strings for a permit card: joined registration numbers or boat ids taken from
 * input fields, plus formatted dates for valid-from, valid-to, binding time and renewal. Each
 * builder returns null when its line has nothing to show. Expiry dates that DurationHelper reports
 * as midnight are moved back one second before formatting.
 */
package no.evralia.cardboard.main.product.permit.view

import android.text.format.DateUtils

import no.evralia.cardboard.input.InputFieldType
import no.evralia.cardboard.input.field.InputFieldDefinition
import no.evralia.cardboard.main.product.permit.Permit
import no.evralia.cardboard.main.product.permit.Subscription
import no.evralia.cardboard.utils.date.DateFormatter
import no.evralia.cardboard.utils.date.DurationHelper

import java.util.Date

object PermitCardViewUtils {

    fun buildRegNumberValues(inputFieldDefinitions: List<InputFieldDefinition>?): String? {
        return inputFieldDefinitions?.filterByFieldTypeAndJoinToStringOrNull(InputFieldType.REGNUMBER)
    }

    fun buildBoatValues(inputFieldDefinitions: List<InputFieldDefinition>?): String? {
        return inputFieldDefinitions?.filterByFieldTypeAndJoinToStringOrNull(InputFieldType.BOAT_ID)
    }

    /**
     * For example, matching values "AB123", null and "CD456" give "AB123, CD456". When no non-null
     * value matches, the result is null rather than an empty string.
     */
    private fun List<InputFieldDefinition>.filterByFieldTypeAndJoinToStringOrNull(fieldType: InputFieldType): String? {
        return this.filter { it.inputFieldType == fieldType }
            .mapNotNull { it.fieldValue }
            .takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
    }

    fun createValidFromText(permit: Permit): String? {
        // A start time is shown only if it is later than the current time. Past or current start
        // times give null.
        return if (isInFuture(permit.validFrom)) {
            DateFormatter.getFormattedDateTime(permit.validFrom.time)
        } else null
    }

    fun createValidToText(permit: Permit): String? {
        // A valid-to date is shown only when the subscription is null or has no renewsAt, and the
        // permit has an expiresAt.
        return if (doesNotRenewInFuture(permit.subscription) && permit.expiresAt != null) {
            DateFormatter.getFormattedDateTime(adjustIfMidnight(permit.expiresAt).time)
        } else null
    }

    fun createBindingTimeText(permit: Permit): String? {
        return if (shouldShowBindingTime(permit) && permit.subscription?.expiresAt != null) {
            DateFormatter.getFormattedDateTime(adjustIfMidnight(permit.subscription.expiresAt!!).time)
        } else null
    }

    fun createRenewsText(permit: Permit): String? {
        return permit.subscription?.renewsAt?.let { DateFormatter.getFormattedDateTime(it.time) }
    }

    private fun doesNotRenewInFuture(subscription: Subscription?): Boolean {
        return subscription?.renewsAt == null
    }

    private fun isInFuture(date: Date?): Boolean {
        return System.currentTimeMillis() < (date?.time ?: 0L)
    }

    private fun adjustIfMidnight(date: Date): Date {
        // An end at 00:00:00 is formatted as 23:59:59 of the previous day, so the shown date is
        // the last day covered.
        return if (DurationHelper.isMidnight(date)) Date(date.time - DateUtils.SECOND_IN_MILLIS) else date
    }

    private fun shouldShowBindingTime(permit: Permit): Boolean {
        // Elvis binds tighter than >, so this compares the subscription expiry with the permit
        // expiry, treating null as 0. A subscription that ends after the permit shows the binding
        // time. A missing subscription expiry gives 0, which never wins.
        return permit.subscription?.expiresAt?.time ?: 0L > permit.expiresAt?.time ?: 0L
    }
}
