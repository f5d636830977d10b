/*
 * Declares server selection: a list of ServerBean, the current server and its URL, a switch for
 * the test server, and lookups of area name and area code. It also starts an update download, and
 * isUpdating reports whether that download is still running.
 */
package com.talveren.callback;

import android.content.Context;

import com.talveren.bean.ServerBean;

import java.util.List;

public interface ServerManager {
    void initServers(Context context);

    void setServer(ServerBean serverBean);

    void setUseTestServer(boolean testServer);

    boolean isDebugMode();

    ServerBean getCurrentServer();

    String getServerUrl();

    String getAreaName(String enName);

    List<ServerBean> getServerList();

    void downloadUpdate(String url);

    void resetServers();

    /**
     * True while downloadUpdate is downloading.
     */
    boolean isUpdating();

    String getAreaCode(String disHost);
}
