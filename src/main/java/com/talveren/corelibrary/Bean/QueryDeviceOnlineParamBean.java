/*
 * Public fields whose check method joins cmd, token, uid and each mac with underscores, signs the
 * text with SignHelper.sign and stores the result in datVc.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.util.SignHelper;

import java.util.List;

public class QueryDeviceOnlineParamBean {
    public APIInfoBean api;
    public String token;
    public  long uid;
    public List<String> macs;
    public String datVc;

    /**
     * Example: cmd "c", token "k", uid 7 and macs [a] give "c_k_7_a". Null macs throws
     * NullPointerException.
     */
    public void check (String cmd){
        StringBuffer sb = new StringBuffer();
        sb.append(cmd + "_" + token + "_" + uid);
        for (String mac : macs) {
            sb.append("_" + mac);
        }
        datVc = SignHelper.sign(sb.toString());
    }
}
