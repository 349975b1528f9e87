package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Operator of a charging site.
 */
public class TOperator implements Serializable {
    public String id;
    public String logoUrl;
    public String name;
}
