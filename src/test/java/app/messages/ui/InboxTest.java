/*
 * Tests of the received and sent screens against AppTest's stub data for session 7. They cover
 * launching, switching screens, listing and paging stored messages, and refreshing online and
 * offline. They also cover syncing stored messages as read and marking a tapped row read, with the
 * unread count shown in the subtitle.
 */
package app.messages.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import academia.bracu.com.academia.R;
import app.academia.mobile.core.db.entity.MessageRecord;
import app.academia.mobile.core.db.repository.MessageRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InboxTest extends AppTest {

    private static final int RECEIVED = R.id.action_received, SENT = R.id.action_sent;

    private static List<MessageRecord> stored() {
        // All stored records of session 7, from both folders.
        return MessageRepository.getInstance(RuntimeEnvironment.getApplication()).getAllMessages(7);
    }

    private static long unread() {
        return stored().stream().filter(message -> !message.isRead()).count();
    }

    private RecyclerView list(int screen) {
        return view(screen, R.id.rv_messages);
    }

    private CharSequence firstSubject(int screen) {
        return ((TextView) row(list(screen)).findViewById(R.id.tv_subject)).getText();
    }

    /**
     * Returning to a screen that was already made reuses its tagged fragment, and the title has to
     * follow every switch.
     */
    @Test
    public void startsOnReceivedAndTheMenuSwitchesScreens() {
        launch(7);
        assertEquals("Received messages", activity.getTitle());
        select(SENT);
        assertEquals("Sent messages", activity.getTitle());
        select(R.id.action_outbox);
        assertEquals("Message outbox", activity.getTitle());
        select(RECEIVED);
        assertEquals("Received messages", activity.getTitle());
        select(R.id.action_outbox);
        assertEquals("Message outbox", activity.getTitle());
    }

    /**
     * The default data has received ids 1 to 11, with 11's subject empty. Nine rows are expected,
     * newest first starting at Notice 10. The stub's date carries no time, so the stored one is
     * expected to gain a 00:00:00 part.
     */
    @Test
    public void firstOpenFetchesStoresAndListsTheFolder() {
        launch(7);
        assertEquals(9, rows(list(RECEIVED)));
        assertEquals("Notice 10", firstSubject(RECEIVED));
        assertEquals("2026-12-01 00:00:00", stored().get(0).getDate());
        assertEquals(View.GONE, view(RECEIVED, R.id.tv_empty).getVisibility());

        // Session 8 is expected to list nothing, so the empty label shows.
        launch(8);
        assertEquals(View.VISIBLE, view(RECEIVED, R.id.tv_empty).getVisibility());
    }

    /**
     * Offline, switching to sent only shows a toast, and a relaunch still lists the nine stored
     * received messages as unread. Once online, a launch that finds stored messages leaves none
     * unread.
     */
    @Test
    public void openingWithStoredMessagesSyncsThemAsRead() {
        launch(7);
        setOnline(false);
        select(SENT);
        assertEquals("No network connection", toast());
        assertEquals(9, unread());
        launch(7);
        assertEquals(9, rows(list(RECEIVED)));

        setOnline(true);
        launch(7);
        assertEquals(0, unread());
    }

    @Test
    public void refreshFetchesTheFolderOnlyWhenOnline() {
        launch(7);
        select(SENT);
        setOnline(false);
        select(R.id.action_refresh);
        assertEquals("No network connection", toast());
        assertEquals(0, rows(list(SENT)));

        // Sent ids are 20 to 22, so three rows appear with the highest id first.
        setOnline(true);
        select(R.id.action_refresh);
        assertEquals(3, rows(list(SENT)));
        assertEquals("Sent 22", firstSubject(SENT));

        // A refresh cut off by recreating the activity still has to let await finish.
        turn(() -> shadowOf(activity).clickMenuItem(R.id.action_refresh));
    }

    /**
     * serve(14) on the same port adds received ids 12 to 14. The expected row counts are 12, then
     * 4 after next, then 13 after previous.
     */
    @Test
    public void pagingBarMovesThroughOlderMessages() throws Exception {
        launch(7);
        assertEquals(View.GONE, view(RECEIVED, R.id.layout_paging).getVisibility());

        server.stop();
        server = serve(14);
        select(R.id.action_refresh);
        assertEquals(12, rows(list(RECEIVED)));
        assertEquals(View.VISIBLE, view(RECEIVED, R.id.layout_paging).getVisibility());
        assertFalse(view(RECEIVED, R.id.btn_previous).isEnabled());

        click(view(RECEIVED, R.id.btn_next));
        assertEquals("Notice 4", firstSubject(RECEIVED));
        assertEquals(4, rows(list(RECEIVED)));
        assertTrue(view(RECEIVED, R.id.btn_previous).isEnabled());

        click(view(RECEIVED, R.id.btn_previous));
        assertEquals(13, rows(list(RECEIVED)));
    }

    /**
     * A refresh must not reset the tapped row's read flag, and with the server stopped the failed
     * call leaves the empty label showing.
     */
    @Test
    public void refreshKeepsStoredMessagesAndAFailedCallShowsTheEmptyLabel() {
        launch(7);
        click(row(list(RECEIVED)));
        select(R.id.action_refresh);
        assertEquals(8, unread());

        server.stop();
        select(R.id.action_refresh);
        assertEquals(View.VISIBLE, view(RECEIVED, R.id.tv_empty).getVisibility());
    }

    /**
     * Tapping the newest row through MessageListAdapter is expected to drop the subtitle from 9 to
     * 8 unread and store the change.
     */
    @Test
    public void tappingAnUnreadRowMarksItReadAndUpdatesTheCount() {
        launch(7);
        assertEquals("9 unread", activity.getActionBar().getSubtitle());

        click(row(list(RECEIVED)));
        assertEquals("8 unread", activity.getActionBar().getSubtitle());
        assertEquals(8, unread());
    }
}
