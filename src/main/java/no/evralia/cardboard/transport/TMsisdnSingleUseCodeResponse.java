/*
 * Response to a single-use code, with a flag that asks to switch to demo.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TMsisdnSingleUseCodeResponse extends TBaseResponse {
    public boolean switchToDemo;
}
