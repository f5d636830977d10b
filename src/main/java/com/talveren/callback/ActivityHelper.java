package com.talveren.callback;

import android.app.Activity;
import android.content.Context;

import com.talveren.lib.callback.PermissionCallback;

/**
 * Permission and message helpers tied to an Activity or Context.
 */
public interface ActivityHelper {
    void checkPermissions();

    void showMessage(String message);

    void registerReceiver(Context context);

    void requestPermissions(Activity activity, PermissionCallback callback);

    void requestPermissionsAndCheck(Activity activity, PermissionCallback callback);
}
