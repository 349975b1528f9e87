package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * An action offered on a permit, with its button text.
 */
public class TPermitAction implements Serializable {
    public TPermitActionType type;
    public String name;
}
