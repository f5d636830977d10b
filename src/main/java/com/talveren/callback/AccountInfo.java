/*
 * Declares the store for the signed-in account. saveLoginInfo records every login field in one
 * call, the getters read them back one at a time, a flag marks the token invalid, and clearAccount
 * and release are the teardown calls.
 */
package com.talveren.callback;

public interface AccountInfo {
    boolean isTokenInvalid();

    void setTokenInvalid(boolean invalid);

    void clearAccount();

    // ==================== 用户ID管理 ====================
    String getUserName();

    void savePasswordHash(String password);
    // ==================== 登录信息管理 ====================

    void saveUserNameAndEmail(String userName, String email);

    void saveLoginInfo(String account, String pwd, long uid, String name, String token, int type, String nickname, String utype, String openId);

    long getUid();

    void setNickname(String nickname);

    String getLastUserName();

    int getLoginType();

    String getNickname();

    String getEmail();

    String getUtype();

    String getToken();

    void setAvatar(String avatar);

    String getOpenid();

    String getAvatar();

    void release();
}
