package com.talveren.bean;

import com.talveren.lib.bean.APIInfoBean;

import java.util.ArrayList;

/**
 * Groups an APIInfoBean with a user's uid, token, utype, datVc, nname, openid list and a t string
 * as plain properties with no logic.
 */
public class PluginTranslateDataBean {
    /**
     * The setter stores the reference it is given, so later changes to that APIInfoBean object
     * show through this bean.
     */
    private APIInfoBean api;
    private long uid;
    private String token;
    private String utype;
    private String datVc;
    /**
     * openid is a raw ArrayList, so the compiler does not check its element type and readers must
     * cast each element they take out.
     */
    private ArrayList openid;
    private String nname;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    private String t;

    public APIInfoBean getApi() {
        return api;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public ArrayList getOpenid() {
        return openid;
    }

    public void setOpenid(ArrayList openid) {
        this.openid = openid;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
