/*
 * One member entry of a home: a numeric id, two name strings, an avatar string and an owner flag,
 * each with a plain getter and setter.
 */
package com.talveren.bean;

/**
 * A member of a home; owner is 1 for the member who owns it.
 */
public class HomeMembersBean {
    private int id;
    private String nname;
    private String uname;
    private String avatar;
    /**
     * Kept as an int, not a boolean; this class reads no meaning into any value and does no range
     * check.
     */
    private int owner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }
}
