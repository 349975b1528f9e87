package no.evralia.cardboard.transport;

/**
 * What choosing an element of a permit page section does.
 */
public enum TPermitShopAction {
    PURCHASE,
    SELECT,
    NEXT_PAGE
}
