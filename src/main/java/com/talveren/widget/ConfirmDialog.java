package com.talveren.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.trane.airfi.home.R;

/**
 * Dialog with an optional title, a message and a confirm and a cancel button ("OK" and "Cancel"
 * unless set). Either button dismisses the dialog and then tells the listener. Button mode 1
 * shows the confirm button only. Setters return the dialog so calls can be chained.
 */
public class ConfirmDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final FrameLayout body;
    /**
     * Protected so subclasses can change the confirm button.
     */
    protected final Button confirmButton;
    private final Button cancelButton;
    private ConfirmDialogListener listener;

    /**
     * Button callbacks. Screens implement either onConfirm/onCancel or one of the other pairs of
     * names below; the default methods pass each call on to the next name, so all pairs are
     * reached.
     */
    public interface ConfirmDialogListener {
        /**
         * Chains: onConfirm → onPositiveClick → onConfirmClick, and onCancel → onNegativeClick →
         * onCancelClick. Overriding any one of them is reached. Overriding two in one chain stops
         * at the outer one unless it calls super.
         */
        default void onConfirm(View v) { onPositiveClick(v); }
        default void onCancel(View v) { onNegativeClick(v); }
        default void onPositiveClick(View v) { onConfirmClick(v); }
        default void onNegativeClick(View v) { onCancelClick(v); }
        default void onConfirmClick(View v) { }
        default void onCancelClick(View v) { }
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.widget_confirm_dialog);
        tvTitle = (TextView) findViewById(R.id.widget_dialog_title);
        tvMessage = (TextView) findViewById(R.id.widget_dialog_message);
        body = (FrameLayout) findViewById(R.id.widget_dialog_body);
        confirmButton = (Button) findViewById(R.id.widget_dialog_confirm);
        cancelButton = (Button) findViewById(R.id.widget_dialog_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener may show this or another
                // dialog.
                dismiss();
                // With no listener the button only closes the dialog.
                if (listener != null) listener.onConfirm(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Closing by Back or an outside touch doesn't reach the listener; only the buttons
                // do.
                if (listener != null) listener.onCancel(v);
            }
        });
    }

    /** Puts a view of a subclass between the message and the buttons. */
    protected void setBody(View view) {
        body.addView(view);
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        // One listener: the last one set replaces the earlier, and null removes it.
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setOnButtonClickListener(ConfirmDialogListener listener) { return setListener(listener); }

    // title
    public ConfirmDialog setTitleText(CharSequence title) {
        tvTitle.setText(title);
        // Setting a title always shows the title row, even after hideTitle; an empty title leaves
        // an empty row.
        return showTitle();
    }

    /**
     * getText keeps any styling in the string resource.
     */
    public ConfirmDialog setTitleText(int resId) { return setTitleText(getContext().getText(resId)); }

    public ConfirmDialog setTitleRes(int resId) { return setTitleText(resId); }

    @Override
    public void setTitle(CharSequence title) { setTitleText(title); }

    @Override
    public void setTitle(int resId) { setTitleText(resId); }

    public ConfirmDialog showTitle() {
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog hideTitle() {
        tvTitle.setVisibility(View.GONE);
        return this;
    }

    // message
    public ConfirmDialog setMessage(CharSequence message) {
        tvMessage.setText(message);
        // Once set, the message stays visible; until then its visibility comes from the layout.
        tvMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(int resId) { return setMessage(getContext().getText(resId)); }

    public ConfirmDialog setMessageRes(int resId) { return setMessage(resId); }

    public ConfirmDialog setMessageText(int resId) { return setMessage(resId); }

    public ConfirmDialog setMessageText(String message) { return setMessage(message); }

    public ConfirmDialog setContent(int resId) { return setMessage(resId); }

    public ConfirmDialog setGravity(int gravity) {
        // Aligns the message text only.
        tvMessage.setGravity(gravity);
        return this;
    }

    // buttons
    public ConfirmDialog setConfirmText(CharSequence text) {
        confirmButton.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmText(int resId) { return setConfirmText(getContext().getText(resId)); }

    public ConfirmDialog setPositiveText(int resId) { return setConfirmText(resId); }

    public ConfirmDialog setCancelText(int resId) {
        // Only a resource id form exists for the cancel text.
        cancelButton.setText(resId);
        return this;
    }

    public ConfirmDialog setNegativeText(int resId) { return setCancelText(resId); }

    /** 1 shows the confirm button only; any other mode shows both buttons. */
    public ConfirmDialog setButtonMode(int mode) {
        // GONE also frees the cancel button's space.
        cancelButton.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setStyle(int mode) { return setButtonMode(mode); }

    public ConfirmDialog setType(int mode) { return setButtonMode(mode); }

    public ConfirmDialog hideNegativeButton() { return setButtonMode(1); }

    /** Back to the default two buttons side by side. */
    public ConfirmDialog resetStyle() { return setButtonMode(2); }

    public ConfirmDialog setupButtons() { return resetStyle(); }

    public ConfirmDialog setHorizontalButtons() { return resetStyle(); }

    public ConfirmDialog prepare() { return resetStyle(); }

    // cancelling by Back and by a touch outside
    public ConfirmDialog setDismissible(boolean cancelable) {
        // False blocks both Back and an outside touch.
        setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setCancelEnabled(boolean cancelable) { return setDismissible(cancelable); }

    public ConfirmDialog setCanCancel(boolean cancelable) { return setDismissible(cancelable); }

    public ConfirmDialog setTouchCancelable(boolean cancel) {
        // True also makes the dialog cancelable again, even after setDismissible(false), so call
        // order matters.
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ConfirmDialog setOutsideCancelable(boolean cancel) { return setTouchCancelable(cancel); }

    /**
     * Always true.
     */
    public ConfirmDialog setCanceledOnTouchOutside() { return setTouchCancelable(true); }
}
