package com.talveren.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.trane.airfi.home.R;

/**
 * Popup showing the rows of an adapter in a list below an anchor view; a touch outside closes it.
 */
public class AdapterPopupWindow extends PopupWindow {

    private final ListView listView;

    public AdapterPopupWindow(Context context, ListAdapter adapter) {
        super(context);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        setContentView(listView);
        // WRAP_CONTENT until show(View) sets the width to the anchor's.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so Back closes it. The background drawable lets an outside touch dismiss it on
        // older Android versions.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.widget_dialog_bg)));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public ListView getListView() {
        return listView;
    }

    /** Drops the list below the anchor, as wide as the anchor. */
    public void show(View anchor) {
        // The anchor must be laid out; before layout its width is 0. The width stays set for later
        // shows.
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }
}
