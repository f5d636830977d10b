/*
 * Stores one command row in db_cmd_20170509 through the afinal ORM. Each row holds a JSON command
 * string tied to a mac, the group id and scene id it belongs to, a remark, a dat value and an
 * execution flag. The class has only getters, setters and a debug toString. The tag selection flag
 * lives in memory only, so every row read back from the table starts with tag false.
 */
package com.talveren.db;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "db_cmd_20170509")
public class CmdDbBean {
    @Id(column = "id")
    private int id;
    /**
     * Starts at -1, so a row saved without calling setGroupCmdId stores -1 rather than 0.
     */
    private int groupCmdId = -1;//分组id
    private String cmdjson;//指令
    private String mac;//对应的唯一码
    private String remark;//指令的备注
    private String groupSceneId;
    private String dat;
    @Transient
    private boolean tag = false;//是否勾选
    /**
     * Unlike tag, this flag is persisted. It defaults to false until setExecuteSucceed is called.
     */
    private boolean isExecuteSucceed;//执行情况标记

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupCmdId() {
        return groupCmdId;
    }

    public void setGroupCmdId(int groupCmdId) {
        this.groupCmdId = groupCmdId;
    }

    public String getCmdjson() {
        return cmdjson;
    }

    public void setCmdjson(String cmdjson) {
        this.cmdjson = cmdjson;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public boolean isExecuteSucceed() {
        return isExecuteSucceed;
    }

    /**
     * The setter drops the "is" prefix, so the property pair is isExecuteSucceed and
     * setExecuteSucceed.
     */
    public void setExecuteSucceed(boolean executeSucceed) {
        isExecuteSucceed = executeSucceed;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    public String getGroupSceneId() {
        return groupSceneId;
    }

    public void setGroupSceneId(String groupSceneId) {
        this.groupSceneId = groupSceneId;
    }

    /**
     * Lists every field, including the transient tag, so the printed form can show a state that
     * the table does not hold.
     */
    @Override
    public String toString() {
        return "CmdDbBean{" +
                "id=" + id +
                ", groupCmdId=" + groupCmdId +
                ", cmdjson='" + cmdjson + '\'' +
                ", mac='" + mac + '\'' +
                ", remark='" + remark + '\'' +
                ", groupSceneId='" + groupSceneId + '\'' +
                ", dat='" + dat + '\'' +
                ", tag=" + tag +
                ", isExecuteSucceed=" + isExecuteSucceed +
                '}';
    }
}
