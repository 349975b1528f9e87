/*
 * Serializable transport type with no fields or methods of its own.
 */
package no.evralia.columbia.transport;

import java.io.Serializable;

public  class TColumbiaFormFieldValue  implements Serializable{
}
