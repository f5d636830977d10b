/*
 * Public fields that check joins with underscores and passes to SignHelper.sign, storing the
 * result in datVc.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.util.SignHelper;

import java.util.List;

public class HomeUnBindDeviceBean {
    public APIInfoBean api;
    public String token;
    public  long uid;
    public List<String> macs;
    public int homeId;
    public String datVc;

    /**
     * Example: cmd "c", token "k", uid 7, homeId 2 and macs [a, b] build "c_k_7_2_a_b". A null
     * macs list throws NullPointerException.
     */
    public void check(String cmd){
        StringBuffer sb = new StringBuffer();
        sb.append(cmd + "_" + token + "_" + uid + "_" + homeId);
        for (String mac : macs) {
            sb.append("_" + mac);
        }
        datVc = SignHelper.sign(sb.toString());
    }
}
