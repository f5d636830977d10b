package com.talveren.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.talveren.application.GreeApplaction;
import com.talveren.lib.util.PrefUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the phone: its id, language, text direction and screen size.
 */
public class DeviceUtil {
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The phone's ANDROID_ID; where the phone gives none, an id made once and kept in the
     * preferences.
     */
    public static String getDeviceId() {
        Context context = GreeApplaction.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID wins whenever present. The stored fallback is used only while the phone gives
        // none, and stays until the app's preferences are cleared.
        if (TextUtils.isEmpty(id)) {
            id = (String) PrefUtils.get(context, KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                // 32 hex characters: the UUID without its four dashes.
                id = UUID.randomUUID().toString().replace("-", "");
                PrefUtils.put(context, KEY_DEVICE_ID, id);
            }
        }
        return id;
    }

    /**
     * Language code of the app's configuration, e.g. "en".
     */
    public static String getLanguage(Context context) {
        // Language only, without region: both zh-CN and zh-TW give "zh".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * True for a right-to-left language (Arabic, Hebrew, ...).
     */
    public static boolean isRtl() {
        // Reads the default locale, not the context configuration that getLanguage uses, so the
        // two can disagree.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Both aliases are true exactly for right-to-left.
     */
    public static boolean isLeftAnimation() {
        return isRtl();
    }

    public static boolean shouldAlignLeft() {
        return isRtl();
    }

    /**
     * True on a large or extra-large screen.
     */
    public static boolean isPad() {
        // The mask keeps only the size bits, so both LARGE and XLARGE pass the check below.
        int size = GreeApplaction.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isPad();
    }
}
