/*
 * Push send response: TBaseResponse plus one public summary string field.
 */
package no.evralia.houston.push.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TPushSendResponse extends TBaseResponse {
    public String summary;

}
