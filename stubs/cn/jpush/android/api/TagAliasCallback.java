/*
 * Stand-in for the JPush SDK's TagAliasCallback (old API). The app passes null for it, so the
 * stand-in declares no method.
 */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
