/*
 * Holds the fields of a home invitation: the home and its id, owner names and id, the invitee uid,
 * the invite id, and t and time strings. Each field has a getter and a setter with no logic
 * between them.
 */
package com.talveren.bean;

public class MsgInviteBean {

    private String home;
    private String ownerUname;
    private String ownerNName;
    private String t;
    private String time;
    /**
     * beInviteUid, ownerId and inviteId are long fields, but their setters take int values that
     * are widened on assignment. Only values within int range can therefore be stored through the
     * setters, while the getters return long.
     */
    private long beInviteUid;
    private long ownerId;
    /**
     * homeId stays an int in both the field and its accessors, unlike the other ids.
     */
    private int homeId;
    private long inviteId;

    public long getBeInviteUid() {
        return beInviteUid;
    }

    public void setBeInviteUid(int beInviteUid) {
        this.beInviteUid = beInviteUid;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(int inviteId) {
        this.inviteId = inviteId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerNName() {
        return ownerNName;
    }

    public void setOwnerNName(String ownerNName) {
        this.ownerNName = ownerNName;
    }

    public String getOwnerUname() {
        return ownerUname;
    }

    public void setOwnerUname(String ownerUname) {
        this.ownerUname = ownerUname;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
