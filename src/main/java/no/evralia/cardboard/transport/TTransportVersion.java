/*
 * Serializable holder of the transport's name and its current, minimum and maximum version strings
 * as public constants.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TTransportVersion implements Serializable {

    /**
     * Only a no-argument constructor; the constants are reached statically without creating an
     * instance.
     */
    public TTransportVersion() {

    }
    public static final String TRANSPORT_NAME = "Cardboard";
    public static final String CURRENT_VERSION = "1.3.38";
    public static final String MINIMUM_VERSION = "1.2";

    public static final String MAXIMUM_VERSION = "1.3.999";
}
