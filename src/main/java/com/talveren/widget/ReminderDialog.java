package com.talveren.widget;

import android.content.Context;

import com.trane.airfi.home.R;

/**
 * ConfirmDialog with a fixed reminder text, shown before a member is invited to a home.
 */
public class ReminderDialog extends ConfirmDialog {

    /** The ConfirmDialog callbacks under this dialog's name. */
    public interface ReminderDialogListener extends ConfirmDialogListener {
    }

    /**
     * Buttons and listener come from ConfirmDialog; only the message is fixed here.
     */
    public ReminderDialog(Context context) {
        super(context);
        setMessage(R.string.widget_reminder_message);
    }
}
