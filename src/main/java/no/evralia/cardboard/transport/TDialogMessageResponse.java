/*
 * Response body that wraps one dialog message on top of the base fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TDialogMessageResponse extends TBaseResponse {
    public TDialogMessage dialogMessage;
}
