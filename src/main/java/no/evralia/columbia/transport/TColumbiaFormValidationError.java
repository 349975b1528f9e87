/*
 * Empty serializable transport type; it declares no fields or methods.
 */
package no.evralia.columbia.transport;

import java.io.Serializable;

public class TColumbiaFormValidationError implements Serializable {
}
