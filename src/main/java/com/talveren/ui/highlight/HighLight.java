package com.talveren.ui.highlight;

import android.view.View;
import android.view.ViewGroup;

/**
 * Guide overlay laid over a screen to point at a control; remove() takes it off again.
 */
public class HighLight {
    private View maskView;

    public void remove() {
        // Safe to call twice or before showing: a null or detached mask is just dropped.
        if (maskView != null && maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        maskView = null;
    }
}
