package com.talveren.bean;

/**
 * Names of the device fields read or written through "cols" and "opt" in device packs.
 */
public class GreeAcFieldBean {
    public static final String deviceTime = "time";
    public static final String deviceName = "name";
    /**
     * deviceVersion is read and written as the field "hid".
     */
    public static final String deviceVersion = "hid";
    public static final String host = "host";
}
