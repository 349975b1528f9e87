package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Saves the user's profile form.
 */
public class TUserProfileUpdateRequest implements Serializable {
    public TFormFieldValue[] fields;
}
