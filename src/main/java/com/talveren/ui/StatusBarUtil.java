package com.talveren.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and height.
 */
public class StatusBarUtil {

    /**
     * Colours the status bar (Android 5.0 and later; older versions keep theirs).
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The colour only shows with the translucent flag cleared and the system bar
            // backgrounds drawn by the window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Height of the status bar in pixels; 0 when the platform does not say.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name among the platform resources; an id of 0 means not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
