/*
 * Gives a View a ShadowDrawable background. create builds an instance, and its constructor
 * immediately calls applyShadow, which pads the view and installs the drawables. Because create
 * passes -1 for both colors, hasPressedColor is false and only the normal drawable is set, painted
 * in opaque white (-1 as an ARGB int). The pressed-state StateListDrawable is built only when the
 * private constructor gets two different colors. Drawable bounds are set once, at the view's first
 * global layout after this call.
 */
package com.talveren.ui;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.talveren.bean.ShadowBean;

/**
 * 为View设置响应相应时的阴影背景效果
 */
public class ShadowBackground {
    private View view;
    private ShadowDrawable normalDrawable;
    private ShadowDrawable pressedDrawable;
    private StateListDrawable stateDrawable;
    private int normalColor;
    private int pressedColor;
    private float cornerRadiusX;
    private float cornerRadiusY;
    private ShadowBean shadowBean;

    public static ShadowBackground create(ShadowBean shadowBean,
                                          View view,
                                          float cornerRadiusX,
                                          float cornerRadiusY){
        return new ShadowBackground(shadowBean, view, -1, -1, cornerRadiusX, cornerRadiusY);
    }

    private ShadowBackground(ShadowBean shadowBean,
                             View view,
                             int normalColor,
                             int pressedColor,
                             float cornerRadiusX,
                             float cornerRadiusY){
        this.shadowBean = shadowBean;
        this.view = view;
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.cornerRadiusX = cornerRadiusX;
        this.cornerRadiusY = cornerRadiusY;
        applyShadow(this.normalColor != this.pressedColor);
    }


    private void applyShadow(boolean hasPressedColor) {

        // Paint shadow layers on shapes are not drawn by hardware-accelerated canvases on older
        // platforms, so the view is switched to a software layer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Each side's padding grows by the shadow offset, so content clears the shadow margin. For
        // example, padding 4 with offset 8 becomes 12. Calling create twice on one view adds the
        // offset twice.
        int shadowSize = shadowBean.getShadowOffset();
        int paddingLeft = view.getPaddingLeft() + shadowSize;
        int paddingTop = view.getPaddingTop() + shadowSize;
        int paddingRight = view.getPaddingRight() + shadowSize;
        int paddingBottom = view.getPaddingBottom() + shadowSize;

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        normalDrawable = new ShadowDrawable(shadowBean, normalColor, cornerRadiusX, cornerRadiusY);
        // The measured size is not known yet, so bounds are set on the first layout pass. The
        // listener then removes itself, so later size changes do not update the bounds.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                normalDrawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        if (hasPressedColor) {
            pressedDrawable = new ShadowDrawable(shadowBean, pressedColor, cornerRadiusX, cornerRadiusY);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pressedDrawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            // The pressed state is added first because StateListDrawable takes the first matching
            // entry, and the empty state set matches everything.
            stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            stateDrawable.addState(new int[] {}, normalDrawable);
        }

        // setBackgroundDrawable is used below API 16, and setBackground from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if(stateDrawable != null) {
                view.setBackgroundDrawable(stateDrawable);
            } else {
                view.setBackgroundDrawable(normalDrawable);
            }
        } else {
            if(stateDrawable != null) {
                view.setBackground(stateDrawable);
            } else {
                view.setBackground(normalDrawable);
            }

        }
    }
}
