/*
 * Response wrapping the user settings object in a field named userProfile.
 */
package no.evralia.cardboard.transport;

import no.evralia.columbia.transport.TBaseResponse;

public class TUserSettingsResponse extends TBaseResponse {
    public TUserSettings userProfile;
}
