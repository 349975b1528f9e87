/*
 * Orders payment options by expiry time with the latest first, breaking ties alphabetically by
 * caption; options without an expiry date come after all dated ones, because the descending order
 * reverses Kotlin's nulls-first rule.
 */
package no.evralia.cardboard.main.payment.list

import kotlin.collections.sortedWith

import no.evralia.cardboard.main.payment.PaymentOption

object PaymentOptionsListSorter {
    @JvmStatic
    fun sortPaymentOptions(paymentOptions: List<PaymentOption>) : List<PaymentOption> {
        val compareByExpiryDate: Comparator<PaymentOption> =
            compareByDescending { it.expiryDate?.time }
        val compareByCaption = compareBy<PaymentOption> { it.caption }
        val comparator = compareByExpiryDate
            .then(compareByCaption)
        return paymentOptions.sortedWith(comparator)
    }
}
