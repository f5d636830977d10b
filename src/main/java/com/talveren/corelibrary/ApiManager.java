/*
 * Client for the cloud REST server covering account, user, home, device, version, message,
 * feedback and plugin calls. Each asynchronous call passes a Body lambda to post or postTo. On a
 * new thread, the lambda is run after the api block is fetched; it fills in and signs the request,
 * which is then serialized and POSTed. The reply or failure comes back through a main-looper
 * Handler. setRestApiHost has to be called first, because both url() and the time request prepend
 * that host. The plugin version check and plugin download run synchronously on the caller's
 * thread, and downPlugin's byte counters can be polled from another thread to show progress.
 */
package com.talveren.corelibrary;

import android.os.Handler;
import android.os.Looper;

import com.talveren.corelibrary.Bean.AccountAvailableBean;
import com.talveren.corelibrary.Bean.DeleteAccountBean;
import com.talveren.corelibrary.Bean.EmailForgetPasswordBean;
import com.talveren.corelibrary.Bean.EmailRegisterVbBean;
import com.talveren.corelibrary.Bean.EmailSmsSendBean;
import com.talveren.corelibrary.Bean.EmailVerifyBean;
import com.talveren.corelibrary.Bean.FeedbackBean;
import com.talveren.corelibrary.Bean.GetHomeDataBean;
import com.talveren.corelibrary.Bean.GetUserDataBean;
import com.talveren.corelibrary.Bean.GetUserInfoBean;
import com.talveren.corelibrary.Bean.GetUserSyncDeviceBean;
import com.talveren.corelibrary.Bean.HomeAckHomeInviteBean;
import com.talveren.corelibrary.Bean.HomeCreateBean;
import com.talveren.corelibrary.Bean.HomeDeleteBean;
import com.talveren.corelibrary.Bean.HomeGetDevListBean;
import com.talveren.corelibrary.Bean.HomeGetInfosBean;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.corelibrary.Bean.HomeQuitBean;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.corelibrary.Bean.HomeSendInviteBean;
import com.talveren.corelibrary.Bean.HomeUnBindDeviceBean;
import com.talveren.corelibrary.Bean.HomeUnBindSubDeviceBean;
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
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.CheckPluginVersionResultBean;
import com.talveren.lib.bean.ServerTimeBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.lib.bean.UpdateBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;
import com.talveren.lib.util.HttpUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.SignHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * REST client of the cloud server. Every call first GETs PATH_TIME from the API host to build the
 * api block, then POSTs the request JSON to the API host plus the call's path. The raw reply body
 * goes to callback.onSuccess whatever its r is; a transport failure or timeout goes to
 * callback.onFailure. Both arrive on the main thread.
 *
 * datVc, where the bean has no check() of its own, is SignHelper.sign(APP_KEY + "_" + fields joined
 * by "_"): token_uid for beans that carry them, else the fields named at each call.
 */
public class ApiManager implements IAPIManger {

    private static final String TAG = "ApiManager";

