package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Permit shop of the old product list; the app reads no fields of it.
 */
public class TPermitShop implements Serializable {
}
