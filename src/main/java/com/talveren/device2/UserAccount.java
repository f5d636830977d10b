/*
 * Holds the logged-in account: fields are loaded from the private "UserInfo" preferences at
 * construction, and most setters write memory and storage together. saveLoginInfo records a new
 * login, passes uid and token to the plugin store, sets the JPush alias and starts a home list
 * refresh; a uid of 0 goes to clearAccount instead. clearAccount blanks the stored profile, signs
 * out of the third-party platform named by loginType and resets the push alias, tags, homes and
 * saved home id.
 */
package com.talveren.device2;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.login.LoginManager;
import com.talveren.application.GreeApplaction;
import com.talveren.lib.callback.PermissionCallback;

import java.util.LinkedHashSet;
import java.util.Set;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

public class UserAccount implements com.talveren.callback.AccountInfo {
  private String lastUserName;
  private String userEmail;
  private String userToken;
  private String userAccount;
  private String password;
  private long userId;
  private String userName;
  private int loginType;
  private boolean tokenInvalid;
  private String nickname;
  private String userSecret;
  private String userType;
  private String openId;
  private String avatar;
  private String thirdPartyUserId;

  /**
   * Backing store for the persisted fields; writes use commit, so they finish before the method
   * returns.
   */
  private SharedPreferences prefs;

  private Context context;
  /**
   * Holds the Wechat ShareSDK platform last fetched by clearAccount.
   */
  Platform wechatPlatform;

  public UserAccount(Context context) {
    this.context = context;

    prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    // Missing keys give null for the account, name and token, "" for the profile strings and 0 for
    // uid and login type, so getUid is 0 until a login is saved.
    lastUserName = prefs.getString("usedUserName", null);
    userAccount = prefs.getString("userAcc", null);
    userName = prefs.getString("userName", null);
    userId = prefs.getLong("userId", 0);
    userToken = prefs.getString("userToken", null);
    userEmail = prefs.getString("user_email", "");
    loginType = prefs.getInt("userLoginType", 0);
    tokenInvalid = prefs.getBoolean("userTokenInvalid", false);
    nickname = prefs.getString("userNickname", "");
    userType = prefs.getString("utype", "");
    openId = prefs.getString("OpenId", "");
    thirdPartyUserId = prefs.getString("userThirdUsedId", "");
    avatar = prefs.getString("userAvatar", "");
  }

  @Override
  public void saveLoginInfo(String account, String pwd, long uid, String name, String token, int type, String nick, String utype, String oId) {

    SharedPreferences.Editor editor = prefs.edit();
    // The name is also kept as the last used name, which clearAccount leaves in place.
    editor.putString("usedUserName", name);
    editor.putString("userAcc", account);
    editor.putString("userPassword", pwd);
    editor.putLong("userId", uid);
    editor.putString("userName", name);
    editor.putString("userToken", token);
    editor.putLong("USER_LOGIN_TIME", System.currentTimeMillis());
    editor.putInt("userLoginType", type);
    // A new login always clears the invalid-token flag, both stored and in memory.
    editor.putBoolean("userTokenInvalid", false);
    editor.putString("userNickname", nick);
    editor.putString("utype", utype);
    editor.putString("OpenId", oId);
    editor.commit();

    userId = uid;
    userAccount = account;
    password = pwd;
    userName = name;
    userToken = token;
    lastUserName = name;
    loginType = type;
    tokenInvalid = false;
    nickname = nick;
    userType = utype;
    openId = oId;

    // Plugins get the new uid and token together with the current server.
    GreeApplaction.getPluginStore().updateUser(uid, token, GreeApplaction.getConfigStore().getCurrentServer());

    // A uid of 0 is handled as a logout: no alias or refresh, and the whole account is cleared.
    if (uid != 0) {
      JPushInterface.setAlias(GreeApplaction.getInstance(), String.valueOf(uid), null);
      // The null callback only starts the refresh; nobody waits on its outcome.
      GreeApplaction.getCacheStore().refreshHomeList((PermissionCallback) null);

    } else {
      clearAccount();
    }
  }

