/*
 * Holds one row of the db_ble_mesh_list table for the afinal SQLite ORM, with plain fields and
 * getters and setters but no logic. The ORM reads and writes the fields by reflection and uses the
 * @Id field as the row key.
 */
package com.talveren.db;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "db_ble_mesh_list")
public class BLEMESHListBean  {
    private String mac;//唯一码
    private int blehash;
    private String bleSig;
    private int DevName;
    private String DevAdr;
    /**
     * id is the key column named "id". The other persisted fields are named as they stand in the
     * class.
     */
    @Id(column = "id")
    private int id;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getBlehash() {
        return blehash;
    }

    public void setBlehash(int blehash) {
        this.blehash = blehash;
    }

    public String getBleSig() {
        return bleSig;
    }

    public void setBleSig(String bleSig) {
        this.bleSig = bleSig;
    }

    public int getDevName() {
        return DevName;
    }

    public void setDevName(int devName) {
        DevName = devName;
    }

    public String getDevAdr() {
        return DevAdr;
    }

    public void setDevAdr(String devAdr) {
        DevAdr = devAdr;
    }
}
