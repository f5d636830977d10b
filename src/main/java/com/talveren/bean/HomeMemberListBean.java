/*
 * Reply carrying a home's member list; the list is kept as the reference passed in and stays null
 * until it is set.
 */
package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

import java.util.List;

/**
 * A home's details with its members.
 */
public class HomeMemberListBean extends GreeRetInfo {
    private List<HomeMembersBean> homeMembers;

    public List<HomeMembersBean> getHomeMembers() {
        return homeMembers;
    }

    public void setHomeMembers(List<HomeMembersBean> homeMembers) {
        this.homeMembers = homeMembers;
    }
}
