/*
 * Stand-in for the Unity player's host activity (not served by any registry): it runs no Unity
 * content and shows an empty FrameLayout where the player would be.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        setContentView(new FrameLayout(this));
    }
}
