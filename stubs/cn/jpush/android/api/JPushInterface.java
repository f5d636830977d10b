/*
 * Stand-in for the JPush push SDK's entry point (the old API with TagAliasCallback; not served by
 * any registry). It registers with no push service; it keeps the alias and tags it was last
 * given, for a test to read.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static volatile String alias;
    public static volatile Set<String> tags;

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags == null ? null : new LinkedHashSet<String>(tags);
    }
}
