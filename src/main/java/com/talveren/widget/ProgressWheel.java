/*
 * Animates a spinner by drawing a full grey ring and then a quarter-circle arc whose start angle
 * comes from the uptime clock. It schedules the next draw about 16 ms later for as long as the
 * view is shown.
 */
package com.talveren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.trane.airfi.home.R;

/**
 * Busy indicator: a grey ring with a coloured arc running round it while the view is shown.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.widget_ring_stroke));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke so the whole stroke stays inside a square of the
        // shorter side. In a view wider than it is tall, the ring therefore sits at the left.
        oval.set(inset, inset, size - inset, size - inset);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.widget_track));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.widget_progress));
        // one turn per second
        float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(oval, start, 90, false, paint);
        // Once the view is hidden, no further redraw is posted; the animation only resumes when
        // something else causes a draw while the view is shown.
        if (isShown()) postInvalidateDelayed(16);
    }
}
