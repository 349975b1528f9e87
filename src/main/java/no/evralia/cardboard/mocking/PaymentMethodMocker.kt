/*
 * Holds six fixed PaymentMethod fixtures for local development. They cover the card, invoice,
 * other and business categories, with two each for card and invoice. All are private values, built
 * once when the object is first used.
 */
package no.evralia.cardboard.mocking

import no.evralia.cardboard.main.payment.PaymentMethod
import no.evralia.cardboard.main.payment.PaymentOptionCategory

/**
 * Mocked payment methods for local development.
 */
@ParkoMockingClass
object PaymentMethodMocker {

    /**
     * The last argument is true only for methodCardAlta and methodOther. Card, other and business
     * entries pass a path or address as the fifth argument, while both invoice entries pass null.
     */
    private val methodCard = PaymentMethod(
        "greenpark-moonpark0",
        PaymentOptionCategory.PAYMENT_CARD,
        "Payment card",
        "Moonpark",
        "static/ccpay/agreement.html",
        false
    )

    private val methodInvoice = PaymentMethod(
        "greenpark-moonpark1",
        PaymentOptionCategory.INVOICE,
        "Invoice Agreement",
        "Moonpark",
        null,
        false
    )

    private val methodCardAlta = PaymentMethod(
        "greenpark-alta",
        PaymentOptionCategory.PAYMENT_CARD,
        "Payment card",
        "Alta",
        "static/ccpay/agreement.html",
        true
    )

    private val methodInvoiceAlta = PaymentMethod(
        "greenpark-alta1",
        PaymentOptionCategory.INVOICE,
        "Invoice Agreement",
        "Alta",
        null,
        false
    )

    private val methodOther = PaymentMethod(
        "greenpark-moonpark3",
        PaymentOptionCategory.OTHER,
        "Other payment method",
        "Moonpark",
        "static/ccpay/agreement.html",
        true
    )

    private val methodBusiness = PaymentMethod(
        "greenpark-moonpark4",
        PaymentOptionCategory.BUSINESS,
        "Business Agreement",
        "Moonpark",
        "https://www.example.com",
        false
    )

}
