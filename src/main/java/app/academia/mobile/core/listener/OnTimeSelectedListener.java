/*
 * Receives the hour (0 to 23) and minute picked in AppUtils.showTimePicker.
 */
package app.academia.mobile.core.listener;

public interface OnTimeSelectedListener {
    void onTimeSelected(int hour, int minute);
}
