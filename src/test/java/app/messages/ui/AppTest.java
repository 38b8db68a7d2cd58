/*
 * Robolectric base for the screen tests. Each test empties the realm and starts a stub server on
 * the base_url port that returns one JSON body holding a messages array and an outbox array. The
 * helpers launch MainActivity with session extras, press menu items and views, toggle
 * connectivity, and read toasts and rows. After each step, await drains the main looper until no
 * progress dialog is showing, so server answers are applied before any assertion.
 */
package app.messages.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import academia.bracu.com.academia.R;
import app.academia.mobile.core.db.repository.RealmProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        RealmProvider.getInstance(RuntimeEnvironment.getApplication()).getRealm().deleteAll();
        server = serve(11);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Message ids run from 1 to lastReceived, then jump to 20 through 22. Ids below 20 are
     * received and the rest delivered, and id 11, when present, has an empty subject. lastReceived
     * is expected to be below 20, because from 20 to 22 the step keeps returning to 20. Example:
     * with 11 the ids are 1 to 11, then 20 to 22.
     */
    protected static StubServer serve(int lastReceived) throws Exception {
        JsonArray messages = new JsonArray();
        JsonArray outbox = new JsonArray();
        for (int id = 1; id <= 22; id = id == lastReceived ? 20 : id + 1) {
            messages.add(json("messageId", id, "user", "u1", "session", "7", "folder", id < 20 ? "received" : "delivered",
                    "subject", id == 11 ? "" : (id < 20 ? "Notice " : "Sent ") + id, "sender", "Office", "date", "2026-12-01"));
        }
        // Twelve entries spread over today, yesterday and two days ago (i % 3), with hours 07 to
        // 18 and SMS set on even i. Two fixed extras follow: one 40 days old and one with an empty
        // phone.
        for (int i = 1; i <= 12; i++) {
            outbox.add(json("user", "u1", "name", "Guardian " + i, "phone", "0171100000" + i, "body", "Fee reminder " + i,
                    "date", day(i % 3) + String.format(Locale.US, " %02d:00:00", 6 + i), "sms", i % 2 == 0));
        }
        outbox.add(json("user", "u1", "name", "Head office", "phone", "01722000000", "body", "Exam starts Sunday",
                "date", day(40) + " 15:30:00", "sms", false));
        outbox.add(json("user", "u1", "name", "No number", "phone", "", "body", "Unsent", "date", day(1) + " 12:00:00", "sms", true));
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        return new StubServer(URI.create(baseUrl).getPort(), json("messages", messages, "outbox", outbox).toString());
    }

    /**
     * Takes alternating keys and values. The values go through Gson, so ints, booleans, strings
     * and JsonArrays keep their JSON types. Keys have to be Strings, and an odd count fails at
     * pairs[i + 1].
     */
    private static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    protected static String day(int daysAgo) {
        // Subtracts whole days of milliseconds from now, so day(0) is today and day(1) yesterday,
        // formatted as yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
    }

    protected void launch(long sessionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("token", "secret").putExtra("user_id", "u1").putExtra("session_id", sessionId);
        // setup() runs the activity through create, start and resume; await then lets any loading
        // started at launch finish.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        await();
    }

    /** Turns the screen while the server holds the call that action makes. */
    protected void turn(Runnable action) {
        // Holding the server's lock across both the action and recreate() keeps the answer from
        // arriving before the new activity exists.
        synchronized (server) {
            action.run();
            controller.recreate();
        }
        await();
    }

    protected void select(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        await();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int itemId, int id) {
        // Finds the fragment by the menu-item tag that MainActivity.show gives it; requireView
        // throws if that screen has no view yet.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(itemId)).requireView().findViewById(id);
    }

    protected void click(View view) {
        view.performClick();
        await();
    }

    protected void tap(CompoundButton button) {
        // The button is pressed around the click, so code that checks isPressed() during the click
        // sees it pressed; unlike click, this does not await.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    protected void await() {
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Done once the latest dialog is not a showing ProgressDialog. Otherwise it sleeps 10
            // ms and gives up after 1000 rounds, about ten seconds.
            if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) {
                return;
            }
            LockSupport.parkNanos(10_000_000);
        }
        fail("the server did not answer");
    }

    protected void setOnline(boolean online) {
        // A null active network makes AppUtils.isNetworkAvailable report offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static View row(RecyclerView list) {
        // A null holder here means position 0 is not laid out, so this needs a non-empty list.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
