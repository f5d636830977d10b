package com.talveren.callback;

import android.content.Context;

import com.talveren.bean.ServerBean;

import java.util.List;

/**
 * Chooses which backend server the app talks to, including a test-server switch.
 */
public interface ServerManager {
    void initServers(Context context);

    void setServer(ServerBean serverBean);

    void setUseTestServer(boolean testServer);

    boolean isTestServer();

    ServerBean getCurrentServer();

    String getServerUrl();

    String getServerKey(String str);

    List<ServerBean> getServerList();

    void selectServer(String key);

    void resetServers();

    /**
     * Callers should check this before using getServerUrl or getServerUrlFor.
     */
    boolean isServerReady();

    String getServerUrlFor(String endpoint);
}
