/*
 * Stand-in for the GifView widget (com.ant.liao; not served by any registry): it shows the
 * drawable resource it is given as a still image, without playing the animation.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    /**
     * Size in pixels the image is shown at.
     */
    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(showWidth, showHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
