package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Product group of the old product list; the app reads no fields of it.
 */
public class TPermitProductGroup implements Serializable {
}
