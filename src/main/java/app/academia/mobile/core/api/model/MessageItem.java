/*
 * One message as Gson reads it from the messages call, filled by matching field names; setDate
 * lets the caller rewrite the date before it is stored.
 */
package app.academia.mobile.core.api.model;

public class MessageItem {

    private long messageId;
    private String subject;
    private String sender;
    private String date;

    public long getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getSender() {
        return sender;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
