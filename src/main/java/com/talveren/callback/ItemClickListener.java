/*
 * Receives taps on adapter rows with the parent, the row view, the row's data item and its
 * position; onItemLongClick's return is handed back to Android as whether the long press was
 * consumed.
 */
package com.talveren.callback;

import android.view.View;
import android.view.ViewGroup;

public interface ItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T data, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T data, int position);
}
