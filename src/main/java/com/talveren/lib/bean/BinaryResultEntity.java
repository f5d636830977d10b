/*
 * Holds one binary protocol frame as strings: head, length, two ids, MAC address and data packet,
 * plus static widths for cutting a frame apart. Fields are public and also have setters, so
 * callers may fill them either way.
 */
package com.talveren.lib.bean;

public class BinaryResultEntity {
    public String head;   //通信协议开始位。固定值7e7e.
    public String lenght; //表示 scid tcid mac和数据包长度(字节) 不包括head和lenght本身
    public String scid; //设备厂商标识 （本地生成）
    public String tcid; //通信模块生产商标识（本地生成）
    public String mac; //通讯模块的MAC 地址
    public String pack; //数据包
    /**
     * Defaults to 0; holds a start position into the frame and is left out of toString.
     */
    public int i =0; //起始位置

    ////////////////// 数据包 ///////////////////////////////
    public String daydata; //天月年
    public String monthdata; //天月年
    public String hourdata; //时分秒

    ////////////////// 长度 ///////////////////////////////
    static public String dataHead ="7e7e"; //通信协议开始位。固定值7e7e.
    /**
     * 4 is the length of dataHead "7e7e".
     */
    static public int mHeadLen =4; //通信协议开始位。固定值7e7e.
    static public int mLenghtLen =8; //表示 SCID TCID MAC和数据包长度(字节) 不包括HEAD和LENGTH 本身.
    static public int mScidLen =20; //设备厂商标识 （本地生成）
    static public int mTcidLen =32; //通信模块生产商标识（本地生成）
    static public int mMacLen = 44; //通讯模块的MAC 地址
    /**
     * The values from mHeadLen through mDateLen only increase: 4, 8, 20, 32, 44, 76.
     */
    static public int mDateLen = 76; //年月日
    static public int iLen = 78; //文件头长度
    static public int Len = 39; //文件总长度

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLenght() {
        return lenght;
    }

    public void setLenght(String lenght) {
        this.lenght = lenght;
    }


    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    @Override
    public String toString() {
        String str = new String();
        // Only head through pack are printed; daydata, monthdata, hourdata and i are left out, and
        // a null field shows as "null".
        return "head :"+this.head + "\n" +
                "lenght :"+this.lenght  + "\n" +
                "scid :"+this.scid + "\n" +
                "tcid :"+this.tcid + "\n" +
                "mac :"+this.mac + "\n" +
                "pack :"+this.pack+ "\n" ;
    }
}
