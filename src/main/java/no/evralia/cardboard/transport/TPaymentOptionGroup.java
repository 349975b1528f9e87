package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Group of payment options for a permit payment; the app reads no fields of it.
 */
public class TPaymentOptionGroup implements Serializable {
}