    /**
     * The server time fetched from this path before every request, plugin checks included, goes
     * into the api block.
     */
    public static final String PATH_TIME = "/App/Time";
    public static final String PATH_LOGIN = "/App/Login";
    public static final String PATH_THIRD_LOGIN = "/App/ThirdLogin";
    public static final String PATH_CHECK_ACCOUNT = "/App/CheckAccount";
    public static final String PATH_REGISTER = "/App/Register";
    public static final String PATH_REGISTER_BY_PHONE = "/App/RegisterByPhone";
    public static final String PATH_SEND_EMAIL_CODE = "/App/SendEmailCode";
    public static final String PATH_VERIFY_EMAIL_CODE = "/App/VerifyEmailCode";
    public static final String PATH_EMAIL_REGISTER = "/App/EmailRegister";
    public static final String PATH_GET_SMS_CODE = "/App/GetSmsCode";
    public static final String PATH_VERIFY_SMS_CODE = "/App/VerifySmsCode";
    public static final String PATH_RESET_PSW_BY_EMAIL = "/App/ResetPswByEmail";
    public static final String PATH_RESET_PSW_BY_PHONE = "/App/ResetPswByPhone";
    public static final String PATH_CHANGE_PASSWORD = "/App/ChangePassword";
    public static final String PATH_DELETE_ACCOUNT = "/App/DeleteAccount";
    public static final String PATH_GET_TEL_INFO = "/App/GetTelInfo";
    public static final String PATH_GET_USER_INFO = "/App/GetUserInfo";
    public static final String PATH_MODIFY_USER_INFO = "/App/ModifyUserInfo";
    public static final String PATH_MODIFY_AVATAR = "/App/ModifyAvatar";
    public static final String PATH_GET_USER_DATA = "/App/GetUserData";
    public static final String PATH_SET_USER_DATA = "/App/SetUserData";
    public static final String PATH_GET_HOME_LIST = "/App/GetHomeList";
    public static final String PATH_CREATE_HOME = "/App/CreateHome";
    public static final String PATH_MODIFY_HOME = "/App/ModifyHome";
    public static final String PATH_DELETE_HOME = "/App/DeleteHome";
    public static final String PATH_QUIT_HOME = "/App/QuitHome";
    public static final String PATH_GET_HOME_INFO = "/App/GetHomeInfo";
    public static final String PATH_SEND_HOME_INVITE = "/App/SendHomeInvite";
    public static final String PATH_ACK_HOME_INVITE = "/App/AckHomeInvite";
    public static final String PATH_REMOVE_HOME_USER = "/App/RemoveHomeUser";
    public static final String PATH_GET_HOME_DATA = "/App/GetHomeData";
    public static final String PATH_SET_HOME_DATA = "/App/SetHomeData";
    public static final String PATH_GET_HOME_DEVICES = "/App/GetHomeDevices";
    public static final String PATH_BIND_HOME_DEVICES = "/App/BindHomeDevices";
    public static final String PATH_MODIFY_HOME_DEVICE = "/App/ModifyHomeDevice";
    public static final String PATH_UNBIND_HOME_DEVICES = "/App/UnbindHomeDevices";
    public static final String PATH_UNBIND_HOME_SUB_DEVICE = "/App/UnbindHomeSubDevice";
    public static final String PATH_GET_USER_DEVICES = "/App/GetUserDevices";
    public static final String PATH_SYNC_USER_DEVICES = "/App/SyncUserDevices";
    public static final String PATH_APP_VERSION = "/App/GetAppVersion";
    public static final String PATH_FIRMWARE_VERSION = "/App/GetFirmwareVersion";
    public static final String PATH_WIFI_VERSION_LIST = "/App/GetWiFiVersionList";
    public static final String PATH_MAINBOARD_VERSION_LIST = "/App/GetMainBoardVersionList";
    public static final String PATH_OUTER_FM_VERSION_LIST = "/App/GetOuterFmVersionList";
    public static final String PATH_GET_MESSAGES = "/App/GetMessages";
    public static final String PATH_SERVER_LIST = "/App/GetServerList";
    public static final String PATH_FEEDBACK = "/App/Feedback";
    public static final String PATH_TRANSLATE_PLUGIN_DATA = "/App/TranslatePluginData";
    public static final String PATH_UPLOAD_OPTION_HISTORY = "/App/UploadOptionHistory";
    public static final String PATH_CHECK_PLUGIN_VERSION = "/App/CheckPluginVersion";

