/*
 * Declares the plugin registry: initialising from stored PluginsDbBean records with an
 * OnLoadedListener, looking plugins up by mid, checking and downloading server updates, and
 * reading per-mid icons, versions, names and status JSON. Update results go to
 * OnUpdatePluginsListener instances added and removed through the listener pair at the end, so a
 * caller that adds one should remove it when done.
 */
package com.talveren.corelibrary.Interface;

import android.graphics.Bitmap;

import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.pluginsinerface.IPluginIndex;

import java.util.List;

public interface IPluginsManger {

    void initPluginManage(ApiAndHostBean apiAndHost, List<PluginsDbBean> it, final OnLoadedListener listener);

    IPluginIndex getPluginByMID(String productuid);

    String getPluginPath();

    void updatePlugin(UpdataPluginBean deviceRegisterBean);

    String getPluginPathByMID(String productuid);


    boolean getDebugMode();

    void downloadNewPlugins(ApiAndHostBean apiAndHost, List<String> useCpuId);

    Bitmap getDeviceIcon(String mid);

    Bitmap getDeviceIcon2(String mid);

    String getPluginVersion(String mid);

    void setDebugMode(boolean isDebug);

    void checkSrvPluginVersion(ApiAndHostBean apiAndHost, String deviceuid, String localPluginVersion, OnCheckFinishedListener listener);

    /**
     * The annotation only silences unused warnings; every implementation must still provide this
     * method.
     */
    @SuppressWarnings("unused")
    String getJsonforControlStatus(String mid);

    String getJsonforHeadStatus(String mid);

    String getDeviceNameByLang(String mid);

    List<String> getAllMIDlist();


    void addUpdatePluginListener(OnUpdatePluginsListener listener);

    void removeUpdatePluginListener(OnUpdatePluginsListener listener);
}
