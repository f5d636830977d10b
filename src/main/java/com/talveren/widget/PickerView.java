/*
 * Draws a wheel of two-digit numbers 0..max-1 and turns vertical drags into steps of the
 * selection. Touch moves add the finger's travel to offset. Each time offset passes half a row,
 * current steps once and offset is pulled back by a row. onDraw shifts all five rows by the
 * leftover offset, so the text follows the finger between steps, and lifting the finger snaps
 * offset to zero.
 */
package com.talveren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.trane.airfi.home.R;

import java.util.Locale;

/**
 * Vertical number picker for 0..max-1: the selected number is drawn large in the middle with
 * its neighbours above and below; dragging up or down moves one number per row, wrapping round.
 */
public class PickerView extends View {

    private static final int ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    /**
     * Starting at 1 keeps the modulo in onTouchEvent and onDraw defined before setRange is called;
     * setRange needs a max above 0 for the same reason.
     */
    private int max = 1;
    private int current;
    private float lastY;
    private float offset;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = getResources().getDimension(R.dimen.widget_picker_text);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Numbers 0..max-1, starting at selected. */
    public void setRange(int max, int selected) {
        this.max = max;
        this.current = selected;
        invalidate();
    }

    public int getCurrentPostion() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (textSize * 3), widthMeasureSpec);
        // Each row is given twice the text size: a 20 px text size asks for 60 by 200 px, which
        // resolveSize then fits to the parent's limits.
        int height = resolveSize((int) (textSize * 2 * ROWS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rowHeight = getHeight() / (float) ROWS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Loops rather than single checks, so one fast move spanning several rows steps
                // several times in a single event.
                while (offset > rowHeight / 2) {
                    // Dragging down shows smaller numbers. With max 60 and current 0, one step
                    // gives (0 - 1 + 60) % 60 = 59; adding max keeps the left side non-negative.
                    current = (current - 1 + max) % max;
                    offset -= rowHeight;
                }
                while (offset < -rowHeight / 2) {
                    current = (current + 1) % max;
                    offset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / (float) ROWS;
        float centerY = getHeight() / 2f + offset;
        for (int i = -ROWS / 2; i <= ROWS / 2; i++) {
            boolean selected = i == 0;
            paint.setTextSize(selected ? textSize * 1.4f : textSize);
            paint.setColor(ContextCompat.getColor(getContext(), selected ? R.color.widget_text : R.color.widget_text_secondary));
            // The double modulo wraps negative neighbours: with current 1 and i = -2 on the hour
            // picker, ((-1 % 24) + 24) % 24 = 23.
            int value = ((current + i) % max + max) % max;
            // Subtracting half of descent plus ascent centres the glyphs on the row's line instead
            // of resting them on the baseline.
            float baseline = centerY + i * rowHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.format(Locale.US, "%02d", value), getWidth() / 2f, baseline, paint);
        }
    }
}
