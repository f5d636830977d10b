/*
 * Maps rows of the db_sync_home_device table through the afinal @Table and @Id annotations,
 * holding a homeId, a device's mac, pmac, mid, name, brand, catalog and vender, and a key.
 */
package com.talveren.corelibrary.Bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A device to bind to a home on the server; kept in the database until the server has it.
 */
@Table(name = "db_sync_home_device")
public class SyncHomeDevice {
    @Id(column = "id")
    private int id;
    /**
     * homeId is a primitive int reading 0 until set; it is the only field here that names a home.
     */
    private int homeId;
    private String mac;
    private String pmac;
    private String mid;
    private String name;
    private String brand;
    private String catalog;
    private String vender;
    /**
     * key, with homeId, pmac and id, is what a row holds beyond the mac, mid, name, brand, catalog
     * and vender that ScanDeviceBean also carries.
     */
    private String key;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPmac() {
        return pmac;
    }

    public void setPmac(String pmac) {
        this.pmac = pmac;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
