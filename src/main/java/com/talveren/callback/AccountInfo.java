package com.talveren.callback;

/**
 * Stored login state and profile fields of the signed-in account.
 */
public interface AccountInfo {
    boolean isLoggedIn();

    void setLoggedIn(boolean loggedIn);

    void clearAccount();

    // ==================== 用户ID管理 ====================
    String getUserId();

    void setUserId(String userId);
    // ==================== 登录信息管理 ====================

    void setLoginInfo(String userId, String token);

    /**
     * Persists every login field in one call; argument order matters because several are Strings.
     */
    void saveAccount(String number, String country, long expires, String user, String nickname, int type, String value, String provider, String userId);

    long getLoginTime();

    void setToken(String token);

    String getEmail();

    int getAccountType();

    String getSessionKey();

    String getCountryCode();

    String getRefreshToken();

    String getNickname();

    void setNickname(String nickname);

    String getDeviceId();

    String getRegion();
}
