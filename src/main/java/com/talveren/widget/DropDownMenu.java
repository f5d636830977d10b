package com.talveren.widget;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Menu popup that the screen drops below its own anchor through getPopup().
 */
public class DropDownMenu extends AdapterPopupWindow {

    public DropDownMenu(Context context, ListAdapter adapter) {
        super(context, adapter);
    }

    /**
     * Returns this menu. Its showAsDropDown skips show(View)'s sizing to the anchor's width.
     */
    public PopupWindow getPopup() {
        return this;
    }
}