    /**
     * Sent in the api block of every request that postTo and getAPIinfo build; checkPluginVersion
     * can use a different id supplied by ApiAndHostBean.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Starts every string that sign() hashes, is passed to the beans' check(APP_KEY) and is handed
     * to each APIInfoBean.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Milliseconds, used as both connect and read timeout, but only for connections made by
     * open(), which downPlugin alone uses; postTo's requests go through HttpUtils.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Bound to the main looper, so callbacks run on the main thread even though each request runs
     * on its own worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * url() reads it when a call is made, and postTo's thread reads it again for the time request;
     * a null host would turn into the text "null" in front of the path.
     */
    private String restApiHost;
    /**
     * Read only by checkPluginVersion, which adds it to the query.
     */
    private boolean pluginDebug;
    /**
     * Volatile because downPlugin writes the counters while other threads poll the getters; this
     * one is -1 when the server sends no Content-Length.
     */
    private volatile int fileLength;
    private volatile int downLoadFileLength;

    /**
     * Builds the request object once the api block is known.
     */
    private interface Body {
        /**
         * Called on the worker thread, once per request, with the api block fetched for that
         * postTo call; whatever it returns is serialized with JsonUtil.toJson2.
         */
        Object build(APIInfoBean api);
    }

    public ApiManager() {
    }

    /**
     * Applies only to calls made afterwards, since url() reads the host when each call is made.
     */
    @Override
    public void setRestApiHost(String urlRestApiHost) {
        this.restApiHost = urlRestApiHost;
    }

    @Override
    public String getRestApiHost() {
        return restApiHost;
    }

    // ---------------------------------------------------------------- account

