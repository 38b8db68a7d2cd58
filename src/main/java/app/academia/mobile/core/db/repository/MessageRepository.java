/*
 * Singleton of message queries over the shared realm from RealmProvider. Queries return
 * RealmResults filtered by session and, for paging, also by folder. saveMessage builds a record
 * from a network item.
 */
package app.academia.mobile.core.db.repository;

import android.content.Context;

import app.academia.mobile.core.api.model.MessageItem;
import app.academia.mobile.core.db.entity.MessageRecord;
import app.academia.mobile.core.model.MessageFolder;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class MessageRepository {

    private static MessageRepository instance;

    private final Realm realm;

    private MessageRepository(Context context) {
        realm = RealmProvider.getInstance(context).getRealm();
    }

    /**
     * The first context passed in builds the instance; later calls ignore their argument.
     */
    public static synchronized MessageRepository getInstance(Context context) {

        if (instance == null) {
            instance = new MessageRepository(context);
        }

        return instance;
    }

    public RealmResults<MessageRecord> getAllMessages(long sessionId) {
        // Covers both folders, so an unread count taken from it spans received and sent messages.
        return realm.where(MessageRecord.class).equalTo("sessionId", sessionId).findAll();
    }

    public RealmResults<MessageRecord> getPage(long sessionId, MessageFolder folder, int offset) {
        // Returns every record of that session and folder whose id is at most offset, newest
        // first, with no size limit. Example: with ids 1 to 14 and an offset of 10, it yields 10
        // down to 1.
        return realm.where(MessageRecord.class)
                .equalTo("sessionId", sessionId)
                .equalTo("folder", folder.name())
                .lessThanOrEqualTo("id", offset)
                .sort("id", Sort.DESCENDING)
                .findAll();
    }

    public boolean exists(long messageId) {
        // There is no session filter, because the id is the primary key across all sessions.
        return realm.where(MessageRecord.class).equalTo("id", messageId).findFirst() != null;
    }

    public MessageRecord saveMessage(long sessionId, MessageItem item, MessageFolder folder) {
        return new MessageRecord(item.getMessageId(), sessionId, folder.name(), item.getSubject(), item.getSender(),
                item.getDate());
    }
}
