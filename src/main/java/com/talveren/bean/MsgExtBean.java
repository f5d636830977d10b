/*
 * Holds an id, an invite id, an invitee uid and a t string as plain properties with no logic.
 */
package com.talveren.bean;

public class MsgExtBean {
    private int id;
    private int inviteId;
    private int beInviteUid;
    private String t;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBeInviteUid() {
        return beInviteUid;
    }

    public void setBeInviteUid(int beInviteUid) {
        this.beInviteUid = beInviteUid;
    }

    /**
     * This accessor pair is named for an invite code but reads and writes inviteId, and no
     * separate code field exists.
     */
    public int getInviteCode() {
        return inviteId;
    }

    public void setInviteCode(int inviteId) {
        this.inviteId = inviteId;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
