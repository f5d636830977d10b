/*
 * Stand-in for ShareSDK's entry point (QQ/WeChat sign-in; not served by any registry). It talks
 * to no platform; getPlatform gives one Platform object per name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }
}
