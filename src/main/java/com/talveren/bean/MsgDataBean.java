/*
 * Wraps one MsgNoticeBean as the notice property, which stays null until setNotice runs.
 */
package com.talveren.bean;

public class MsgDataBean {
    private MsgNoticeBean notice;

    public MsgNoticeBean getNotice() {
        return notice;
    }

    public void setNotice(MsgNoticeBean notice) {
        this.notice = notice;
    }

}
