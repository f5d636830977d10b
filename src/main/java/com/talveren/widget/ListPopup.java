package com.talveren.widget;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * List popup shown below an anchor with show(View) and closed with hide().
 */
public class ListPopup extends AdapterPopupWindow {

    public ListPopup(Context context, ListAdapter adapter) {
        super(context, adapter);
    }

    /**
     * Only another name for dismiss(), to pair with show(View).
     */
    public void hide() {
        dismiss();
    }
}
