/*
 * Empty serializable transport type declaring no fields or methods.
 */
package no.evralia.columbia.transport;

import java.io.Serializable;

public class TColumbiaFormField implements Serializable{
}
