/*
 * A plain mutable holder for four strings: mac, cmdjson, remark and dat. Each has a getter and a
 * setter with no validation. The fields are package-private, so code in the same package can also
 * read and write them directly.
 */
package com.talveren.bean;

public class CmdServerBean {

    String mac;
    String cmdjson;
    String remark;
    String dat;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCmdjson() {
        return cmdjson;
    }

    public void setCmdjson(String cmdjson) {
        this.cmdjson = cmdjson;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }
}
