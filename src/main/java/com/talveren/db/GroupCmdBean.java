/*
 * Describes one command group row in db_cmd_group_20170509 for the afinal ORM. A row holds the
 * group name, its command count, a sceneId shared by groups of one scene and the homeId of its
 * home. The class has only accessors and a debug toString, and cmdcount is stored as set: nothing
 * here recounts it.
 */
package com.talveren.db;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "db_cmd_group_20170509")
public class GroupCmdBean {
    @Id(column = "id")
    private int id;//分组id
    private String groupname;//分组名称
    private int cmdcount;//分组指令个数
    private String sceneId;//分用来标识多个分组是否是同一场景
    private int homeId;//标识一个分组场景属于哪个家庭
    @Transient
    private static final long serialVersionUID = 1L;
    /**
     * Selection state kept only in memory. Every group loaded from the table has tag false.
     */
    @Transient
    private boolean tag;//组勾选


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getCmdcount() {
        return cmdcount;
    }

    public void setCmdcount(int cmdcount) {
        this.cmdcount = cmdcount;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    /**
     * Prints sceneId and homeId right after id, ahead of the name and count, and includes the
     * unstored tag.
     */
    @Override
    public String toString() {
        return "GroupCmdBean{" +
                "id=" + id +
                ", sceneId='" + sceneId + '\'' +
                ", homeId=" + homeId +
                ", groupname='" + groupname + '\'' +
                ", cmdcount=" + cmdcount +
                ", tag=" + tag +
                '}';
    }
}
