package com.talveren.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * ListDialog that sits at the bottom of the screen across its whole width.
 */
public class BottomMenuDialog extends ListDialog {

    public BottomMenuDialog(Context context, String[] items) {
        super(context, items);
        // The bottom gravity and full width are set after super() has set the content; the height
        // fits the rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
