/*
 * Stand-in for the JPush push SDK's entry point (the old API with TagAliasCallback; not served by
 * any registry). It registers with no push service; it keeps the alias and tags it was last
 * given, for a test to read. deliver() hands the app a custom message as the push service does:
 * the ACTION_MESSAGE_RECEIVED broadcast to the app's package, the message in EXTRA_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static volatile String alias;
    public static volatile Set<String> tags;

    public static void setDebugMode(boolean debugMode) {
    }

    /**
     * Does nothing here, unlike the JPush SDK, whose init starts its push service.
     */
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

    /** Delivers a custom message (its content) to the app, as the push service does. */
    public static void deliver(Context context, String message) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, "{}");
        context.sendBroadcast(intent);
    }
}
