/*
 * Enumerates the usage categories that input fields are grouped under.
 */
package no.evralia.cardboard.input;

public enum InputFieldUsageCategory{
    REGISTER,
    FEEDBACK,
    PERMIT,
    PROFILE, WAITLIST,
}
