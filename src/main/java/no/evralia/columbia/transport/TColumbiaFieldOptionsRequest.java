package no.evralia.columbia.transport;

import java.io.Serializable;

/**
 * Class used to request possible options for a field in a form.
 */
public class TColumbiaFieldOptionsRequest implements Serializable {

}
