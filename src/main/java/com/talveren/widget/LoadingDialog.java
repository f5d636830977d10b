/*
 * Shows a fixed loading layout as a dialog and keeps the message view found in the constructor,
 * which setMessageText fills and shows.
 */
package com.talveren.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.trane.airfi.home.R;

/**
 * Small dialog with a spinning progress bar and an optional message below it.
 */
public class LoadingDialog extends Dialog {

    private final TextView tvMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.widget_loading_dialog);
        tvMessage = (TextView) findViewById(R.id.widget_loading_message);
    }

    public void setMessageText(int resId) {
        tvMessage.setText(resId);
        // Visibility is only raised here; nothing in this class hides the message again once it
        // has been set.
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setCancelableByBack(boolean cancelable) {
        setCancelable(cancelable);
    }
}
