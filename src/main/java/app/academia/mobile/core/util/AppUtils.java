/*
 * Helpers for the screens: toasts, date formatting and parsing, two-digit padding, hiding the
 * keyboard, a connectivity check, and date and time picker dialogs. Everything is static except
 * showMessage, which is reached through the getInstance singleton. The pickers report the user's
 * choice through OnDateSelectedListener and OnTimeSelectedListener.
 */
package app.academia.mobile.core.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import academia.bracu.com.academia.R;
import app.academia.mobile.core.listener.OnDateSelectedListener;
import app.academia.mobile.core.listener.OnTimeSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AppUtils {

    private static final AppUtils instance = new AppUtils();

    public static AppUtils getInstance() {
        return instance;
    }

    public void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static String formatDate(Date date, String pattern) {
        // SimpleDateFormat keeps mutable state, so a fresh one per call avoids sharing it between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date parseDate(String text, String pattern) {
        try {
            // Parsing is lenient by default and reads only a leading match, so trailing text is
            // ignored; text that does not match at all returns null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String pad(int value) {
        // Locale.US keeps the digits ASCII. Examples: 7 gives "07", 12 gives "12", and 123 stays
        // "123".
        return String.format(Locale.US, "%02d", value);
    }

    public static void hideKeyboard(EditText editText, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void showNoNetworkMessage(Context context) {
        Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
    }

    public static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Subtracting from DAY_OF_YEAR rolls back into earlier months and years and keeps the time
        // of day; a negative count moves forward instead.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTime();
    }

    public static void showDatePicker(Context context, Date date, OnDateSelectedListener listener) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date != null ? date : new Date());
        // The month is zero-based in both the picker and GregorianCalendar, so it passes through
        // unchanged, and the chosen day arrives at local midnight. A null date opens the picker on
        // today.
        new DatePickerDialog(context, (view, year, month, day) ->
                listener.onDateSelected(new GregorianCalendar(year, month, day).getTime()),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showTimePicker(Context context, int hour, int minute, boolean is24Hour,
                                      OnTimeSelectedListener listener) {

        Calendar now = Calendar.getInstance();
        // A value of -1 means the current value for that field alone. Example: hour 9 with minute
        // -1 opens at 9 and the current minute.
        new TimePickerDialog(context, (view, pickedHour, pickedMinute) ->
                listener.onTimeSelected(pickedHour, pickedMinute),
                hour == -1 ? now.get(Calendar.HOUR_OF_DAY) : hour,
                minute == -1 ? now.get(Calendar.MINUTE) : minute, is24Hour).show();
    }
}
