/*
 * Looks up strings and colors by resource id through the application instance, so callers need no
 * Context.
 */
package com.talveren.ui;

import android.support.v4.content.ContextCompat;

import com.talveren.application.GreeApplaction;

/**
 * 资源管理帮助类
 */

public class ResourceUtils {

    public static String getStringById(int id){
        return GreeApplaction.getInstance().getResources().getString(id);
    }

    public static int getColorById(int id){
        return ContextCompat.getColor(GreeApplaction.getInstance(), id);
    }

}
