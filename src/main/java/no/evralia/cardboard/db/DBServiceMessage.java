/*
 * Carries one service message as mutable fields, with a no-argument constructor, an all-field
 * constructor and a getter and setter per field. Every field is a nullable reference except
 * messageIsPinned, a primitive boolean that cannot be null and starts as false under the
 * no-argument constructor. The type and category are free-form Strings here, and nothing in the
 * class checks that they hold a valid name.
 */
package no.evralia.cardboard.db;

import java.util.Date;

/**
 * A stored service message (greenDAO entity of table SERVICE_MESSAGES); serviceMessageType is the ServiceMessageType name.
 */
public class DBServiceMessage {

    private String messageId;
    private String serviceMessageType;
    private String messageCategory;
    /**
     * Primitive, unlike every other field, so the pinned state is always true or false; the
     * no-argument constructor leaves it false.
     */
    private boolean messageIsPinned;
    /**
     * Both timestamps are held by reference, so changing a Date after passing it in also changes
     * the stored message.
     */
    private Date messageCreatedAt;
    private Date messageUpdatedAt;
    /**
     * The action URL and action text are separate fields, and either may be null independently of
     * the other.
     */
    private String messageActionUrl;
    private String messageActionText;
    private String messageTitle;
    private String messageDescription;

    public DBServiceMessage() {
    }

    /**
     * Ten positional parameters, eight of them Strings and two adjacent Dates, so a swapped
     * argument compiles silently; pass them in declaration order.
     */
    public DBServiceMessage(String messageId, String serviceMessageType, String messageCategory, boolean messageIsPinned, Date messageCreatedAt, Date messageUpdatedAt, String messageActionUrl, String messageActionText, String messageTitle, String messageDescription) {
        this.messageId = messageId;
        this.serviceMessageType = serviceMessageType;
        this.messageCategory = messageCategory;
        this.messageIsPinned = messageIsPinned;
        this.messageCreatedAt = messageCreatedAt;
        this.messageUpdatedAt = messageUpdatedAt;
        this.messageActionUrl = messageActionUrl;
        this.messageActionText = messageActionText;
        this.messageTitle = messageTitle;
        this.messageDescription = messageDescription;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getServiceMessageType() {
        return serviceMessageType;
    }

    public void setServiceMessageType(String serviceMessageType) {
        this.serviceMessageType = serviceMessageType;
    }

    public String getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(String messageCategory) {
        this.messageCategory = messageCategory;
    }

    public boolean getMessageIsPinned() {
        return messageIsPinned;
    }

    public void setMessageIsPinned(boolean messageIsPinned) {
        this.messageIsPinned = messageIsPinned;
    }

    public Date getMessageCreatedAt() {
        return messageCreatedAt;
    }

    public void setMessageCreatedAt(Date messageCreatedAt) {
        this.messageCreatedAt = messageCreatedAt;
    }

    public Date getMessageUpdatedAt() {
        return messageUpdatedAt;
    }

    public void setMessageUpdatedAt(Date messageUpdatedAt) {
        this.messageUpdatedAt = messageUpdatedAt;
    }

    public String getMessageActionUrl() {
        return messageActionUrl;
    }

    public void setMessageActionUrl(String messageActionUrl) {
        this.messageActionUrl = messageActionUrl;
    }

    public String getMessageActionText() {
        return messageActionText;
    }

    public void setMessageActionText(String messageActionText) {
        this.messageActionText = messageActionText;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

}
