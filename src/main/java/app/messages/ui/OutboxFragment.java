/*
 * Searches the server's outbox with optional text, date-range and time-range filters, pages
 * through results ten rows at a time, and lets a tapped row resend its SMS. Every search or page
 * move first passes validateFilters. loadOutbox then sends the current field texts, the SMS
 * checkbox and `pageOffset`, and showResults builds a list whose rows call sendSms. Tapping a date
 * or time field opens a picker whose choice is written back as text; for times, hour and minute
 * are also kept to seed the next picker. The filter panel follows results, keyboard visibility and
 * the toggle menu item, which also carries its icon.
 */
package app.messages.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import academia.bracu.com.academia.R;
import app.academia.mobile.core.base.BaseFragment;
import app.academia.mobile.core.databinding.OutboxBinding;
import app.academia.mobile.core.listener.OnDateSelectedListener;
import app.academia.mobile.core.listener.OnFragmentInteractionListener;
import app.academia.mobile.core.listener.OnTimeSelectedListener;
import app.academia.mobile.core.api.model.OutboxItem;
import app.academia.mobile.core.api.model.OutboxResponse;
import app.academia.mobile.core.api.model.SmsResponse;
import app.academia.mobile.core.network.ApiService;
import app.academia.mobile.core.network.RetrofitClient;
import app.academia.mobile.core.ui.list.OutboxAdapter;
import app.academia.mobile.core.util.AppUtils;
import app.academia.mobile.core.util.SessionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements View.OnClickListener so the four date and time fields can share one picker dispatcher
 * in onClick.
 */
