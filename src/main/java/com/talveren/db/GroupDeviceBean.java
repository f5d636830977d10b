/*
 * Stores one device group row in db_device_group through the afinal ORM: a name, a device count
 * and an in-memory selection flag. It implements Serializable, so the same object can also be
 * passed around as a serialized value.
 */
package com.talveren.db;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "db_device_group")
public class GroupDeviceBean implements Serializable{
    @Id(column = "id")
    private int id;
    private String groupname;
    private int devicecount;
    @Transient
    private boolean tag;

    /**
     * Declaring the four-argument constructor removes Java's implicit no-argument one. This
     * explicit one keeps the class constructible for code that creates it without arguments, as
     * reflective loading does.
     */
    public GroupDeviceBean() {
    }

    /**
     * The tag passed here is held only on this object and is never written by the ORM.
     */
    public GroupDeviceBean(int id, String groupname, int devicecount, boolean tag) {
        this.id = id;
        this.groupname = groupname;
        this.devicecount = devicecount;
        this.tag = tag;
    }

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

    public int getDevicecount() {
        return devicecount;
    }

    public void setDevicecount(int devicecount) {
        this.devicecount = devicecount;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }
}
