/*
 * The kinds of action a permit card can offer.
 */
package no.evralia.cardboard.main.product.permit;

public enum PermitActionType {
    EDIT,
    CANCEL,
    DELETE,
    UNLOCK,
    UPDATE_PAYMENT_METHOD,
    DIALOG,
    REALTIME_DIALOG
}
