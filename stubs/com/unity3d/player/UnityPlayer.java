/*
 * Stand-in for the Unity player (not served by any registry): only the activity that hosts it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
