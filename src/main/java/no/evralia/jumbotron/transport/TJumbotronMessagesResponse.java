package no.evralia.jumbotron.transport;

import no.evralia.columbia.transport.TBaseResponse;

/**
 * Billboard (service) messages for the app.
 */
public class TJumbotronMessagesResponse extends TBaseResponse {
    public TJumbotronMessage[] messages;
}
