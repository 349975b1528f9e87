package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Message shown in a permit dialog.
 */
public class TDialogMessage implements Serializable {
    public String title;
    public String bigContent;
    public String smallContent;
}
