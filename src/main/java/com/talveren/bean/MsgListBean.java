package com.talveren.bean;

import java.util.List;

/**
 * A page of messages as the server answers the message request.
 */
public class MsgListBean {
    /**
     * Holds one page of messages only, not the whole history.
     */
    private List<MessageBean> msgs;

    public List<MessageBean> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<MessageBean> msgs) {
        this.msgs = msgs;
    }
}
