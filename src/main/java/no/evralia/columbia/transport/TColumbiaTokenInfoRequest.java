package no.evralia.columbia.transport;

import java.io.Serializable;

/**
 * Used to get the current state of a token.
 */
public class TColumbiaTokenInfoRequest implements Serializable {
}
