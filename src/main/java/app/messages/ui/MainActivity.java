/*
 * Hosts the message screens. onCreate stores the session from its launch intent in
 * SessionInfo.current, then adds the received-messages fragment. The received, sent and outbox
 * menu items all go through show, which hides every fragment and shows the one tagged with that
 * item's id. show creates a fragment only on first use, so each screen keeps its state across
 * switches. onDataChanged recounts the session's unread stored messages into the action bar
 * subtitle.
 */
package app.messages.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import academia.bracu.com.academia.R;
import app.academia.mobile.core.db.repository.MessageRepository;
import app.academia.mobile.core.listener.OnDataChangedListener;
import app.academia.mobile.core.listener.OnFragmentInteractionListener;
import app.academia.mobile.core.model.MessageFolder;
import app.academia.mobile.core.util.SessionInfo;

/** The launcher: takes the session from its extras, as a sign-in would hand it on. */
public class MainActivity extends FragmentActivity
        implements OnFragmentInteractionListener, OnDataChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments keep their folder in a field, not in arguments, so they are made anew.
        super.onCreate(null);

        Intent intent = getIntent();
        // A missing session_id extra becomes 0.
        SessionInfo.current = new SessionInfo(intent.getStringExtra("token"),
                intent.getStringExtra("user_id"), intent.getLongExtra("session_id", 0));

        show(R.id.action_received);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_received || id == R.id.action_sent || id == R.id.action_outbox) {
            show(id);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void show(int itemId) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Each fragment's tag is its menu item id as a string, which is how a screen the user
        // returns to is found again.
        Fragment fragment = manager.findFragmentByTag(String.valueOf(itemId));

        for (Fragment other : manager.getFragments()) {
            transaction.hide(other);
        }

        if (fragment == null) {
            // Outbox gets an OutboxFragment, while received and sent share InboxFragment, told
            // INBOX or SENT.
            fragment = itemId == R.id.action_outbox ? OutboxFragment.newInstance() : InboxFragment.newInstance(
                    itemId == R.id.action_received ? MessageFolder.INBOX : MessageFolder.SENT);
            transaction.add(android.R.id.content, fragment, String.valueOf(itemId));
        }

        transaction.show(fragment).commit();
    }

    @Override
    public void onDataChanged() {
        // getAllMessages spans both folders, so the count covers the session's received and sent
        // records.
        long unread = MessageRepository.getInstance(this).getAllMessages(SessionInfo.current.getSessionId())
                .stream().filter(message -> !message.isRead()).count();
        getActionBar().setSubtitle(getString(R.string.unread_count, unread));
    }
}
