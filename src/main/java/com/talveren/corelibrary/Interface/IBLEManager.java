/*
 * Declares Bluetooth mesh calls keyed by a mac: adding or deleting sub-devices from JSONArray
 * lists, and a listener-based sub-device search.
 */
package com.talveren.corelibrary.Interface;

import com.talveren.lib.callback.BleSearchListener;

import org.json.JSONArray;

public interface IBLEManager {
    String BLEAddMesh(String mac, int gatewayDeviceId, JSONArray meshdevices);

    String BLEDelMESHSubDev(String mac, int timeout, JSONArray uni_list, JSONArray sub_list);

    void searchSubBLE(boolean isRefresh,String mac, BleSearchListener listener);


}
