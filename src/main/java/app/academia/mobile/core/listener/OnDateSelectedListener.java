/*
 * Receives the day picked in AppUtils.showDatePicker, at local midnight.
 */
package app.academia.mobile.core.listener;

import java.util.Date;

public interface OnDateSelectedListener {
    void onDateSelected(Date date);
}
