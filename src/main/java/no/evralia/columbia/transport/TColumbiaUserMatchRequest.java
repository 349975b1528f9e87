package no.evralia.columbia.transport;

import java.io.Serializable;

/**
 * Used to check if a user exists.
 */
public class TColumbiaUserMatchRequest implements Serializable{

}
