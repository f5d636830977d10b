/*
 * Releases the application's local store; the context argument is not read.
 */
package com.talveren.ui;

import android.content.Context;

import com.talveren.application.GreeApplaction;

public class AppExitHelper {

    public static void shutdownApp(Context context){
        GreeApplaction.getLocalStore().release();
    }
}
