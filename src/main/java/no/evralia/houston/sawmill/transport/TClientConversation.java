package no.evralia.houston.sawmill.transport;

import java.io.Serializable;

/**
 * One logged client conversation; the app reads no fields of it.
 */
public class TClientConversation implements Serializable {
}
