package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Section of a permit page; action applies to all its elements.
 */
public class TPermitPageSection implements Serializable {
    public String title;
    public TPermitShopAction action;
    public TPermitPageElement[] elements;
}
