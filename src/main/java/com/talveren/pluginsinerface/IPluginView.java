package com.talveren.pluginsinerface;

/**
 * A plugin's home-grid tile.
 */
public interface IPluginView {

    /**
     * mac names the device, as it does in setStates.
     */
    void setOnViewClickListener(String mac, OnPluginIndexListener listener);

    /**
     * Shows the device's state (-1 offline, 2 or 3 online) and its status values.
     */
    void setStates(String mac, int deviceState, String status);
}
