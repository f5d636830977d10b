/*
 * Shows a list of strings in a dialog. The constructor builds a ListView with one simple text row
 * per string and routes every row tap through its own handler. That handler dismisses the dialog
 * first and then passes the tap on to whichever listener setOnItemClickListener stored last.
 */
package com.talveren.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.trane.airfi.home.R;

/**
 * Dialog listing the given texts; a tap on a row dismisses it and tells the listener.
 */
public class ListDialog extends Dialog {

    private AdapterView.OnItemClickListener listener;

    public ListDialog(Context context, String[] items) {
        super(context, R.style.BaseDialog);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(ContextCompat.getColor(context, R.color.widget_dialog_bg));
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The listener is read at tap time, so one set after construction or after show()
                // still gets the tap. With no listener set, a tap only closes the dialog.
                if (listener != null) listener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(listView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
}
