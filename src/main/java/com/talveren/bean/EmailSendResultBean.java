/*
 * Extends GreeRetInfo with a single long emailId, read and written through a plain getter and
 * setter. It is 0 until set.
 */
package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

public class EmailSendResultBean extends GreeRetInfo {


    private long emailId;//邮箱验证码


    public long getEmailId() {
        return emailId;
    }

    public void setEmailId(long emailId) {
        this.emailId = emailId;
    }
}
