/*
 * Empty serializable transport type; it has no members of its own.
 */
package no.evralia.columbia.transport;

import java.io.Serializable;

public class Ti18nLocale implements Serializable {

}
