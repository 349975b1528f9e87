/*
 * One named action on a permit, typed by PermitActionType.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;

public class PermitAction implements Serializable {
    public PermitActionType type;
    public String name;

    public PermitAction() {
    }
}
