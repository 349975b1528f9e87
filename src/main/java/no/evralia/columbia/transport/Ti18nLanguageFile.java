/*
 * Empty serializable transport type with no fields or methods.
 */
package no.evralia.columbia.transport;

import java.io.Serializable;

public class Ti18nLanguageFile implements Serializable {
}
