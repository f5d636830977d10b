/*
 * Declares the client contract for the app's REST server: setting and reading the host, login,
 * registration and password flows, user and home data, home membership and device binding,
 * firmware version lists, plugin version checks and downloads, feedback and account deletion. Most
 * methods take a PermissionCallback and return void, so their outcome can reach the caller only
 * through that callback. getRestApiHost, both checkPluginVersion overloads, getAPIinfo and the two
 * length getters return values directly instead, and downPlugin can throw. setPluginDebug and
 * updateOptionRequest take no callback and return nothing.
 */
package com.talveren.corelibrary.Interface;

import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.DeleteAccountBean;
import com.talveren.corelibrary.Bean.EmailForgetPasswordBean;
import com.talveren.corelibrary.Bean.EmailRegisterVbBean;
import com.talveren.corelibrary.Bean.EmailSmsSendBean;
import com.talveren.corelibrary.Bean.EmailVerifyBean;
import com.talveren.corelibrary.Bean.FeedbackBean;
import com.talveren.corelibrary.Bean.GetHomeDataBean;
import com.talveren.corelibrary.Bean.GetUserDataBean;
import com.talveren.corelibrary.Bean.GetUserSyncDeviceBean;
import com.talveren.corelibrary.Bean.HomeAckHomeInviteBean;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.corelibrary.Bean.LoginBean;
import com.talveren.corelibrary.Bean.LoginTelInfoBean;
import com.talveren.corelibrary.Bean.ModHomeDeviceBean;
import com.talveren.corelibrary.Bean.ModifyUserImageBean;
import com.talveren.corelibrary.Bean.ModifyUserInfoBean;
import com.talveren.corelibrary.Bean.MsgParamsBean;
import com.talveren.corelibrary.Bean.OptionHistoryBean;
import com.talveren.corelibrary.Bean.PhoneForgetPasswordBean;
import com.talveren.corelibrary.Bean.PhoneRegisterBean;
import com.talveren.corelibrary.Bean.RegisterBean;
import com.talveren.corelibrary.Bean.SetHomeDataBean;
import com.talveren.corelibrary.Bean.SetUserDataBean;
import com.talveren.corelibrary.Bean.SmsVerifyBean;
import com.talveren.corelibrary.Bean.SyncDeviceBean;
import com.talveren.corelibrary.Bean.SyncHomeDeviceBean;
import com.talveren.corelibrary.Bean.ThirdLoginBean;
import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.CheckPluginVersionResultBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.lib.callback.PermissionCallback;

import java.io.IOException;
import java.util.List;

public interface IAPIManger {

    /**
     * Stores the base host as a String; getRestApiHost below is its read counterpart.
     */
    void setRestApiHost(String urlRestApiHost);

    String getRestApiHost();

    /**
     * Home-scoped calls like this one pass the caller's token, numeric uid and int homeId as
     * separate arguments rather than in a bean.
     */
    void getHomeDevRequest(String token, long uid, int homeId, PermissionCallback restFulCallback);

    void modifyNicknameRequest(ModifyUserInfoBean bean, PermissionCallback callback);

    void getUserDataRequest(GetUserDataBean bean, PermissionCallback callback);

    /**
     * The leading-underscore parameters are used as they stand; type is an int selector whose
     * accepted values this interface does not fix.
     */
    void getVersionMessageForServer(String _mid, String _version, int type, PermissionCallback callback);

    /**
     * The outer, main-board and Wi-Fi firmware list calls each take a fromversion alongside mid,
     * while getDeviceVersionList takes only mid.
     */
    void getDeviceOuterFmVersionList(String mid,String fromversion, PermissionCallback callback);

    void getDeviceMainBoardVersionList(String mid, String fromversion, PermissionCallback callback);

    void getDeviceVersionList(String mid, PermissionCallback callback);

    void getDeviceWiFiVersionList(String mid,String fromversion, PermissionCallback callback);
    void getMsgRequest(MsgParamsBean bean,PermissionCallback restFulCallback);
    void setUserDataRequest(SetUserDataBean bean, PermissionCallback callback);

    void getHomeDataRequest(GetHomeDataBean bean, PermissionCallback callback);

    void setHomeDataRequest(SetHomeDataBean bean, PermissionCallback callback);

    void ackHomeInviteRequest(HomeAckHomeInviteBean bean, PermissionCallback callback);

    /**
     * invitee is a plain String, so this interface leaves its expected format to the
     * implementation.
     */
    void sendHomeInviteRequest(String token, long uid, int homeId,    String invitee, PermissionCallback callback);

