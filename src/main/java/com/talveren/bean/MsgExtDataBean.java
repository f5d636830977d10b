/*
 * Wraps one MsgExtBean in a field named data, reached through getExtBean and setExtBean.
 */
package com.talveren.bean;

public class MsgExtDataBean {
    private MsgExtBean data;

    public MsgExtBean getExtBean() {
        return data;
    }

    public void setExtBean(MsgExtBean ext) {
        this.data = ext;
    }
}
