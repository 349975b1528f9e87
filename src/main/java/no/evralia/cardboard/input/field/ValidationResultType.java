/*
 * Outcomes of validating a field: VALID or one of four failure reasons.
 */
package no.evralia.cardboard.input.field;

public enum ValidationResultType {
    INVALID_EMPTY, INVALID_EMAIL, INVALID_DIGITS, INVALID_CONSENT, VALID
}
