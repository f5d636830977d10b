package com.talveren.widget;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trane.airfi.home.R;

/**
 * Builds the Toolbar of a ToolBarActivity: on the left a back icon with an optional text, a
 * centred title, and a text (menu) on the right. The caller adds getToolbar() to its root.
 * Left and back are the same slot, and so are right and menu.
 */
public class ToolBarBuilder {

    private final Toolbar toolbar;
    private final View left;
    private final ImageView backIcon;
    private final TextView leftText;
    private final TextView title;
    private final TextView right;

    public ToolBarBuilder(Activity activity, LinearLayout root) {
        // Inflated against root only for its layout params. It is not attached, so the caller has
        // to add it.
        toolbar = (Toolbar) LayoutInflater.from(activity).inflate(R.layout.widget_toolbar, root, false);
        // Removes the Toolbar's default start inset so the left slot reaches the edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        left = toolbar.findViewById(R.id.widget_toolbar_left);
        backIcon = (ImageView) toolbar.findViewById(R.id.widget_toolbar_back);
        leftText = (TextView) toolbar.findViewById(R.id.widget_toolbar_left_text);
        title = (TextView) toolbar.findViewById(R.id.widget_toolbar_title);
        right = (TextView) toolbar.findViewById(R.id.widget_toolbar_right);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** Takes a colour resource id. */
    public void setBackgroundColor(int colorRes) {
        // The id is applied as a background resource, so a drawable id works too.
        toolbar.setBackgroundResource(colorRes);
    }

    // title
    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    /**
     * Another name for setTitle(int).
     */
    public void setTitleRes(int resId) { setTitle(resId); }

    /**
     * Another name for setTitle(String).
     */
    public void setTitleText(String text) { setTitle(text); }

    // left (back)
    public void setLeftVisibility(int visibility) {
        // Hides the whole left slot: icon, text and click area.
        left.setVisibility(visibility);
    }

    public void setLeftIconVisibility(int visibility) {
        backIcon.setVisibility(visibility);
    }

    /**
     * Another name for setLeftIconVisibility.
     */
    public void setBackIconVisibility(int visibility) { setLeftIconVisibility(visibility); }

    /** 0 removes the icon; the left slot still takes clicks. */
    public void setLeftIcon(int resId) {
        backIcon.setImageResource(resId);
    }

    public void setLeftIconRes(int resId) { setLeftIcon(resId); }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    /**
     * The listener is on the slot, not the icon, so the text and padding take the click too.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) { setLeftClickListener(listener); }

    /** Left padding of the left slot, in pixels. */
    public void setBackPadding(int padding) {
        // Keeps the other three paddings as they are.
        left.setPadding(padding, left.getPaddingTop(), left.getPaddingRight(), left.getPaddingBottom());
    }

    // right (menu)
    public void setRightText(String text) {
        right.setText(text);
    }

    public void setRightText(int resId) {
        right.setText(resId);
    }

    public void setRightTextRes(int resId) { setRightText(resId); }

    /**
     * Menu names go to the right text view.
     */
    public void setMenuText(int resId) { setRightText(resId); }

    public void setRightVisibility(int visibility) {
        right.setVisibility(visibility);
    }

    /**
     * Another name for setRightVisibility.
     */
    public void setMenuVisibility(int visibility) { setRightVisibility(visibility); }

    public void setRightClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) { setRightClickListener(listener); }

    /**
     * Another name for setRightClickListener.
     */
    public void setMenuClickListener(View.OnClickListener listener) { setRightClickListener(listener); }
}
