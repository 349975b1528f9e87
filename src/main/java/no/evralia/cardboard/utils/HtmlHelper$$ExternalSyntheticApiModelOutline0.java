/*
 * Final class with no fields or methods.
 */
package no.evralia.cardboard.utils;

public final class HtmlHelper$$ExternalSyntheticApiModelOutline0 {
}