    void removeUserFromHomeRequest(HomeRemoveUserBean bean, PermissionCallback callback);

    void createHomeRequest(String token,    long uid, String strHomeName, PermissionCallback callback);

    void quitHomeRequest(String token,    long uid, int homeId, PermissionCallback callback);

    void deleteHomeRequest(String token, long uid, int homeId, PermissionCallback callback);

    void getHomeInfoRequest(String token,    long uid, int homeId, PermissionCallback callback);

    void modifyHomeName(HomeModifyBean bean, PermissionCallback callback);

    void getHomeListRequest(String strToken,    long uid, PermissionCallback callback);

    void getUserDeviceListRequest(GetUserSyncDeviceBean bean, PermissionCallback callback);

    void getUserInfoRequest(String token,    long uid, PermissionCallback callback);

    void syncUserDeviceRequest(SyncDeviceBean bean, PermissionCallback callback);

    void bindDevHomeDeviceRequest(SyncHomeDeviceBean bean, PermissionCallback callback);

    void modDevHomeDeviceRequest(ModHomeDeviceBean bean, PermissionCallback callback);

    /**
     * Takes a List<String> so several devices can be unbound in one call; the sub-device variant
     * below has the same shape.
     */
    void unBindDevHomeDeviceRequest(String token,    long uid, int homeId,    List<String> list, PermissionCallback callback);

    void unBindSubDevHomeDeviceRequest(String token, long uid, int homeId, List<String> list, PermissionCallback callback);

    void modifyUserImage(ModifyUserImageBean bean, PermissionCallback callback);

    void pluginTranslateDataRequest(String account, long uid, String mid, String data, PermissionCallback callback);

    void loginRequest(LoginBean bean, PermissionCallback callback);
    /**
     * type is passed outside the bean, so one method covers every kind of third-party login the
     * implementation accepts.
     */
    void thirdLoginRequest(String type, ThirdLoginBean bean, PermissionCallback callback);

    void checkAccountRequest(AccountAvailableBean bean, PermissionCallback callback);

    void getTelInfoRequest(LoginTelInfoBean bean, PermissionCallback callback);

    void serverListRequest(int mode, String phonenumber, PermissionCallback callback);

    void verifyCodeRequest(SmsVerifyBean bean, PermissionCallback callback);

    void emailRegisterRequest(EmailRegisterVbBean bean, PermissionCallback callback);

    /**
     * The email address is passed beside the bean rather than inside it.
     */
    void emailSmsSendRequest(String email, EmailSmsSendBean bean, PermissionCallback callback);

    void emailForgetPswRequest(EmailForgetPasswordBean bean, PermissionCallback callback);

    void registerRequest(RegisterBean bean, PermissionCallback callback);

    void emailVerifyRequest(EmailVerifyBean bean, PermissionCallback callback);

    void registerByPhoneRequest(PhoneRegisterBean bean, PermissionCallback callback);

    void getSmsCodeRequest(String phone, String type, PermissionCallback callback);

    void phoneForgetPswRequest(PhoneForgetPasswordBean bean, PermissionCallback callback);

    /**
     * Takes its own url argument, where the other requests take none, plus the old and new
     * password as plain Strings.
     */
    void changePasswordRequest(String url, long uid, String old, String _new, PermissionCallback callback);

    void setPluginDebug(boolean isDebug);

    /**
     * Returns its result directly rather than through a callback, so the caller waits for it.
     */
    CheckPluginVersionResultBean checkPluginVersion(ApiAndHostBean apiAndHost, List<UpdataPluginBean> sublist);

    /**
     * Same as the overload above, minus the ApiAndHostBean argument.
     */
    CheckPluginVersionResultBean checkPluginVersion(List<UpdataPluginBean> sublist);

    /**
     * Neither returns a value nor takes a callback, so a caller learns nothing of its outcome.
     */
    void updateOptionRequest(OptionHistoryBean bean);

    APIInfoBean getAPIinfo(String mid1);

    /**
     * Declared to throw IOException, so every caller must catch or propagate it.
     */
    void downPlugin(String url, String path)throws IOException;

    /**
     * Both lengths are ints, so neither can report a value above Integer.MAX_VALUE.
     */
    int getDownLoadFileLength();

    int getFileLength();

    void deleteAccountRequest(DeleteAccountBean bean, PermissionCallback callback);

    void commitFeedback(FeedbackBean body, PermissionCallback callback);
}
