package no.evralia.jumbotron.transport;

import java.io.Serializable;

/**
 * One billboard message; createdAt and updatedAt are "yyyy-MM-dd HH:mm:ss".
 */
public class TJumbotronMessage implements Serializable {
    public String id;
    public String subject;
    public String text;
    public String createdAt;
    public String updatedAt;
    public boolean pinned;
    public TJumbotronMessageType type;
    public String category;
    public String actionUrl;
    public String actionText;
}
