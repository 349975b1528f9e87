/*
 * Lists the input kinds a form field can be shown and edited as.
 */
package no.evralia.cardboard.input;

public enum InputFieldType{
    TEXT,
    EMAIL,
    DIGITS,
    REGNUMBER,
    PASSWORD,
    MULTILINE,
    DATE,
    BOAT_ID,
    BOOL
}
