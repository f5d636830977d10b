/*
 * Puts two PickerViews side by side in the ConfirmDialog body and keeps a Calendar holding the
 * starting moment. Only the confirm button does work here. The listener set below writes the
 * pickers' positions into that Calendar's hour and minute, zeroes the seconds and passes the
 * result on, so the date itself stays as loaded.
 */
package com.talveren.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talveren.callback.DateListener;

import java.util.Calendar;

/**
 * ConfirmDialog with an hour and a minute picker. It starts at the given time (seconds since
 * 1970) and on confirm hands that day with the picked hour and minute to the DateListener.
 */
public class TimePickerDialog extends ConfirmDialog {

    private final Calendar calendar = Calendar.getInstance();
    private final PickerView hourPicker;
    private final PickerView minutePicker;
    private DateListener dateListener;

    public TimePickerDialog(Activity activity, int datetime) {
        super(activity);
        // The value counts seconds, and 1000L makes the multiplication long, so 2000000000 becomes
        // 2000000000000 ms instead of overflowing int.
        calendar.setTimeInMillis(datetime * 1000L);
        hourPicker = new PickerView(activity);
        hourPicker.setRange(24, calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker = new PickerView(activity);
        minutePicker.setRange(60, calendar.get(Calendar.MINUTE));
        LinearLayout pickers = new LinearLayout(activity);
        pickers.addView(hourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(minutePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        setBody(pickers);
        // Because the pickers are read in this listener, a later setListener call from a caller
        // replaces it, and the picked time is then no longer delivered to the DateListener.
        setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getCurrentPostion());
                calendar.set(Calendar.MINUTE, minutePicker.getCurrentPostion());
                calendar.set(Calendar.SECOND, 0);
                if (dateListener != null) dateListener.onDateChanged(calendar.getTime());
            }
        });
    }

    public void setDateListener(DateListener dateListener) {
        this.dateListener = dateListener;
    }
}
