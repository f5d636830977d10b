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

    /**
     * Wi-Fi provisioning of a new device: the multicast group base and port the network name and
     * password go to, the port the device reports its result on, and the address and port of a
     * device's own access point (manual config); runs against a local device stand-in point them
     * at it.
     */
    public static String configMulticastAddress = "239.0.0.254";

    public static int configSendPort = 9957;

    public static int configResultPort = 8001;

    public static String apAddress = "192.168.1.1";

    public static int apPort = 7000;

}
