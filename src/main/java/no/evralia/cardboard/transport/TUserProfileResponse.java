/*
 * Response carrying the user profile as an array of form fields.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TUserProfileResponse extends TBaseResponse {
    public TFormField fields[];
}
