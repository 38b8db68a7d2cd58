/*
 * Message folders; MessageRecord.folder stores their name() strings, and getPage filters on them.
 */
package app.academia.mobile.core.model;

public enum MessageFolder {
    INBOX, SENT
}