    @Override
    public void loginRequest(LoginBean bean, PermissionCallback callback) {
        // The lambda runs later on the worker thread and writes api and datVc into the caller's
        // own bean object. Here datVc covers user and password; user "a" with password "b" signs
        // APP_KEY + "_a_b".
        post(PATH_LOGIN, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getUser(), bean.getPsw()));
            return bean;
        });
    }

    @Override
    public void thirdLoginRequest(String type, ThirdLoginBean bean, PermissionCallback callback) {
        // The type is added to the URL as a query parameter without encoding and is also the only
        // field that goes into datVc.
        post(PATH_THIRD_LOGIN + "?type=" + type, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(type));
            return bean;
        });
    }

    @Override
    public void checkAccountRequest(AccountAvailableBean bean, PermissionCallback callback) {
        post(PATH_CHECK_ACCOUNT, callback, api -> {
            bean.setApi(api);
            // All three fields are signed even when some are absent; a null field enters the
            // string as "null" because StringBuilder appends that text.
            bean.setDatVc(sign(bean.getUname(), bean.getEmail(), bean.getTel()));
            return bean;
        });
    }

    @Override
    public void registerRequest(RegisterBean bean, PermissionCallback callback) {
        post(PATH_REGISTER, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getUname(), bean.getEmail()));
            return bean;
        });
    }

    @Override
    public void registerByPhoneRequest(PhoneRegisterBean bean, PermissionCallback callback) {
        post(PATH_REGISTER_BY_PHONE, callback, api -> {
            bean.setApi(api);
            // Signs the user name and phone number, in that order, which the server has to match.
            bean.setDatVc(sign(bean.getUname(), bean.getTel()));
            return bean;
        });
    }

    /**
     * Callers pass the language first; the address is already in the bean.
     */
    @Override
    public void emailSmsSendRequest(String email, EmailSmsSendBean bean, PermissionCallback callback) {
        // No datVc is set here. check() runs last, after api and lang are in place, so whatever it
        // derives sees both.
        post(PATH_SEND_EMAIL_CODE, callback, api -> {
            bean.setApi(api);
            bean.setLang(email);
            bean.check();
            return bean;
        });
    }

    @Override
    public void emailVerifyRequest(EmailVerifyBean bean, PermissionCallback callback) {
        // Only the api block is added; the bean is otherwise sent as the caller filled it, with
        // neither datVc nor check().
        post(PATH_VERIFY_EMAIL_CODE, callback, api -> {
            bean.setApi(api);
            return bean;
        });
    }

    @Override
    public void emailRegisterRequest(EmailRegisterVbBean bean, PermissionCallback callback) {
        post(PATH_EMAIL_REGISTER, callback, api -> {
            bean.setApi(api);
            bean.check();
            return bean;
        });
    }

    @Override
    public void getSmsCodeRequest(String phone, String type, PermissionCallback callback) {
        // A map built in the lambda; only the phone number is signed, and type is sent unsigned.
        post(PATH_GET_SMS_CODE, callback, api -> map("api", api, "tel", phone, "type", type, "datVc", sign(phone)));
    }

    @Override
    public void verifyCodeRequest(SmsVerifyBean bean, PermissionCallback callback) {
        post(PATH_VERIFY_SMS_CODE, callback, api -> {
            bean.setApi(api);
            // Signs the SMS id followed by the code, so a different order would produce a
            // different datVc.
            bean.setDatVc(sign(bean.getSmsId(), bean.getSmsVc()));
            return bean;
        });
    }

    @Override
    public void emailForgetPswRequest(EmailForgetPasswordBean bean, PermissionCallback callback) {
        post(PATH_RESET_PSW_BY_EMAIL, callback, api -> {
            bean.setApi(api);
            bean.check();
            return bean;
        });
    }

    @Override
    public void phoneForgetPswRequest(PhoneForgetPasswordBean bean, PermissionCallback callback) {
        post(PATH_RESET_PSW_BY_PHONE, callback, api -> {
            bean.setApi(api);
            bean.check();
            return bean;
        });
    }

    /**
     * The first argument is the full URL of the call.
     */
    @Override
    public void changePasswordRequest(String url, long uid, String old, String _new, PermissionCallback callback) {
        // Posts to the caller's URL, but the server time still comes from restApiHost. Uid 7, old
        // "x" and new "y" sign APP_KEY + "_7_x_y"; the long uid is turned into text by
        // StringBuilder.
        postTo(url, callback, api -> map("api", api, "uid", uid, "oldPsw", old, "newPsw", _new, "datVc", sign(uid, old, _new)));
    }

    @Override
    public void deleteAccountRequest(DeleteAccountBean bean, PermissionCallback callback) {
        post(PATH_DELETE_ACCOUNT, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getUser(), bean.getPsw()));
            return bean;
        });
    }

    @Override
    public void getTelInfoRequest(LoginTelInfoBean bean, PermissionCallback callback) {
        post(PATH_GET_TEL_INFO, callback, api -> {
            bean.setApi(api);
            // Only the uid is signed, so the bean's other fields are not covered by datVc.
            bean.setDatVc(sign(bean.getUid()));
            return bean;
        });
    }

    // ---------------------------------------------------------------- user

    @Override
    public void getUserInfoRequest(String token, long uid, PermissionCallback callback) {
        // The bean is built inside the lambda because its constructor needs the api block, which
        // exists only once the time request has returned.
        post(PATH_GET_USER_INFO, callback, api -> new GetUserInfoBean(api, token, uid, sign(token, uid)));
    }

    @Override
    public void modifyNicknameRequest(ModifyUserInfoBean bean, PermissionCallback callback) {
        post(PATH_MODIFY_USER_INFO, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void modifyUserImage(ModifyUserImageBean bean, PermissionCallback callback) {
        post(PATH_MODIFY_AVATAR, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void getUserDataRequest(GetUserDataBean bean, PermissionCallback callback) {
        post(PATH_GET_USER_DATA, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void setUserDataRequest(SetUserDataBean bean, PermissionCallback callback) {
        post(PATH_SET_USER_DATA, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    // ---------------------------------------------------------------- homes

    @Override
    public void getHomeListRequest(String strToken, long uid, PermissionCallback callback) {
        // Sent as a LinkedHashMap, so the fields keep the order written here.
        post(PATH_GET_HOME_LIST, callback, api -> map("api", api, "token", strToken, "uid", uid, "datVc", sign(strToken, uid)));
    }

    @Override
    public void createHomeRequest(String token, long uid, String strHomeName, PermissionCallback callback) {
        post(PATH_CREATE_HOME, callback, api -> {
            // A fresh bean for each call; the home name goes out but is not part of datVc.
            HomeCreateBean bean = new HomeCreateBean();
            bean.setApi(api);
            bean.setToken(token);
            bean.setUid(uid);
            bean.setHome(strHomeName);
            bean.setDatVc(sign(token, uid));
            return bean;
        });
    }

    @Override
    public void modifyHomeName(HomeModifyBean bean, PermissionCallback callback) {
        post(PATH_MODIFY_HOME, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void deleteHomeRequest(String token, long uid, int homeId, PermissionCallback callback) {
        post(PATH_DELETE_HOME, callback, api -> {
            HomeDeleteBean bean = new HomeDeleteBean();
            bean.setApi(api);
            bean.setToken(token);
            bean.setUid(uid);
            // The home id is sent but not signed; only token and uid are.
            bean.setHomeId(homeId);
            bean.setDatVc(sign(token, uid));
            return bean;
        });
    }

    @Override
    public void quitHomeRequest(String token, long uid, int homeId, PermissionCallback callback) {
        post(PATH_QUIT_HOME, callback, api -> {
            HomeQuitBean bean = new HomeQuitBean();
            bean.setApi(api);
            bean.setToken(token);
            bean.setUid(uid);
            bean.setHomeId(homeId);
            bean.setDatVc(sign(token, uid));
            return bean;
        });
    }

    @Override
    public void getHomeInfoRequest(String token, long uid, int homeId, PermissionCallback callback) {
        post(PATH_GET_HOME_INFO, callback, api -> {
            HomeGetInfosBean bean = new HomeGetInfosBean();
            bean.setApi(api);
            bean.setToken(token);
            bean.setUid(uid);
            bean.setHomeId(homeId);
            bean.setDatVc(sign(token, uid));
            return bean;
        });
    }

    @Override
    public void sendHomeInviteRequest(String token, long uid, int homeId, String invitee, PermissionCallback callback) {
        post(PATH_SEND_HOME_INVITE, callback, api -> {
            HomeSendInviteBean bean = new HomeSendInviteBean();
            bean.setApi(api);
            bean.setToken(token);
            bean.setUid(uid);
            bean.setHomeId(homeId);
            // The invitee goes out in the bean's user field and is not signed.
            bean.setUser(invitee);
            bean.setDatVc(sign(token, uid));
            return bean;
        });
    }

    @Override
    public void ackHomeInviteRequest(HomeAckHomeInviteBean bean, PermissionCallback callback) {
        post(PATH_ACK_HOME_INVITE, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void removeUserFromHomeRequest(HomeRemoveUserBean bean, PermissionCallback callback) {
        post(PATH_REMOVE_HOME_USER, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void getHomeDataRequest(GetHomeDataBean bean, PermissionCallback callback) {
        post(PATH_GET_HOME_DATA, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void setHomeDataRequest(SetHomeDataBean bean, PermissionCallback callback) {
        post(PATH_SET_HOME_DATA, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    // ---------------------------------------------------------------- home devices

    @Override
    public void getHomeDevRequest(String token, long uid, int homeId, PermissionCallback restFulCallback) {
        post(PATH_GET_HOME_DEVICES, restFulCallback, api -> {
            // The constructor takes datVc directly, and homeId is set afterwards because the
            // constructor has no slot for it.
            HomeGetDevListBean bean = new HomeGetDevListBean(api, token, uid, sign(token, uid));
            bean.setHomeId(homeId);
            return bean;
        });
    }

    @Override
    public void bindDevHomeDeviceRequest(SyncHomeDeviceBean bean, PermissionCallback callback) {
        post(PATH_BIND_HOME_DEVICES, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void modDevHomeDeviceRequest(ModHomeDeviceBean bean, PermissionCallback callback) {
        post(PATH_MODIFY_HOME_DEVICE, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void unBindDevHomeDeviceRequest(String token, long uid, int homeId, List<String> list, PermissionCallback callback) {
        post(PATH_UNBIND_HOME_DEVICES, callback, api -> {
            HomeUnBindDeviceBean bean = new HomeUnBindDeviceBean();
            // Fields are assigned directly, and check(APP_KEY) produces the signature instead of
            // sign(). macs refers to the caller's own list, so changes made to it before the
            // worker thread serializes the bean are sent as well.
            bean.api = api;
            bean.token = token;
            bean.uid = uid;
            bean.homeId = homeId;
            bean.macs = list;
            bean.check(APP_KEY);
            return bean;
        });
    }

    /**
     * Each "sub@pmac" item goes in a request of its own; the callback gets the last reply once.
     */
    @Override
    public void unBindSubDevHomeDeviceRequest(String token, long uid, int homeId, List<String> list, PermissionCallback callback) {
        // The bodies are built now on the caller's thread, but each one runs later on the worker.
        // "s1@AA" gives subId "s1" and pmac "AA", and parts after a second "@" are ignored. Each
        // item must contain "@" because ids[1] is read. With an empty list, only the time request
        // is made and the callback gets onFailure.
        Body[] bodies = new Body[list.size()];
        for (int i = 0; i < bodies.length; i++) {
            final String[] ids = list.get(i).split("@");
            bodies[i] = api -> {
                HomeUnBindSubDeviceBean bean = new HomeUnBindSubDeviceBean();
                bean.api = api;
                bean.token = token;
                bean.uid = uid;
                bean.homeId = homeId;
                bean.subId = ids[0];
                bean.pmac = ids[1];
                bean.check(APP_KEY);
                return bean;
            };
        }
        // All bodies go to one URL and share one api block; if one request fails, the rest are not
        // sent and the callback gets onFailure, even when earlier ones succeeded.
        postTo(url(PATH_UNBIND_HOME_SUB_DEVICE), callback, bodies);
    }

    @Override
    public void getUserDeviceListRequest(GetUserSyncDeviceBean bean, PermissionCallback callback) {
        post(PATH_GET_USER_DEVICES, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    @Override
    public void syncUserDeviceRequest(SyncDeviceBean bean, PermissionCallback callback) {
        post(PATH_SYNC_USER_DEVICES, callback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    // ---------------------------------------------------------------- versions

    /**
     * Callers pass (language, package name, installed version code).
     */
    @Override
    public void getVersionMessageForServer(String _mid, String _version, int type, PermissionCallback callback) {
        // Neither datVc nor check(); the server gets just these four fields.
        post(PATH_APP_VERSION, callback, api -> map("api", api, "lang", _mid, "app", _version, "version", type));
    }

    @Override
    public void getDeviceVersionList(String mid, PermissionCallback callback) {
        // Only the api block and mid are sent, with no datVc.
        post(PATH_FIRMWARE_VERSION, callback, api -> map("api", api, "mid", mid));
    }

    @Override
    public void getDeviceWiFiVersionList(String mid, String fromversion, PermissionCallback callback) {
        // The key is written "fromVersion" even though the parameter name is lower case.
        post(PATH_WIFI_VERSION_LIST, callback, api -> map("api", api, "mid", mid, "fromVersion", fromversion));
    }

    @Override
    public void getDeviceMainBoardVersionList(String mid, String fromversion, PermissionCallback callback) {
        post(PATH_MAINBOARD_VERSION_LIST, callback, api -> map("api", api, "mid", mid, "fromVersion", fromversion));
    }

    @Override
    public void getDeviceOuterFmVersionList(String mid, String fromversion, PermissionCallback callback) {
        post(PATH_OUTER_FM_VERSION_LIST, callback, api -> map("api", api, "mid", mid, "fromVersion", fromversion));
    }

    // ---------------------------------------------------------------- misc

    @Override
    public void getMsgRequest(MsgParamsBean bean, PermissionCallback restFulCallback) {
        post(PATH_GET_MESSAGES, restFulCallback, api -> {
            bean.setApi(api);
            bean.setDatVc(sign(bean.getToken(), bean.getUid()));
            return bean;
        });
    }

    /**
     * Callers pass (mode, language); the reply is a bare JSON array of servers.
     */
    @Override
    public void serverListRequest(int mode, String phonenumber, PermissionCallback callback) {
        // No signature; mode and lang go out as given.
        post(PATH_SERVER_LIST, callback, api -> map("api", api, "mode", mode, "lang", phonenumber));
    }

    @Override
    public void commitFeedback(FeedbackBean body, PermissionCallback callback) {
        post(PATH_FEEDBACK, callback, api -> {
            body.setApi(api);
            body.setDatVc(sign(body.getToken(), body.getUid()));
            return body;
        });
    }

    /**
     * The first argument is the user's token.
     */
    @Override
    public void pluginTranslateDataRequest(String account, long uid, String mid, String data, PermissionCallback callback) {
        // The token arrives as account and is signed together with uid; mid and data are sent
        // without being signed.
        post(PATH_TRANSLATE_PLUGIN_DATA, callback,
                api -> map("api", api, "token", account, "uid", uid, "mid", mid, "data", data, "datVc", sign(account, uid)));
    }

    @Override
    public void updateOptionRequest(OptionHistoryBean bean) {
        // With a null callback, postTo still sends the request but posts nothing back, so an
        // IOException only shows up in the log.
        post(PATH_UPLOAD_OPTION_HISTORY, null, api -> {
            bean.setApi(api);
            bean.check();
            return bean;
        });
    }

    @Override
    public APIInfoBean getAPIinfo(String mid1) {
        // Blocks the calling thread for the time request and returns null when it fails.
        try {
            return apiInfo(restApiHost, APP_ID, APP_KEY);
        } catch (IOException e) {
            Logger.error(TAG, "getAPIinfo failed: " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------- plugins (synchronous)

    @Override
    public void setPluginDebug(boolean isDebug) {
        this.pluginDebug = isDebug;
    }

    /**
     * Returns the parsed reply, or null when the server can't be reached. The debug flag goes
     * along as the query "debug=1".
     */
    @Override
    public CheckPluginVersionResultBean checkPluginVersion(ApiAndHostBean apiAndHost, List<UpdataPluginBean> sublist) {
        try {
            // Uses the host, app id and key from apiAndHost rather than restApiHost, and signs
            // with that key directly instead of going through sign().
            UpdateBean bean = new UpdateBean();
            bean.setApi(apiInfo(apiAndHost.getHost(), apiAndHost.getAppId(), apiAndHost.getAppKey()));
            bean.setDevs(sublist);
            StringBuilder sb = new StringBuilder(apiAndHost.getAppKey());
            // The mids are joined in list order: key K with mids "m1" and "m2" signs "K_m1_m2",
            // and an empty list signs just "K".
            for (UpdataPluginBean plugin : sublist) {
                sb.append("_").append(plugin.getMid());
            }
            bean.setDatVc(SignHelper.sign(sb.toString()));
            // The flag is added as a query parameter, so the body and datVc are the same in both
            // modes.
            String url = apiAndHost.getHost() + PATH_CHECK_PLUGIN_VERSION + (pluginDebug ? "?debug=1" : "");
            return JsonUtil.fromJson2(http(url, JsonUtil.toJson2(bean)), CheckPluginVersionResultBean.class);
        } catch (IOException e) {
            // Only IOException is caught, which covers both the time request and the check
            // request, since http() turns a null reply into one.
            Logger.error(TAG, "checkPluginVersion failed: " + e);
            return null;
        }
    }

    @Override
    public CheckPluginVersionResultBean checkPluginVersion(List<UpdataPluginBean> sublist) {
        // Uses this class's own app id and key, with restApiHost as the host.
        return checkPluginVersion(new ApiAndHostBean(APP_ID, APP_KEY, restApiHost), sublist);
    }

    @Override
    public void downPlugin(String url, String path) throws IOException {
        // The counters are reset before connecting, so a poller reads 0/0 until the stream opens,
        // and they stay at 0 if opening fails.
        fileLength = 0;
        downLoadFileLength = 0;
        HttpURLConnection conn = open(url);
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
            // Read once the input stream is open; it is -1 when the length is unknown, so progress
            // is only meaningful when it is positive.
            fileLength = conn.getContentLength();
            // Read in 8 KB chunks with the counter raised after each write: a 20000-byte file
            // shows 8192, 16384 and then 20000, although read may return fewer bytes per call.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                downLoadFileLength += n;
            }
        } finally {
            // Try-with-resources has already closed both streams by the time the connection is
            // released here, whether or not the copy succeeded.
            conn.disconnect();
        }
    }

    @Override
    public int getDownLoadFileLength() {
        return downLoadFileLength;
    }

    @Override
    public int getFileLength() {
        return fileLength;
    }

    // ---------------------------------------------------------------- HTTP

    private String url(String path) {
        // Plain concatenation: host H and "/App/Login" give H + "/App/Login", so the host must not
        // end with a slash.
        return restApiHost + path;
    }

    private void post(String path, PermissionCallback callback, Body body) {
        // The URL is fixed here on the caller's thread; the request itself is sent later on the
        // worker thread.
        postTo(url(path), callback, body);
    }

    /**
     * Runs the requests one after the other on a background thread and hands the last reply body,
     * or the failure, to the callback on the main thread.
     */
    private void postTo(final String url, final PermissionCallback callback, final Body... bodies) {
        // Each call starts a thread of its own, so replies to several calls can arrive in any
        // order.
        new Thread(() -> {
            String result = null;
            try {
                // Fetched once and shared by every body of this call, so all of them carry the
                // same server time.
                APIInfoBean api = apiInfo(restApiHost, APP_ID, APP_KEY);
                for (Body body : bodies) {
                    // Each reply replaces the last one, so only the final body's reply reaches
                    // onSuccess.
                    result = http(url, JsonUtil.toJson2(body.build(api)));
                }
            } catch (IOException e) {
                Logger.error(TAG, url + " failed: " + e);
                // Cleared on failure so that a reply from an earlier body cannot be reported as
                // success.
                result = null;
            }
            // A final copy, because the lambda posted to the handler can only capture an
            // effectively final variable.
            final String reply = result;
            if (callback != null) {
                handler.post(() -> {
                    if (reply == null) {
                        callback.onFailure();
                    } else {
                        callback.onSuccess(reply);
                    }
                });
            }
        }).start();
    }

    /**
     * The api block of a request: the server time from GET host + PATH_TIME, signed with the app key.
     */
    private APIInfoBean apiInfo(String host, String appId, String appKey) throws IOException {
        // A null body makes this a GET; a null parse gives an api block with a null time instead
        // of failing.
        ServerTimeBean time = JsonUtil.fromJson2(http(host + PATH_TIME, null), ServerTimeBean.class);
        return new APIInfoBean(time == null ? null : time.getTime(), appId, appKey);
    }

    private static String sign(Object... fields) {
        // No fields leaves just APP_KEY; sign("t", 5L) hashes APP_KEY + "_t_5", and a null field
        // adds "_null".
        StringBuilder sb = new StringBuilder(APP_KEY);
        for (Object field : fields) {
            sb.append("_").append(field);
        }
        return SignHelper.sign(sb.toString());
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Arguments come as key, value, key, value; keys must be Strings, and the count must be
        // even because i + 1 is read.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // LinkedHashMap keeps the order of insertion; a repeated key keeps its first position
            // but takes the later value.
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * GET when body is null, else POST of the JSON body; returns the reply body.
     */
    private static String http(String url, String body) throws IOException {
        // A null reply is turned into an IOException, so every caller handles no answer and a
        // transport error in the same catch.
        String reply = HttpUtils.request(url, body);
        if (reply == null) {
            throw new IOException("no reply from " + url);
        }
        return reply;
    }
}
