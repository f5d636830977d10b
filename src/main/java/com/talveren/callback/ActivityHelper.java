/*
 * Declares activity-level helpers for speech output, voice input and receiver registration; the
 * two voice methods take the activity and a PermissionCallback.
 */
package com.talveren.callback;

import android.app.Activity;
import android.content.Context;

import com.talveren.lib.callback.PermissionCallback;

public interface ActivityHelper {
    void stopSpeak();

    void startSpeak(String message);

    void registerReceiver(Context context);

    void startVoice(Activity activity, PermissionCallback callback);

    void startListening(Activity activity, PermissionCallback callback);
}
