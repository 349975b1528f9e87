package no.evralia.cardboard.main.servicemessage.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A notice from the billboard service. Two messages are the same when id and update time match,
 * so a message edited on the server after it was dismissed is shown again.
 */
public class ServiceMessage implements Serializable {
    public String messageId;
    public String messageTitle;
    public String messageDescription;
    public Date messageCreatedAt;
    public boolean messageIsPinned;
    public ServiceMessageType serviceMessageType;
    public String messageCategory;
    public Date messageUpdatedAt;
    public String messageActionUrl;
    public String messageActionText;

    public ServiceMessage(String messageId, String messageTitle, String messageDescription, Date messageCreatedAt,
                          boolean messageIsPinned) {
        this.messageId = messageId;
        this.messageTitle = messageTitle;
        this.messageDescription = messageDescription;
        this.messageCreatedAt = messageCreatedAt;
        this.messageIsPinned = messageIsPinned;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServiceMessage)) return false;
        ServiceMessage other = (ServiceMessage) o;
        return Objects.equals(messageId, other.messageId) && Objects.equals(messageUpdatedAt, other.messageUpdatedAt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageId, messageUpdatedAt);
    }
}
