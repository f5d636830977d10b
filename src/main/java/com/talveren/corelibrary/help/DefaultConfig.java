package com.talveren.corelibrary.help;

/**
 * A mutable static default shared by every user of the class.
 */
public class DefaultConfig {

    public static int defaultValue=1;

    /**
     * Where the LAN scan is broadcast and the port devices listen on; runs against a local device
     * stand-in point them at it.
     */
    public static String broadcastAddress = "255.255.255.255";

    public static int devicePort = 7000;

}
