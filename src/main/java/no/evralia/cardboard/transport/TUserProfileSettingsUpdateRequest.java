package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Saves the user's receipt settings.
 */
public class TUserProfileSettingsUpdateRequest implements Serializable {
    public TUserSettings userProfile;
}
