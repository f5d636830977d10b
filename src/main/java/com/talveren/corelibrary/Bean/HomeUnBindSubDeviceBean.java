/*
 * Public fields whose check method builds an underscore-joined string, signs it with
 * SignHelper.sign and stores the result in datVc.
 */
package com.talveren.corelibrary.Bean;

import com.talveren.lib.bean.APIInfoBean;
import com.talveren.lib.util.SignHelper;

public class HomeUnBindSubDeviceBean {
    public APIInfoBean api;
    public  long uid;
    public int homeId;
    public String subId;
    public String pmac;
    public String token;
    public String datVc;

    /**
     * Example: cmd "c", uid 7, homeId 2, subId "s" and pmac "p" give "c_7_2_s_p". Null strings
     * appear as "null".
     */
    public void check(String cmd){
        StringBuffer sb = new StringBuffer();
        sb.append(cmd + "_" + uid + "_" + homeId + "_" + subId+"_"+pmac);
        datVc = SignHelper.sign(sb.toString());
    }
}
