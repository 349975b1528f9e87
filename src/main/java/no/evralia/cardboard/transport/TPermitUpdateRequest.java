package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Runs an action on a permit, e.g. unlocking a gate at a position.
 */
public class TPermitUpdateRequest implements Serializable {
    public String permitId;
    public TPermitActionType action;
    public TFormFieldValue[] formData;
    public String gateId;
    public TPosition position;
}
