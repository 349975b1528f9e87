/*
 * Serializable transport type declaring no fields or methods at all.
 */
package no.evralia.columbia.transport;

import java.io.Serializable;

public class Ti18nLanguageKey implements Serializable {
}
