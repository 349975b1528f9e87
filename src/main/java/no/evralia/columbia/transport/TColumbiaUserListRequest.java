package no.evralia.columbia.transport;

import java.io.Serializable;

/**
 * Used to get a list of users matching a set of criteria.
 */
public class TColumbiaUserListRequest implements Serializable {

}
