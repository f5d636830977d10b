package com.talveren.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * ConfirmDialog showing the rows of a scene's commands in a list, with a single confirm button.
 */
public class SceneExecuteDialog extends ConfirmDialog {

    /**
     * The adapter stays the caller's. Changes show in the list once the adapter is notified.
     */
    public SceneExecuteDialog(Context context, BaseAdapter adapter) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        setBody(listView);
        setButtonMode(1);
    }

    public void setConfirmVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Replaces the default click of the confirm button, which would dismiss the dialog. */
    public void setConfirmListener(View.OnClickListener listener) {
        // After this, the dialog stays open unless the listener dismisses it.
        confirmButton.setOnClickListener(listener);
    }
}
