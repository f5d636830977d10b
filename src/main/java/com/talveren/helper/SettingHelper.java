package com.talveren.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talveren.bean.ServerBean;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;

import java.util.List;

/**
 * App settings kept in shared preferences: the chosen cloud server, the two default scene groups,
 * cached avatars, the update check and the first-run flags.
 * The group ids wait in the editor until save() or commit(); every other setter writes at once.
 */
public class SettingHelper {
    private static final String PREF_NAME = "app_setting";

    private static final String KEY_SERVER_ID = "server_id";
    private static final String KEY_API_HOST = "api_host";
    /** Scene 1, "scene_-1": back home. */
    private static final String KEY_DEFAULT_GROUP_ID = "default_group_id";
    /** Scene 2, "scene_-2": leave home. */
    private static final String KEY_FALLBACK_GROUP_ID = "fallback_group_id";
    private static final String KEY_AVATAR = "avatar_";
    /** Written at the first start of the home screen, i.e. once the guide was left. */
    private static final String KEY_UPDATE_CHECKED = "update_checked";
    private static final String KEY_IGNORED_VERSION = "ignored_version";
    private static final String KEY_SHOW_TIP = "show_tip";

    private static final int DEFAULT_SERVER_ID = 1;
    private static final int NO_GROUP = -1;

    private SharedPreferences prefs;
    /**
     * One editor is kept for this helper's lifetime. Group ids put through it are lost if the
     * helper is dropped before save(), and other helpers never see them.
     */
    private SharedPreferences.Editor editor;

    public SettingHelper(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    // ---- server ----

    /**
     * The server entry of the saved id from the built-in list (the first entry if the id is not
     * listed). When an API host is saved, the bean carries the saved id and the saved host.
     */
    public static ServerBean getDefaultServer(Context context) {
        SettingHelper helper = new SettingHelper(context);
        int id = helper.getSavedServerId(context);
        String apiHost = helper.getSavedApiHost();
        List<ServerBean> servers = JsonUtil.getGson().fromJson(
                context.getResources().getString(R.string.server_list_json),
                new TypeToken<List<ServerBean>>() {
                }.getType());
        // The built-in server list must not be empty, or get(0) throws.
        ServerBean server = servers.get(0);
        for (ServerBean item : servers) {
            if (item.getId() == id) {
                server = item;
                break;
            }
        }
        // A saved host wins even when the saved id is not listed; the bean then carries that id
        // and the host with the first entry's other fields.
        if (!TextUtils.isEmpty(apiHost)) {
            server.setId(id);
            server.setApiHost(apiHost);
        }
        return server;
    }

    public void saveServerId(int id) {
        // commit writes synchronously, so the id is stored before the caller goes on; the avatar
        // and update flags use apply instead.
        prefs.edit().putInt(KEY_SERVER_ID, id).commit();
    }

    public int getSavedServerId(Context context) {
        return prefs.getInt(KEY_SERVER_ID, DEFAULT_SERVER_ID);
    }

    /**
     * @param host host and optional port, without scheme, e.g. "127.0.0.1:8087"
     */
    public void saveApiHost(String host) {
        prefs.edit().putString(KEY_API_HOST, host).commit();
    }

    private String getSavedApiHost() {
        return prefs.getString(KEY_API_HOST, "");
    }

    /**
     * "http://" + the saved API host; without a saved host, the host of the default server.
     */
    public String getApiHostUrl(Context context) {
        String host = getSavedApiHost();
        if (TextUtils.isEmpty(host)) {
            host = getDefaultServer(context).getApiHost();
        }
        return "http://" + host;
    }

    // ---- the two default scene groups ----

    public void setDefaultGroupId(int id) {
        editor.putInt(KEY_DEFAULT_GROUP_ID, id);
    }

    public void setBackHomeGroupId(int id) {
        setDefaultGroupId(id);
    }

    public int getDefaultGroupId() {
        // This reads prefs, not the editor, so a group id put but not yet committed is not seen;
        // the value is -1 until then.
        return prefs.getInt(KEY_DEFAULT_GROUP_ID, NO_GROUP);
    }

    public int getFirstDefaultGroupId() {
        return getDefaultGroupId();
    }

    public int getBackHomeGroupId() {
        return getDefaultGroupId();
    }

    public void setTabooGroupId(int id) {
        editor.putInt(KEY_FALLBACK_GROUP_ID, id);
    }

    public void setLeaveHomeGroupId(int id) {
        setTabooGroupId(id);
    }

    public int getFallbackGroupId() {
        return prefs.getInt(KEY_FALLBACK_GROUP_ID, NO_GROUP);
    }

    public int getSecondDefaultGroupId() {
        return getFallbackGroupId();
    }

    public int getLeaveHomeGroupId() {
        return getFallbackGroupId();
    }

    /**
     * True once both default group ids have been saved.
     */
    public boolean isDefaultGroupCreated() {
        // This tests presence, not value, so a saved -1 still counts as created.
        return prefs.contains(KEY_DEFAULT_GROUP_ID) && prefs.contains(KEY_FALLBACK_GROUP_ID);
    }

    public boolean isGroupsInitialized() {
        return isDefaultGroupCreated();
    }

    public void save() {
        editor.commit();
    }

    public void commit() {
        save();
    }

    // ---- avatar cache (Base64 image) per uid ----

    public void saveAvatar(String img, long uid) {
        // One key per uid, e.g. uid 42 is stored under "avatar_42". When nothing is saved, the
        // getter returns "".
        prefs.edit().putString(KEY_AVATAR + uid, img).apply();
    }

    public void saveUserImage(String img, long uid) {
        saveAvatar(img, uid);
    }

    public String getAvatarPath(long uid) {
        return prefs.getString(KEY_AVATAR + uid, "");
    }

    public String getUserImage(long uid) {
        return getAvatarPath(uid);
    }

    // ---- update check and first run ----

    /**
     * False until the home screen has started once; the first start only marks it (the guide tip
     * is closed before that first check).
     */
    public boolean shouldCheckUpdate() {
        return prefs.getBoolean(KEY_UPDATE_CHECKED, false);
    }

    public void setUpdateChecked() {
        prefs.edit().putBoolean(KEY_UPDATE_CHECKED, true).apply();
    }

    /**
     * A version the user turned down is not offered again.
     */
    public boolean shouldShowUpdate(int ver) {
        // Only the last ignored version is remembered. With 12 ignored, 12 gives false and 13
        // gives true. A ver of -1 is never shown.
        return prefs.getInt(KEY_IGNORED_VERSION, -1) != ver;
    }

    public void ignoreVersion(int ver) {
        prefs.edit().putInt(KEY_IGNORED_VERSION, ver).apply();
    }

    /**
     * The guide is left only towards the home screen (skip, or login/registration, after which
     * the home screen closes the guide), and the home screen's first start writes the flag read
     * here, so the guide shows until the home screen has been reached once.
     */
    public boolean shouldSkipGuide() {
        return prefs.getBoolean(KEY_UPDATE_CHECKED, false);
    }

    /**
     * Whether the reminder is shown before inviting a member; nothing turns it off.
     */
    public boolean isShowTip() {
        return prefs.getBoolean(KEY_SHOW_TIP, true);
    }
}
