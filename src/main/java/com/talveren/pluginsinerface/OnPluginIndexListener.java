package com.talveren.pluginsinerface;

/**
 * What a plugin's tile asks of the app.
 */
public interface OnPluginIndexListener {

    /**
     * Sends a command to the device and returns its answer, empty when it did not answer.
     */
    String sendJsonToDevice(String mac, String commandJson, boolean soundEnabled);

    void updateStates(String mac, String status);

    void updateDeviceServer(String mac, String serverString);

    /**
     * types selects the request; object and the result have no fixed type here.
     */
    Object customer(String mac, int types, Object object);
}
