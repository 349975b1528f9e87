/*
 * Four categories a payment option can be classed as: card, business, invoice or other.
 */
package no.evralia.cardboard.main.payment;

public enum PaymentOptionCategory {
    PAYMENT_CARD,
    BUSINESS,
    INVOICE,
    OTHER
}
