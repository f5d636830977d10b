/*
 * Builds a badge TextView with a rounded coloured background and white text, then grafts it onto
 * an existing view by wrapping that view in a new FrameLayout. The badge's layout params are
 * FrameLayout params from construction onward, so setBadgeGravity and setBadgeMargin can cast and
 * edit them before or after setTargetView. setTargetView needs the target to already sit inside a
 * ViewGroup.
 */
package com.talveren.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.trane.airfi.home.R;

/**
 * Small red badge with white text laid over a target view.
 */
public class NewVersionTip extends TextView {

    public NewVersionTip(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.widget_badge));
        background.setCornerRadius(getResources().getDimension(R.dimen.widget_badge_radius));
        setBackground(background);
        setTextColor(Color.WHITE);
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_badge_padding);
        setPadding(padding, 0, padding, 0);
        // Until setBadgeGravity changes it, the badge sits in the top-end corner of the frame it
        // later joins.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    /** Puts the target into a FrameLayout at its place in its parent, with this badge on top. */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target leaves first so the frame can take its index and its layout params; siblings
        // keep their order and the frame occupies exactly the target's old place.
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so it is drawn on top of it.
        frame.addView(this);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Each value goes through dp(), so setBadgeMargin(4, 4, 4, 4) on a screen with density 2.0
        // gives 8 px margins.
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        setLayoutParams(params);
    }

    private int dp(int value) {
        // applyDimension multiplies by the display density and the cast truncates, so 3 dp at
        // density 1.5 gives 4.5 px, kept as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
