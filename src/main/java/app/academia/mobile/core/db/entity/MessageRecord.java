/*
 * Realm entity for one stored message. MessageRepository filters these records by session and
 * folder, and the list flags them read when tapped.
 */
package app.academia.mobile.core.db.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A stored message: id is the server's message id, folder a MessageFolder name. */
public class MessageRecord extends RealmObject {

    /**
     * The primary key spans all sessions and folders, so one server message id maps to at most one
     * record.
     */
    @PrimaryKey
    private long id;
    private long sessionId;
    /**
     * Holds a MessageFolder name() string, which is the value getPage compares against.
     */
    private String folder;
    private String subject;
    private String sender;
    private String date;
    /**
     * The constructor does not set it, so a new record starts unread.
     */
    private boolean read;

    public MessageRecord(long id, long sessionId, String folder, String subject, String sender, String date) {
        this.id = id;
        this.sessionId = sessionId;
        this.folder = folder;
        this.subject = subject;
        this.sender = sender;
        this.date = date;
    }

    public long getId() {
        return id;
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

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
