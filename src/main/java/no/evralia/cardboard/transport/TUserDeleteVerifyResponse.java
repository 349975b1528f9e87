/*
 * Response to a delete verification, carrying a title and message text.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TUserDeleteVerifyResponse extends TBaseResponse {
    public String title;
    public String message;
}
