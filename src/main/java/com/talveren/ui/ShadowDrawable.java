/*
 * Draws a filled rounded rectangle inset by the shadow offset on every side. The Paint's shadow
 * layer, built from ShadowBean, paints the shadow into that margin. ShadowBackground sets the
 * bounds, which fix the rectangle.
 */
package com.talveren.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.talveren.bean.ShadowBean;

/**
 * 负责绘制带阴影的背景
 */

public class ShadowDrawable extends Drawable{

    private Paint paint;
    private RectF boundsRect = new RectF();
    private ShadowBean shadowBean;
    private float cornerRadiusX;
    private float cornerRadiusY;
    private RectF drawRect;
    private int width;
    private int height;
    private int shadowOffset;

    public ShadowDrawable(ShadowBean shadowBean, int drawColor, float cornerRadiusX, float cornerRadiusY){
        this.shadowBean = shadowBean;
        // The offset is read once here, so later changes to the ShadowBean do not move the
        // rectangle.
        shadowOffset = this.shadowBean.getShadowOffset();
        this.cornerRadiusX = cornerRadiusX;
        this.cornerRadiusY = cornerRadiusY;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(drawColor);

        paint.setShadowLayer(shadowBean.getShadowRadius(), shadowBean.getShadowDx(),
                shadowBean.getShadowDy(), shadowBean.getShadowColor());
        // Starts empty, so draw calls made before any valid bounds draw nothing visible.
        drawRect = new RectF();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Bounds with zero or negative width or height are ignored, and the previous rectangle is
        // kept.
        if((bounds.right - bounds.left) > 0
                && (bounds.bottom - bounds.top) > 0) {
            boundsRect.left = bounds.left;
            boundsRect.right = bounds.right;
            boundsRect.top = bounds.top;
            boundsRect.bottom = bounds.bottom;

            width = (int)(boundsRect.right - boundsRect.left);
            height = (int)(boundsRect.bottom - boundsRect.top);

            // The rectangle starts at 0, not at bounds.left. For example, width 100 with offset 8
            // draws from 8 to 92.
            drawRect = new RectF(shadowOffset, shadowOffset, width - shadowOffset,
                    height - shadowOffset);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawRect, cornerRadiusX, cornerRadiusY, paint);
    }

    /**
     * Alpha is ignored; the paint keeps the color passed to the constructor.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    /**
     * Color filters are ignored.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
