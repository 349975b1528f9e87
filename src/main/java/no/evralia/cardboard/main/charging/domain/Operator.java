/*
 * Plain value with three final public fields set once by the constructor; nothing checks for null,
 * so any of them may be null.
 */
package no.evralia.cardboard.main.charging.domain;

import java.io.Serializable;

/** The company running a charging zone. */
public class Operator implements Serializable {
    public final String id;
    public final String logoUrl;
    public final String name;

    public Operator(String id, String logoUrl, String name) {
        this.id = id;
        this.logoUrl = logoUrl;
        this.name = name;
    }
}
