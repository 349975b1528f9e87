/*
 * Stateless helpers for lists of payment methods. They pick an icon per category, keep only the
 * categories a client may configure itself (payment card and invoice), and work out which methods
 * can still be added given the options already registered. A method counts as taken when any
 * registered option shares its category and the method does not allow multiple;
 * getAccessiblePaymentMethods drops exactly the methods that PaymentMethodSelectDialogFragment
 * shows as disabled.
 */
package no.evralia.cardboard.main.payment

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import no.evralia.cardboard.main.payment.PaymentOptionCategory.BUSINESS
import no.evralia.cardboard.main.payment.PaymentOptionCategory.INVOICE
import no.evralia.cardboard.main.payment.PaymentOptionCategory.OTHER
import no.evralia.cardboard.main.payment.PaymentOptionCategory.PAYMENT_CARD
import no.evralia.parko.lund.R

object PaymentUtils {
    private val clientConfigurableMethodCategories = listOf(PAYMENT_CARD, INVOICE)

    @JvmStatic
    fun getPaymentMethodIcon(context: Context, category: PaymentOptionCategory?): Drawable? {
        // The when covers null and every enum constant with no else branch, so a new category must
        // get its own branch. Null and OTHER use the same icon.
        return when (category) {
            null -> ContextCompat.getDrawable(context, R.drawable.ic_payment_other_brand)
            PAYMENT_CARD -> {
                ContextCompat.getDrawable(context, R.drawable.ic_payment_private_brand)
            }
            BUSINESS -> {
                ContextCompat.getDrawable(context, R.drawable.ic_payment_buisness)
            }
            INVOICE -> {
                ContextCompat.getDrawable(context, R.drawable.ic_payment_invoice)
            }
            OTHER -> {
                ContextCompat.getDrawable(context, R.drawable.ic_payment_other_brand)
            }
        }
    }

    @JvmStatic
    fun getAllClientConfigurableMethods(allPaymentMethods: List<PaymentMethod>): List<PaymentMethod> {
        val clientConfigurableMethods = mutableListOf<PaymentMethod>()
        for (paymentMethod in allPaymentMethods) {
            // Input order is kept; BUSINESS and OTHER methods are dropped.
            if (clientConfigurableMethodCategories.contains(paymentMethod.category)) {
                clientConfigurableMethods.add(paymentMethod)
            }
        }
        return clientConfigurableMethods
    }

    @JvmStatic
    fun getAccessiblePaymentMethods(allPaymentMethods: List<PaymentMethod>, registeredPaymentOptions: List<PaymentOption>): List<PaymentMethod> {
        val paymentMethods = mutableListOf<PaymentMethod>()
        for (paymentMethod in getAllClientConfigurableMethods(allPaymentMethods)) {
            // Example: a PAYMENT_CARD method with allowMultiple false is dropped once a card
            // option is registered, but kept if it allows multiple or if no card option exists.
            if (!(paymentMethod.hasRegisteredOption(registeredPaymentOptions) && !paymentMethod.allowMultiple)) {
                paymentMethods.add(paymentMethod)
            }
        }
        return paymentMethods
    }

    @JvmStatic
    fun hasAccessiblePaymentMethods(allPaymentMethods: List<PaymentMethod>, registeredPaymentOptions: List<PaymentOption>): Boolean {
        // True only when at least one client-configurable method can still be added.
        return getAccessiblePaymentMethods(allPaymentMethods, registeredPaymentOptions).isNotEmpty()
    }

    fun PaymentMethod.hasRegisteredOption(registeredPaymentOptions: List<PaymentOption>): Boolean {
        // Matching is by category only; an empty list of options gives false.
        return registeredPaymentOptions.any { it.category == this.category }
    }
}
