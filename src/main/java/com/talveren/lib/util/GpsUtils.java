package com.talveren.lib.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public class GpsUtils {

    /**
     * Wi-Fi scan results need location on from Android 6 on: true when it is needed and off.
     */
    public static boolean shouldOpenGps(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider counts as location on. A missing LocationManager
        // gives false.
        return lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Same result as shouldOpenGps.
     */
    public static boolean needOpenGps(Activity activity) {
        return shouldOpenGps(activity);
    }
}
