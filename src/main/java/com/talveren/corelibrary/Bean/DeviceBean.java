/*
 * Holds one device's record: its network address, identity, lock state and several JSON status
 * strings. The afinal SQLite mapper stores it as a table row through the @Table and @Id
 * annotations, and fields marked @Transient are kept in memory only, not written as columns. The
 * ten-argument constructor fills the connection and status fields and copies the MAC into cid. The
 * no-argument constructor leaves the declared field defaults in place. All other members are
 * getters and setters that store or return values without any checks.
 */
package com.talveren.corelibrary.Bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Maps the class to this SQLite table, so changing the table name or a persisted field name
 * changes which table and columns are used, and rows already stored would no longer match.
 */
@Table(name = "db_device_20170503")
public class DeviceBean implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;
    /**
     * Primary-key column of the table. It starts at 0 in a new bean until setId is called.
     */
    @Id(column = "id")
    private int id;
    /**
     * Starts at -1, which keeps an ungrouped device apart from any real group id. Neither
     * constructor assigns it, so it stays -1 until setGroupId is called.
     */
    private int groupId = -1;
    private String mac;
    private String deviceName;
    private String IP;
    /**
     * The 7000 default holds only for beans built with the no-argument constructor. The
     * ten-argument constructor overwrites it with its port argument.
     */
    private int Port = 7000;
    private int deviceLock;
    private String RemoteIP;// 外网IP
    private int RemotePort;// 外网Port
    private String privateKey;
    private String mid;
    private String fullStatusJsonParameter;
    private int subDeviceCount;

    /**
     * The ten-argument constructor sets this equal to mac. setCid can later make the two differ.
     */
    private String cid;

    // 设备状态
    private int deviceState;
    private String svr;
    private boolean isPresent;

    private String StatusJsonParameter;// JSON数据

    /**
     * Reads a field that is declared further down. Java lets methods use fields declared later in
     * the class body.
     */
    public String getStatusJsonForH5More() {
        return StatusJsonForH5More;
    }

    public void setStatusJsonForH5More(String statusJsonForH5More) {
        StatusJsonForH5More = statusJsonForH5More;
    }

    private String StatusJsonForH5More;// JSON数据
    private String StatusJsonForH5;// JSON数据
    private String H5path;
    private int homeId;
    private String brand;
    private String vender;
    private String model;
    private String catalog;
    @Transient
    public int queryCount = 0;
    private boolean isSubDev;
    /**
     * Defaults to an empty string instead of null, so getMainMac on a bean that never had it set
     * returns "".
     */
    private String mainMac = "";
    private int subCnt;
    private boolean isMasSub = false;

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    private boolean isUpgrade = false;
    /**
     * Not stored, so it is 0 on any bean whose value was never set in memory.
     */
    @Transient
    private long lastOperation;// 该设备最近刷新时间

    @Transient
    private boolean tag;

    /**
     * Not stored. It starts true, so a bean from either constructor counts as shown until
     * setShow(false) is called.
     */
    @Transient
    private boolean isShow = true;// 需不需要显示这个设备

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isMasSub() {
        return isMasSub;
    }

    public void setMasSub(boolean masSub) {
        isMasSub = masSub;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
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

    public long getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(long lastOperation) {
        this.lastOperation = lastOperation;
    }

    public String getH5path() {
        return H5path;
    }

    public void setH5path(String h5path) {
        this.H5path = h5path;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public String getMainMac() {
        return mainMac;
    }

    public void setMainMac(String mainMac) {
        this.mainMac = mainMac;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public boolean getIsSubDev() {
        return isSubDev;
    }

    public void setIsSubDev(boolean isSubDev) {
        this.isSubDev = isSubDev;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getRemoteIP() {
        return RemoteIP;
    }

    public void setRemoteIP(String remoteIP) {
        RemoteIP = remoteIP;
    }

    public int getRemotePort() {
        return RemotePort;
    }

    public void setRemotePort(int remotePort) {
        RemotePort = remotePort;
    }

    public String getStatusJsonForH5() {
        return StatusJsonForH5;
    }

    public void setStatusJsonForH5(String statusJsonForH5) {
        StatusJsonForH5 = statusJsonForH5;
    }

    public boolean isPresent() {
        return isPresent;
    }

    public void setPresent(boolean present) {
        isPresent = present;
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
     * Leaves every field at its declared default: groupId -1, Port 7000, mainMac "", isShow true,
     * and the rest zero, false or null.
     */
    public DeviceBean() {
    }

    public String getFullStatusJsonParameter() {
        return fullStatusJsonParameter;
    }

    public void setFullStatusJsonParameter(String fullStatusJsonParameter) {
        this.fullStatusJsonParameter = fullStatusJsonParameter;
    }

    /**
     * Sets mac, name, IP, port, lock, key, mid, svr and both status strings, and copies mac into
     * cid. groupId, homeId, the remote address and the other fields keep their defaults. For
     * example, new DeviceBean(m, n, ip, 8000, 0, k, mid, svr, s, h) gives getPort() 8000, getCid()
     * equal to m, and getGroupId() -1.
     */
    public DeviceBean(String mac, String deviceName, String iP, int port, int deviceLock, String privateKey, String mid, String svr, String statusJsonParameter, String statusJsonForH5) {
        this.mac = mac;
        this.deviceName = deviceName;
        this.IP = iP;
        this.Port = port;
        this.deviceLock = deviceLock;
        this.privateKey = privateKey;
        this.mid = mid;
        this.svr = svr;
        this.StatusJsonParameter = statusJsonParameter;
        this.StatusJsonForH5 = statusJsonForH5;
        this.cid = mac;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSubCnt() {
        return subCnt;
    }

    public void setSubCnt(int subCnt) {
        this.subCnt = subCnt;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String iP) {
        this.IP = iP;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        this.Port = port;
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

    /**
     * Prints only some of the fields. fullStatusJsonParameter, StatusJsonForH5More, the remote
     * address, homeId, brand, model and the sub-device flags are left out, so two beans can print
     * alike and still differ.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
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
}
