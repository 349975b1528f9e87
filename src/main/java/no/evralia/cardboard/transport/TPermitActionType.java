package no.evralia.cardboard.transport;

/**
 * Action the user can take on a permit.
 */
public enum TPermitActionType {
    EDIT,
    CANCEL,
    DELETE,
    UNLOCK,
    UPDATE_PAYMENT_METHOD,
    DIALOG,
    REALTIME_DIALOG
}