  @Override
  public void clearAccount() {
    // Blanks the stored profile and zeroes uid and login time; usedUserName, userAcc,
    // userLoginType and userTokenInvalid stay in storage.
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("userName", "");
    editor.putLong("userId", 0);
    editor.putString("userToken", "");
    editor.putLong("USER_LOGIN_TIME", 0);
    editor.putString("userPassword", "");
    editor.putString("user_email", "");
    editor.putString("userNickname", "");
    editor.putString("thirdOpenId", "");
    editor.putString("utype", "");
    editor.putString("OpenId", "");
    editor.putString("userAvatar", "");

    userId = 0;
    userAccount = null;
    password = null;
    userName = null;
    userToken = null;
    userEmail = null;
    tokenInvalid = false;
    nickname = null;
    userSecret = null;
    userType = null;
    openId = null;
    avatar = null;

    // 清除SSO 三方自动登录
    if (loginType == 2) {
      LoginManager.getInstance().logOut();

    } else if (loginType == 3) {
      qqPlatform = ShareSDK.getPlatform(context, QQ.NAME);
      if (qqPlatform.isAuthValid()) {
        qqPlatform.removeAccount();
      }
    } else if (loginType == 4) {
      wechatPlatform = ShareSDK.getPlatform(context, Wechat.NAME);
      if (wechatPlatform.isAuthValid()) {
        wechatPlatform.removeAccount();
      }
    }
    // All blanked values are written in this one commit, after the third-party sign-out.
    editor.commit();

    // 清除用户信息给插件
    GreeApplaction.getPluginStore().updateUser(0, "", GreeApplaction.getConfigStore().getCurrentServer());
    // 设置默认别名
    JPushInterface.setAlias(GreeApplaction.getInstance(), "0", null);
    // Alias and tags are set to "0", replacing the device and home tags that HomeManager sets.
    Set<String> tags = new LinkedHashSet<String>();
    tags.add("0");
    JPushInterface.setTags(GreeApplaction.getInstance(), tags, null);// 设置标签
    // Homes are dropped and -1 is saved as the home id, so the next account's refresh picks its
    // own first home.
    GreeApplaction.getCacheStore().clearHomes();

    GreeApplaction.getCacheStore().removeHome(-1);
    GreeApplaction.getLocalStore().setAvatar("");

    // RxBus subscribers receive a RefreshEvent with code 3.
    RxBus.getInstance().post(new RefreshEvent(3));
  }

  @Override
  public void saveUserNameAndEmail(String useName, String useEmail) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("userName", useName);
    editor.putString("user_email", useEmail);
    userName = useName;
    userEmail = useEmail;
    editor.commit();
  }

  /**
   * Stores the given string as the avatar in memory and under userAvatar.
   */
  @Override
  public void setAvatar(String emailWithNickname) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("userAvatar", emailWithNickname);
    avatar = emailWithNickname;
    editor.commit();

  }

  @Override
  public String getAvatar() {

    return avatar;
  }

  /**
   * Only storage is updated; the password field in memory keeps its old value.
   */
  @Override
  public void savePasswordHash(String pwd) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("userPassword", pwd);
    editor.commit();
  }

  @Override
  public long getUid() {

    return userId;
  }

  @Override
  public String getUserName() {

    return userName;
  }

  @Override
  public String getToken() {

    return userToken;
  }

  @Override
  public String getLastUserName() {

    return lastUserName;
  }

  @Override
  public String getEmail() {

    return userEmail;
  }

  @Override
  public int getLoginType() {

    return loginType;
  }

  @Override
  public boolean isTokenInvalid() {

    return tokenInvalid;
  }

  /**
   * Kept in memory only; the stored flag changes only in saveLoginInfo, so a restart reads the
   * last stored value.
   */
  @Override
  public void setTokenInvalid(boolean invalid) {
    tokenInvalid = invalid;
  }

  /**
   * The argument is stored as the nickname and persisted at once.
   */
  @Override
  public void setNickname(String token) {
    nickname = token;
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("userNickname", nickname);
    editor.commit();
  }

  @Override
  public String getNickname() {

    return nickname;
  }

  @Override
  public String getUtype() {

    return userType;
  }

  @Override
  public String getOpenid() {

    return openId;
  }

  /**
   * The account keeps nothing but its preferences and fields, so there is nothing to let go.
   */
  @Override
  public void release() {
  }

  /**
   * Set only in clearAccount when loginType is 3.
   */
  Platform qqPlatform;
}
