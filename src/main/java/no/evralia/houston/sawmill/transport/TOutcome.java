package no.evralia.houston.sawmill.transport;

import java.io.Serializable;

/**
 * One logged outcome; the app reads no fields of it.
 */
public class TOutcome implements Serializable {
}