public class OutboxFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Captured in onCreateView; used for toast-style messages and for keyboard handling.
     */
    private FragmentActivity activity;
    /**
     * Assigned only in onPrepareOptionsMenu; setTopHidden dereferences it.
     */
    private MenuItem toggleMenuItem;
    private OnFragmentInteractionListener listener;
    private OutboxBinding binding;
    private Context context;
    /**
     * -1 means no time chosen. These values seed the time picker and are reset to -1 when the time
     * filter is unchecked.
     */
    private int fromHour = -1, fromMinute = -1, toHour = -1, toMinute = -1;
    /**
     * A row offset in steps of 10 (0, 10, 20, and so on), not a page index; it is sent to the
     * server as the page argument.
     */
    private int pageOffset = 0;

    /**
     * True only when the from time is strictly after the to time. For example, "14:00:00" to
     * "09:30:00" is invalid, while equal times pass. A parse failure, as with an empty field,
     * returns false, so such input counts as valid here.
     */
    private boolean isTimeRangeInvalid(String fromTime, String toTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        try {
            Date dFrom = format.parse(fromTime);
            Date dTo = format.parse(toTime);

            return dFrom.after(dTo);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Field texts go exactly as typed, with empty fields sent as empty strings. The SMS checkbox
     * is sent as "true" or "false" and the offset as a decimal string. Only a successful,
     * non-error body reaches showResults; every other outcome, including network failure, shows
     * the no-data message and leaves the previous list in place.
     */
    private void loadOutbox(int pageNo) {

        showLoading(getString(R.string.loading_wait_message));
        ApiService service = RetrofitClient
                .buildClient(getString(R.string.base_url) + "/")
                .create(ApiService.class);

        String search = binding.searchLayout.etSearch.getText().toString();
        String dateFrom = binding.etFromDate.getText().toString();
        String dateTo = binding.etToDate.getText().toString();
        String timeFrom = binding.etFromTime.getText().toString();
        String timeTo = binding.etToTime.getText().toString();

        service.fetchOutbox(
                SessionInfo.current.getToken(),
                SessionInfo.current.getUserId(),
                SessionInfo.current.getSessionId() + "",
                search, dateFrom, dateTo, timeFrom, timeTo,
                binding.cbSendSms.isChecked() + "", pageNo + ""
        ).enqueue(new Callback<OutboxResponse>() {
            @Override
            public void onResponse(Call<OutboxResponse> call, Response<OutboxResponse> response) {

                hideLoading();

                if (response.isSuccessful()) {

                    OutboxResponse outboxResponse = response.body();

                    if (outboxResponse != null && !outboxResponse.isError()) {

                        showResults(outboxResponse);

                        return;
                    }
                }

                AppUtils.getInstance().showMessage(activity,
                        activity.getString(R.string.no_data_found));
            }

            @Override
            public void onFailure(Call<OutboxResponse> call, Throwable t) {

                hideLoading();

                AppUtils.getInstance().showMessage(activity,
                        activity.getString(R.string.no_data_found));
                t.printStackTrace();
            }
        });
    }

    /**
     * A null date is ignored. The "yyyy-MM-dd" pattern matches what validateFilters and onClick
     * parse back.
     */
    private void setFromDate(Date fromDate) {
        if (fromDate != null) {
            binding.etFromDate.setText(AppUtils.formatDate(fromDate, "yyyy-MM-dd"));
        }
    }

    private void setToDate(Date toDate) {
        if (toDate != null) {
            binding.etToDate.setText(AppUtils.formatDate(toDate, "yyyy-MM-dd"));
        }
    }

    /**
     * An hour of -1 means the picker gave no choice and is ignored. Otherwise the values are kept
     * to seed the next picker, and seconds are fixed at "00" so the text takes the "HH:mm:ss" form
     * that isTimeRangeInvalid parses.
     */
    private void setFromTime(int hour, int minute) {

        if (hour != -1) {

            fromHour = hour;
            fromMinute = minute;

            String time = String.format("%s:%s:00", AppUtils.pad(hour), AppUtils.pad(minute));
            binding.etFromTime.setText(time);
        }
    }

    /**
     * Same rules as setFromTime, for the end of the time range.
     */
    private void setToTime(int hour, int minute) {

        if (hour != -1) {

            toHour = hour;
            toMinute = minute;

            String time = String.format("%s:%s:00", AppUtils.pad(hour), AppUtils.pad(minute));
            binding.etToTime.setText(time);
        }
    }

    /**
     * A new search always restarts at offset 0; if validation fails, no request is made and the
     * offset is left unchanged.
     */
    private void onSearchClick(View view) {

        AppUtils.hideKeyboard(binding.searchLayout.etSearch, activity);

        if (validateFilters()) {
            loadOutbox(pageOffset = 0);
        }
    }

    /**
     * isPressed separates a user tap from a programmatic change. A tap on the date box also
     * toggles the time box, whose listener then sees no press and does not toggle back, so the two
     * stay in step without looping. When checked, the date fields open pickers; when unchecked,
     * their clicks are removed and their text cleared.
     */
    private void onDateFilterToggled(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.isPressed()) {
            binding.cbTimeFilter.toggle();
        }

        EditText etFromDate = binding.etFromDate;

        if (isChecked) {
            etFromDate.setOnClickListener(this);
            binding.etToDate.setOnClickListener(this);
        } else {

            etFromDate.setOnClickListener(null);
            binding.etToDate.setOnClickListener(null);

            binding.etFromDate.setText("");
            binding.etToDate.setText("");
        }
    }

    /**
     * Mirror of onDateFilterToggled. Unchecking also resets the stored hour and minute to -1, so
     * the next picker opens without a preset time.
     */
    private void onTimeFilterToggled(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.isPressed()) {
            binding.cbDateFilter.toggle();
        }

        EditText etFromTime = binding.etFromTime;

        if (isChecked) {
            etFromTime.setOnClickListener(this);
            binding.etToTime.setOnClickListener(this);
        } else {

            etFromTime.setOnClickListener(null);
            binding.etToTime.setOnClickListener(null);
            binding.etFromTime.setText("");
            binding.etToTime.setText("");

            fromHour = -1;
            fromMinute = -1;
            toHour = -1;
            toMinute = -1;
        }
    }

    private void onPrevPageClick(View view) {

        // The reset to 0 and the disabled button happen before the network and filter checks, so
        // they apply even when no request follows.
        if (pageOffset < 10) {
            pageOffset = 0;
            binding.btnPrevPage.setEnabled(false);
        }

        if (AppUtils.isNetworkAvailable(context)) {

            AppUtils.hideKeyboard(binding.searchLayout
                    .etSearch, activity);

            if (validateFilters()) {
                // Steps back one page of 10, floored at 0: from 30 it goes to 20, and from 0 it
                // stays 0.
                pageOffset = Math.max(pageOffset - 10, 0);
                loadOutbox(pageOffset);
            }

        } else {
            AppUtils.showNoNetworkMessage(context);
        }
    }

    /**
     * The offset advances only when online and the filters validate, so a rejected attempt leaves
     * it unchanged; from 20 it requests 30.
     */
    private void onNextPageClick(View view) {

        if (AppUtils.isNetworkAvailable(context)) {

            AppUtils.hideKeyboard(binding.searchLayout.etSearch, activity);

            if (validateFilters()) {
                pageOffset = pageOffset + 10;
                loadOutbox(pageOffset);
            }

        } else {
            AppUtils.showNoNetworkMessage(context);
        }
    }

    /**
     * Each result replaces the adapter, even an empty one, which clears the list. Non-empty
     * results collapse the filter panel. Ten or more rows count as a full page: Next is enabled,
     * and Previous only past offset 0. Fewer rows past offset 0 mean the last page, so Next is
     * off. Otherwise the paging bar is hidden. For example, 4 rows at offset 20 give Previous
     * only.
     */
    private void showResults(OutboxResponse outboxResponse) {

        List<OutboxItem> items = outboxResponse.getMessages();

        OutboxAdapter adapter = new OutboxAdapter(items, outboxItem -> sendSms(outboxItem));

        binding.rvOutbox.setAdapter(adapter);

        if (items.size() > 0) {

            setTopHidden(true);

            if (items.size() >= 10) {

                binding.layoutPaging.setVisibility(View.VISIBLE);
                binding.btnNextPage.setEnabled(true);

                if (pageOffset > 0) {
                    binding.btnPrevPage.setEnabled(true);
                } else {
                    binding.btnPrevPage.setEnabled(false);
                }
            } else if (pageOffset > 0) {
                binding.btnNextPage.setEnabled(false);
                binding.btnPrevPage.setEnabled(true);
            } else {
                binding.layoutPaging.setVisibility(View.GONE);
            }

        } else {
            AppUtils.getInstance().showMessage(activity, activity.getString(R.string.no_data_found));
        }
    }

    public static OutboxFragment newInstance() {
        return new OutboxFragment();
    }

    /**
     * The single phone number is wrapped in a list, so the server receives the list's bracketed
     * toString form. The row's name, body and date are sent with two fixed flags, "true" and
     * "false". On success the server's own message is shown; anything else shows the send-failed
     * text.
     */
    private void sendSms(OutboxItem outboxItem) {

        showLoading(getString(R.string.sending_sms));

        List<String> numbers = new ArrayList<>();
        numbers.add(outboxItem.getPhone());

        String url = getString(R.string.base_url) + "/";

        ApiService service = RetrofitClient
                .buildClient(url)
                .create(ApiService.class);

        service.sendSms(
                SessionInfo.current.getToken(),
                SessionInfo.current.getUserId(),
                SessionInfo.current.getSessionId() + "",
                numbers.toString(),
                outboxItem.getName(),
                outboxItem.getBody(),
                outboxItem.getDate(),
                String.valueOf(true),
                String.valueOf(false)

        ).enqueue(new Callback<SmsResponse>() {

            @Override
            public void onResponse(Call<SmsResponse> call, Response<SmsResponse> response) {

                hideLoading();

                if (response.isSuccessful()) {

                    SmsResponse smsResponse = response.body();

                    if (smsResponse != null && !smsResponse.isError()) {

                        AppUtils.getInstance().showMessage(activity, smsResponse.getMessage());

                        return;
                    }
                }

                AppUtils.getInstance().showMessage(activity, activity.getString(R.string.sms_sent_failed));
            }

            @Override
            public void onFailure(Call<SmsResponse> call, Throwable t) {
                hideLoading();
                AppUtils.getInstance().showMessage(activity, activity.getString(R.string.sms_sent_failed));
                t.printStackTrace();
            }
        });
    }

    /**
     * true hides the filter panel and shows the up arrow; false shows it with the down arrow. This
     * needs toggleMenuItem, which is only assigned in onPrepareOptionsMenu.
     */
    private void setTopHidden(boolean hidden) {

        Drawable icon;

        if (hidden) {

            binding.layoutFilters.setVisibility(View.GONE);
            icon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up);
        } else {

            binding.layoutFilters.setVisibility(View.VISIBLE);
            icon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
        }

        toggleMenuItem.setIcon(icon);
    }

    /**
     * The date branch runs only when the date box is checked and both dates are filled. It rejects
     * a start after the end, a start earlier than AppUtils.daysAgo(30), and a time range in
     * reverse order. A date parse error returns false without a message. With neither box checked,
     * everything passes.
     */
    private boolean validateFilters() {

        if (binding.cbDateFilter.isChecked()
                && !binding.etFromDate.getText().toString().isEmpty()
                && !binding.etToDate.getText().toString().isEmpty()) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            try {

                Date dFrom = format.parse(binding.etFromDate.getText().toString());
                Date dTo = format.parse(binding.etToDate.getText().toString());

                if (dFrom.getTime() > dTo.getTime()) {
                    AppUtils.getInstance().showMessage(activity,
                            getString(R.string.start_date_cannot_be_after_to_date));
                    return false;
                } else if (dFrom.getTime() < AppUtils.daysAgo(30).getTime()) {
                    AppUtils.getInstance().showMessage(activity,
                            getString(R.string.start_date_must_be_within_n_days));
                    return false;
                } else if (isTimeRangeInvalid(binding.etFromTime.getText().toString(),
                        binding.etToTime.getText().toString())) {
                    AppUtils.getInstance().showMessage(activity,
                            getString(R.string.start_time_cannot_be_after_to_time));
                    return false;
                }

            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        } else if (binding.cbTimeFilter.isChecked()) {

            String fromTime = binding.etFromTime.getText().toString();
            String toTime = binding.etToTime.getText().toString();

            if (fromTime.isEmpty()) {
                AppUtils.getInstance().showMessage(activity,
                        getString(R.string.from_time_cannot_be_empty));
                return false;
            } else if (toTime.isEmpty()) {
                AppUtils.getInstance().showMessage(activity,
                        getString(R.string.to_time_cannot_be_empty));
                return false;
            } else if (isTimeRangeInvalid(fromTime, toTime)) {
                AppUtils.getInstance().showMessage(activity,
                        getString(R.string.start_time_cannot_be_after_to_time));
                return false;
            }
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching throws unless the host implements OnFragmentInteractionListener; the outbox
        // title is set as soon as it does.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        listener.setTitle(getString(R.string.message_outbox));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the menu callbacks below are invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Timber.d("onCreate");
        inflater.inflate(R.menu.menu_outbox, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Timber.d("onItemClicked");

        if (item.getItemId() == R.id.action_toggle_top) {
            // Passes true (hide) while the panel is visible and false (show) once it is gone, so
            // each tap flips it.
            setTopHidden(binding.layoutFilters.getVisibility() != View.GONE);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Timber.d("onPrepared");
        // Refreshed every time the menu is prepared; until this first runs, toggleMenuItem is
        // null.
        toggleMenuItem = menu.findItem(R.id.action_toggle_top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // `context` and `activity` are captured here, before onViewCreated and the callbacks use
        // them.
        binding = OutboxBinding.inflate(inflater);
        context = getContext();
        activity = getActivity();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        binding.rvOutbox.setHasFixedSize(true);
        binding.rvOutbox.setLayoutManager(layoutManager);

        // The time fields open pickers from the start, but the date fields get listeners only when
        // the date filter is checked.
        binding.etFromTime.setOnClickListener(this);
        binding.etToTime.setOnClickListener(this);
        binding.btnSearch.setOnClickListener(this::onSearchClick);

        binding.cbDateFilter.setOnCheckedChangeListener(this::onDateFilterToggled);
        binding.cbTimeFilter.setOnCheckedChangeListener(this::onTimeFilterToggled);

        binding.btnPrevPage.setOnClickListener(this::onPrevPageClick);
        binding.btnNextPage.setOnClickListener(this::onNextPageClick);

        // A visible keyboard hides the filter panel and a hidden keyboard shows it again, through
        // the same path as the menu toggle.
        KeyboardVisibilityEvent.setEventListener(activity, visible -> setTopHidden(visible));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && listener != null) {
            listener.setTitle(getString(R.string.message_outbox));
        }
    }

    /**
     * Dispatches on the tapped field's id. Date fields seed the picker by parsing their current
     * text with "yyyy-MM-dd". Time fields pass the stored hour and minute, which are -1 when no
     * time has been chosen yet. Each picker result goes back through the matching setter.
     */
    @Override
    public void onClick(View v) {

        Date date;
        OnDateSelectedListener dateSelectedListener;
        int hour, minute;
        OnTimeSelectedListener timeSelectedListener;

        switch (v.getId()) {
            case R.id.et_from_date:
                date = AppUtils
                        .parseDate(binding.etFromDate
                                .getText().toString(), "yyyy-MM-dd");

                dateSelectedListener = fromDate -> setFromDate(fromDate);
                AppUtils.showDatePicker(context, date, dateSelectedListener);

                break;
            case R.id.et_to_date:
                date = AppUtils
                        .parseDate(binding.etToDate
                                .getText().toString(), "yyyy-MM-dd");

                dateSelectedListener = this::setToDate;
                AppUtils.showDatePicker(context, date, dateSelectedListener);

                break;
            case R.id.et_from_time:
                hour = fromHour;
                minute = fromMinute;

                timeSelectedListener = this::setFromTime;
                AppUtils.showTimePicker(context, hour, minute, true, timeSelectedListener);

                break;
            case R.id.et_to_time:
                hour = toHour;
                minute = toMinute;

                timeSelectedListener = this::setToTime;
                AppUtils.showTimePicker(context, hour, minute, true, timeSelectedListener);

                break;
        }
    }
}
