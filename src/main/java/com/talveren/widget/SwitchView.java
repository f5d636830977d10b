/*
 * Draws a two-state switch from its on flag alone. onDraw picks the track colour and knob position
 * from that flag, and setOn changes it and repaints. performClick is the one path that also
 * reports a change: it flips the flag before calling the listener, so the listener receives the
 * new state. Its size comes from two dimension resources unless the parent imposes one.
 */
package com.talveren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.trane.airfi.home.R;

/**
 * On/off switch drawn as a rounded track with a round knob: knob on the right and a coloured
 * track when on, knob on the left and a grey track when off. A click flips it and tells the
 * listener; setOn does not.
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public interface OnSwitchStateChangeListener {
        void onStateChanged(boolean on);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets taps reach performClick through the standard View click handling.
        setClickable(true);
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setCheckded(boolean on) { setOn(on); }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setOn(!on);
        if (listener != null) listener.onStateChanged(on);
        // super.performClick still runs any plain OnClickListener, after the switch listener has
        // already been told.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(getResources().getDimensionPixelSize(R.dimen.widget_switch_width), widthMeasureSpec),
                resolveSize(getResources().getDimensionPixelSize(R.dimen.widget_switch_height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(ContextCompat.getColor(getContext(), on ? R.color.widget_switch_on : R.color.widget_switch_off));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.widget_knob));
        // The knob centre sits one radius in from either end. A 100x40 view puts it at x 80 when
        // on and x 20 when off, drawn with radius 16.
        float cx = on ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius * 0.8f, paint);
    }
}
