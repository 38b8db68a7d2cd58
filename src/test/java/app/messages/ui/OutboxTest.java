/*
 * Robolectric tests of the outbox screen: they fill in or tick its search, SMS-only, date and time
 * filters, press search, paging, resend or the filter toggle, and check the rows, toasts, button
 * states, filter visibility and toggle icon. setUp shows the outbox before each test. search sets
 * the text, clicks search and returns the row count; tests that expect a toast call it only for
 * the click.
 */
package app.messages.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import academia.bracu.com.academia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutboxTest extends AppTest {

    /**
     * Passes the outbox menu id along with every view id; the type parameter lets a caller choose
     * the view type, as in this.<EditText>view.
     */
    private <T extends View> T view(int id) {
        return view(R.id.action_outbox, id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private int search(String text) {
        this.<EditText>view(R.id.et_search).setText(text);
        click(view(R.id.btn_search));
        return rows(view(R.id.rv_outbox));
    }

    /**
     * Clicks the field to open its picker, accepts the default with the latest dialog's positive
     * button, and returns what the field then shows; the cast expects that dialog to be an
     * AlertDialog.
     */
    private String pick(int field) {
        click(view(field));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE));
        return text(field);
    }

    private void set(int field, String text) {
        this.<EditText>view(field).setText(text);
    }

    /**
     * Gives the drawable resource id the menu item's icon was created from, so it can be compared
     * with the arrow drawable ids.
     */
    private int toggleIcon() {
        return shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.action_toggle_top).getIcon()).getCreatedFromResId();
    }

    @Override
    public void setUp() throws Exception {
        super.setUp();
        launch(7);
        select(R.id.action_outbox);
    }

    @Test
    public void searchShowsMatchingRowsOrNoData() {
        assertEquals(1, search("exam"));
        assertEquals("Head office", ((TextView) row(view(R.id.rv_outbox)).findViewById(R.id.tv_name)).getText());

        // Unfiltered, "fee" matches 12 rows (10 plus 2 on the next page in pagesMoveByTenItems),
        // so 6 shows the SMS-only box narrowing them.
        this.<CheckBox>view(R.id.cb_send_sms).setChecked(true);
        assertEquals(6, search("fee"));

        set(R.id.et_search, "nothing like this");
        turn(view(R.id.btn_search)::performClick);
        assertEquals("No data found", toast());
    }

    @Test
    public void dateFilterChecksItsRangeAndNarrowsTheRows() {
        tap(view(R.id.cb_date_filter));
        assertTrue(this.<CheckBox>view(R.id.cb_time_filter).isChecked());

        // The expected messages fit only if day(n) is n days before today: today to yesterday is
        // reversed, and 40 days back breaks the 30-day limit.
        assertEquals(day(0), pick(R.id.et_from_date));
        set(R.id.et_to_date, day(1));
        search("fee");
        assertEquals("Start date cannot be after the end date", toast());

        set(R.id.et_from_date, day(40));
        set(R.id.et_to_date, day(0));
        search("fee");
        assertEquals("Start date must be within the last 30 days", toast());

        set(R.id.et_from_date, day(1));
        // Yesterday to today keeps 8 of the 12 rows.
        assertEquals(8, search("fee"));

        set(R.id.et_from_time, "10:00:00");
        set(R.id.et_to_time, "09:00:00");
        search("fee");
        assertEquals("Start time cannot be after the end time", toast());

        tap(view(R.id.cb_date_filter));
        assertFalse(this.<CheckBox>view(R.id.cb_time_filter).isChecked());
        assertEquals("", text(R.id.et_from_date));
    }

    @Test
    public void timeFilterChecksItsRangeAndNarrowsTheRows() {
        // With both times empty, the from-time message comes first; the to-time message follows
        // once from is filled.
        tap(view(R.id.cb_time_filter));
        search("fee");
        assertEquals("From time cannot be empty", toast());

        // The picker supplies hours and minutes, and the seconds are expected to be 00.
        assertTrue(pick(R.id.et_from_time).matches("\\d\\d:\\d\\d:00"));
        set(R.id.et_from_time, "10:00:00");
        search("fee");
        assertEquals("To time cannot be empty", toast());

        set(R.id.et_to_time, "09:00:00");
        search("fee");
        assertEquals("Start time cannot be after the end time", toast());

        set(R.id.et_to_time, "12:00:00");
        assertEquals(3, search("fee"));
    }

    @Test
    public void pagesMoveByTenItems() {
        assertEquals(10, search("fee"));
        assertFalse(view(R.id.btn_prev_page).isEnabled());

        setOnline(false);
        click(view(R.id.btn_next_page));
        setOnline(true);
        // The offline click must not move the page: had it moved, this click would reach a third
        // page with none of the 12 rows instead of the last 2.
        click(view(R.id.btn_next_page));
        assertEquals(2, rows(view(R.id.rv_outbox)));
        assertFalse(view(R.id.btn_next_page).isEnabled());
        assertTrue(view(R.id.btn_prev_page).isEnabled());

        click(view(R.id.btn_prev_page));
        assertEquals(10, rows(view(R.id.rv_outbox)));
        assertTrue(view(R.id.btn_next_page).isEnabled());

        click(view(R.id.btn_next_page));
        // A new search starts again from the first page, so previous is disabled once more.
        search("fee");
        assertFalse(view(R.id.btn_prev_page).isEnabled());
    }

    @Test
    public void resendAddsAnOutboxEntryOrShowsTheFailure() {
        search("exam");
        click(row(view(R.id.rv_outbox)).findViewById(R.id.btn_resend));
        assertEquals("SMS sent to 1 number(s)", toast());
        // Resending adds an outbox entry with the same text, so "exam" now finds 2 rows.
        assertEquals(2, search("exam"));

        search("unsent");
        click(row(view(R.id.rv_outbox)).findViewById(R.id.btn_resend));
        assertEquals("The SMS could not be sent", toast());
    }

    @Test
    public void toggleItemHidesAndShowsTheFilters() {
        select(R.id.action_toggle_top);
        assertEquals(View.GONE, view(R.id.layout_filters).getVisibility());
        assertEquals(R.drawable.ic_arrow_up, toggleIcon());

        select(R.id.action_toggle_top);
        assertEquals(View.VISIBLE, view(R.id.layout_filters).getVisibility());
        assertEquals(R.drawable.ic_arrow_down, toggleIcon());

        search("fee");
        assertEquals(View.GONE, view(R.id.layout_filters).getVisibility());
    }
}
