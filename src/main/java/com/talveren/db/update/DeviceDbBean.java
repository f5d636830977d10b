/*
 * Holds one device's stored record for the afinal SQLite mapping. The Table annotation names the
 * table and the Id annotation maps id to the "id" column. The other fields are filled only through
 * the ten-argument constructor or the setters. tag and lastOperation carry the Transient
 * annotation, so they live only in memory. No method checks or derives values, except that the
 * constructor copies mac into cid.
 */
package com.talveren.db.update;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 设备数据库实体类
 */
@Table(name = "db_device_20161022")
public class DeviceDbBean {

    /**
     * 设备id
     * [int]
     */
    @Id(column = "id")
    private int id;

    /**
     * 组id
     */
    private int groupId = -1;

    /**
     * 设备mac地址
     * [String]
     */
    private String mac;
    /**
     * 自定义名字
     * [String]
     */
    private String deviceName;
    /**
     * ip地址
     * [String]
     */
    private String IP;
    /**
     * 端口号
     * [int]
     */
    private int Port;
    /**
     * 是否加锁
     * [int]
     */
    private int deviceLock;
    /**
     * private_key密钥
     * [String]
     */
    private String privateKey;
    /**
     * 厂家id
     */
    private String mid;
    /**
     * 子设备数量
     */
    private int subDeviceCount;
    /**
     * 设备cid
     */
    private String cid;
    /**
     * 设备状态
     */
    private int deviceState;
    /**
     * 集中控制器/非集中控制器 typeId
     */
    private String svr;
    /**
     * 状态Json参数
     */
    private String StatusJsonParameter;
    /**
     * 状态Json for H5
     */
    private String StatusJsonForH5;
    /**
     * 状态Json for H5 补充部分
     */
    private String StatusJsonForH5More;
    /**
     * 设备H5本地路径
     */
    private String H5path;

    /**
     * 设备H5状态是否存在
     */
    private boolean isPresent;

    /**
     * 暂存全状态json串
     */
    private String fullStatusJsonParameter;

    /**
     * 暂存标志位
     */
    @Transient
    private boolean tag;

    /**
     * Marked Transient like tag, so this timestamp-like value is not written to the table and
     * reads back as 0 on a loaded row.
     */
    @Transient
    private long lastOperation;

    /**
     * brand, catalog and vender have no Transient annotation, so they are stored alongside the
     * other columns; only their setters fill them.
     */
    private String brand;

    private String catalog;

    private String vender;



    /**
     * Leaves every field at its default: id 0, groupId -1, tag and isPresent false, and strings
     * null.
     */
    public DeviceDbBean() {
    }

    /**
     * Sets ten fields from the arguments; id, groupId, subDeviceCount, deviceState and the
     * remaining strings keep their defaults until their setters run.
     */
    public DeviceDbBean(String mac, String deviceName, String IP, int port, int deviceLock, String privateKey, String mid, String svr,String statusJsonParameter,String StatusJsonForH5) {
        this.mac = mac;
        this.deviceName = deviceName;
        this.IP = IP;
        Port = port;
        this.deviceLock = deviceLock;
        this.privateKey = privateKey;
        this.mid = mid;
        this.svr = svr;
        StatusJsonParameter = statusJsonParameter;
        this.StatusJsonForH5 = StatusJsonForH5;
        // cid starts as a copy of mac, so a bean built here has cid equal to mac until setCid
        // changes it.
        this.cid = mac;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns -1 unless setGroupId has been called, because the field starts at -1 and no
     * constructor changes it.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public int getDeviceLock() {
        return deviceLock;
    }

    public void setDeviceLock(int deviceLock) {
        this.deviceLock = deviceLock;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getSubDeviceCount() {
        return subDeviceCount;
    }

    public void setSubDeviceCount(int subDeviceCount) {
        this.subDeviceCount = subDeviceCount;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getSvr() {
        return svr;
    }

    public void setSvr(String svr) {
        this.svr = svr;
    }

    public String getStatusJsonParameter() {
        return StatusJsonParameter;
    }

    public void setStatusJsonParameter(String statusJsonParameter) {
        StatusJsonParameter = statusJsonParameter;
    }

    /**
     * Reads the isPresent field; the setter is named setPresent, without the "is" prefix.
     */
    public boolean isPresent() {
        return isPresent;
    }

    public void setPresent(boolean present) {
        isPresent = present;
    }

    public String getStatusJsonForH5() {
        return StatusJsonForH5;
    }

    public void setStatusJsonForH5(String statusJsonForH5) {
        StatusJsonForH5 = statusJsonForH5;
    }

    public String getH5path() {
        return H5path;
    }

    public void setH5path(String h5path) {
        H5path = h5path;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public long getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(long lastOperation) {
        this.lastOperation = lastOperation;
    }

    public String getFullStatusJsonParameter() {
        return fullStatusJsonParameter;
    }

    public void setFullStatusJsonParameter(String fullStatusJsonParameter) {
        this.fullStatusJsonParameter = fullStatusJsonParameter;
    }

    /**
     * Lists id through H5path plus tag. It leaves out StatusJsonForH5More, isPresent,
     * fullStatusJsonParameter, lastOperation, brand, catalog and vender, so those never show in
     * log output built from it.
     */
    @Override
    public String toString() {
        return "DeviceDbBean{" +
                "id=" + id +
                ", groupId=" + groupId +
                ", mac='" + mac + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", IP='" + IP + '\'' +
                ", Port=" + Port +
                ", deviceLock=" + deviceLock +
                ", privateKey='" + privateKey + '\'' +
                ", mid='" + mid + '\'' +
                ", subDeviceCount=" + subDeviceCount +
                ", cid='" + cid + '\'' +
                ", deviceState=" + deviceState +
                ", svr='" + svr + '\'' +
                ", StatusJsonParameter='" + StatusJsonParameter + '\'' +
                ", StatusJsonForH5='" + StatusJsonForH5 + '\'' +
                ", H5path='" + H5path + '\'' +
                ", tag=" + tag +
                '}';
    }

    public String getStatusJsonForH5More() {
        return StatusJsonForH5More;
    }

    public void setStatusJsonForH5More(String statusJsonForH5More) {
        StatusJsonForH5More = statusJsonForH5More;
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
}
