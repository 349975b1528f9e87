/*
 * Response holding a public cursor string and a TClientConversation array on top of TBaseResponse.
 */
package no.evralia.houston.sawmill.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TClientConversationLogQueryResponse extends TBaseResponse {

    public String cursor;
    public TClientConversation[] clientConversationList;


}
