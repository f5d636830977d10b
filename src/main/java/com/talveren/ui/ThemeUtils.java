/*
 * Stores the chosen theme index in preferences under "THEME_INDEX", with 0 as the default, and
 * maps an index to a style.
 */
package com.talveren.ui;

import android.content.Context;

import com.talveren.lib.util.PrefUtils;
import com.trane.airfi.home.R;

/**
 * 为适配App主题而封装的辅助类
 */

public class ThemeUtils {

    /**
     * 获取当前主题索引
     */
    public static int getThemeIndex(Context context) {
        return (Integer)PrefUtils.getValue(context, "THEME_INDEX", 0);
    }

    /**
     * 设置当前主题索引
     */
    public static void setThemeIndex(Context context, int themeIndex) {
        PrefUtils.putValue(context, "THEME_INDEX", themeIndex);
    }

    /**
     * 根据主题索引获取主题样式
     */
    public static int getThemeStyle(int themeIndex){
        int themeStyle = R.style.AppThemeDefault;
        // Only index 1 selects AppThemeNight; 0 and any other value fall back to AppThemeDefault.
        switch (themeIndex){
            case 1:
                themeStyle = R.style.AppThemeNight;
                break;
        }
        return themeStyle;
    }
}
