/*
 * Draws a progress ring on each draw from the stored progress: a full grey track, a coloured arc
 * sized from progress, then the percentage text in the middle. setProgress stores the value as
 * given, without clamping, and repaints.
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
 * Ring showing a progress of 0..100 as a coloured arc, with the percentage in the middle.
 */
public class TasksCompletedView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public TasksCompletedView(Context context) {
        this(context, null);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDimension(R.dimen.widget_ring_stroke);
        float size = Math.min(getWidth(), getHeight());
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.widget_track));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.widget_progress));
        // The arc starts at the top (-90 degrees) and runs clockwise 3.6 degrees per point, so a
        // progress of 25 sweeps 90 degrees, a quarter of the ring.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // The text size scales with the ring, so a 200 px ring gets 50 px text, centred vertically
        // by the descent and ascent offset.
        paint.setTextSize(size / 4);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.widget_text));
        canvas.drawText(progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
