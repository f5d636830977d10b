/*
 * Collects an APIInfoBean, uid, app, appVer, vender, devID and a list of OptionBean entries. Its
 * check method turns them into one underscore-joined string, signs it through SignHelper.sign and
 * stores the result in datVc. check must run after every setter and after the opts list is final;
 * later changes leave datVc stale. api and vender are not part of the signed text.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.util.SignHelper;

import java.util.List;

public class OptionHistoryBean {
    private APIInfoBean api;
    private long uid;
    private String app;
    private String appVer;
    private String vender;
    private String devID;
    private List<OptionBean> opts;
    private String datVc;

    /**
     * A null opts list throws NullPointerException in the loop. An empty list signs only the fixed
     * prefix and the four header values.
     */
    public void check() {
        StringBuffer sb = new StringBuffer();
        // Example: uid 9, app "a", appVer "1", devID "d" gives the fixed prefix followed by
        // "9_a_1_d".
        sb.append("YOUR_API_SIGN_KEY_" + uid + "_" + app + "_" + appVer + "_" + devID);
        for (OptionBean option : opts) {
            // Continuing the example, one option with mac "m", subMac "s", opt "o", p "x" and t
            // "y" appends "_m_s_o_x_y". Null option fields appear as "null".
            sb.append("_" + option.getMac() + "_" + option.getSubMac() + "_" + option.getOpt() + "_" + option.getP() + "_" + option.getT());
        }
        datVc = SignHelper.sign(sb.toString());
    }


    public APIInfoBean getApi() {
        return api;
    }

    public long getUid() {
        return uid;
    }

    public String getApp() {
        return app;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getVender() {
        return vender;
    }

    public String getDevID() {
        return devID;
    }

    public List<OptionBean> getOpts() {
        return opts;
    }

    public String getDatVc() {
        return datVc;
    }

    public void setApi(APIInfoBean api) {
        this.api = api;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public void setOpts(List<OptionBean> opts) {
        this.opts = opts;
    }

    public void setDatVc(String datVc) {
        this.datVc = datVc;
    }
}
