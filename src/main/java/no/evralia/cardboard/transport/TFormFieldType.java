package no.evralia.cardboard.transport;

/**
 * Input type of a form field; PLATENO is a licence plate number.
 */
public enum TFormFieldType {
    TEXT,
    PASSWORD,
    EMAIL,
    DIGITS,
    PLATENO,
    DATE,
    BOAT_ID,
    BOOL,
    MULTILINE
}
