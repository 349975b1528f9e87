package no.evralia.cardboard.transport;

public enum TPaymentOptionCategory {
    /**
     * Aka debet/credit card
     */
    PAYMENT_CARD,
    /**
     * Aka paid by business
     */
    BUSINESS,
    /**
     * Aka paid by invoice
     */
    INVOICE,
    /**
     * Catch-all for options that fit none of the categories above.
     */
    OTHER
}
