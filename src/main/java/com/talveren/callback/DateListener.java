package com.talveren.callback;

import java.util.Date;

/**
 * Notified with the newly selected or changed Date.
 */
public interface DateListener {
    void onDateChanged(Date date);
}
