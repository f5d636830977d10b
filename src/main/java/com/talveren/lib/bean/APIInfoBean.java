/*
 * Builds the signed API fields for one call, folding the construction-time timestamp r into vc.
 */
package com.talveren.lib.bean;

import com.talveren.lib.util.SignHelper;

public class APIInfoBean {
    private String appId;
    private String t;
    private long r = System.currentTimeMillis();
    private String vc;


    public APIInfoBean(String token, String appId, String methodName) {
        this.appId = appId;
        this.t = token;
        // Example: appId "a", method "m", token "t", r 1000 sign "a_m_t_1000"; r is set because
        // field initializers run before this body.
        this.vc = SignHelper.sign(this.appId + '_' + methodName + '_' + this.t + '_' + this.r);
    }

    public String getAppId() {
        return appId;
    }

    public String getT() {
        return t;
    }

    public long getR() {
        return r;
    }

    public String getVc() {
        return vc;
    }
}
