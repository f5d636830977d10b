/*
 * Declares the callbacks a home screen implements so other code can drive it: gateway name,
 * loading and mask overlays, scene groups, update dialogs, tips, counts and device-map refreshes.
 * It also lets callers read the version code and switch the connection indicator.
 */
package io.gree.activity.home.view;

import com.talveren.bean.VersionMessageBean;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.GroupCmdBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface HomeView {

    void setHome(String gateName);

    void showLoading(boolean b);

    void hideLoading();

    void initSceneData(List<GroupCmdBean> sceneGroupList);

    void createHomeIdDefaultGroup();

    void showDialog(VersionMessageBean vm);

    /**
     * Overload that takes a URL string instead of a version message bean.
     */
    void showDialog(String url);

    void showCount(int flag);

    void showMask();

    void hideMask();

    void showTips(String str);

    void refreshCompleted();

    /**
     * Receives the device map keyed by string; as a ConcurrentHashMap it can be read while other
     * threads update it.
     */
    void updateUI(ConcurrentHashMap<String, DeviceBean> dataDeviceMap);

    String getVersionCode();

    void hideShowTriangle(boolean isConnected);

    void setLoginIcon();

    void showDelete();
}
