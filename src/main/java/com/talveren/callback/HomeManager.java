/*
 * Declares home management. Getters such as getHomeList, getCurrentHome and getHomeDevices return
 * home data directly. Actions such as createHome, deleteHome, sendInvite, quitHome and removeUser
 * take a PermissionCallback instead of returning a result. Homes are identified by an int id.
 */
package com.talveren.callback;

import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeDeviceBean;
import com.talveren.bean.HomeListBean;
import com.talveren.bean.HomeMemberListBean;
import com.talveren.corelibrary.Bean.HomeAckHomeInviteBean;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.lib.callback.PermissionCallback;

import java.util.List;

public interface HomeManager {
    HomeListBean getHomeList();

    HomeBean getCurrentHome();

    void saveHome(HomeBean home);

    HomeMemberListBean getHomeMembers();

    List<HomeDeviceBean> getHomeDevices(int homeId);

    void refreshHome();

    void clearHomes();

    boolean isHomeLoaded();

    void deleteHome(int homeId, PermissionCallback callback);

    void refreshHomeList(PermissionCallback callback);

    void fetchHomeInfo(int homeId, PermissionCallback callback);

    void setHomeDevices(int homeId, List<HomeDeviceBean> devices);

    void addHomeDevice(int homeId, HomeDeviceBean bean);

    /**
     * Names the device inside the home by both mac and pmac.
     */
    void unbindDevice(int homeId, String mac, String pmac);

    /**
     * Unlike deleteHome, this takes no callback and returns nothing.
     */
    void removeHome(int homeId);

    void sendInvite(int homeId, String invitee, PermissionCallback callback);

    void createHome(String name, PermissionCallback callback);

    void ackHomeInvite(HomeAckHomeInviteBean bean, PermissionCallback callback);

    void modifyHome(HomeModifyBean bean, PermissionCallback callback);

    void quitHome(int homeId, PermissionCallback callback);

    void removeUser(HomeRemoveUserBean bean, PermissionCallback callback);
}
