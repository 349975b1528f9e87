/*
 * Serializable transport type with no fields or methods declared.
 */
package no.evralia.columbia.transport;

import java.io.Serializable;

public class Ti18nMessage implements Serializable {

}
