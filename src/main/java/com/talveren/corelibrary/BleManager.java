/*
 * Sends mesh add and remove commands for Bluetooth sub-devices to a main device, and runs a
 * background search for those sub-devices. The add and remove methods build a JSON command string,
 * send it through the device library's synchronous send and return the reply. A search runs as one
 * background thread that is kept in a shared field. The search method starts that thread, or
 * interrupts and clears it, and the thread clears the field itself when it finishes.
 */
package com.talveren.corelibrary;

import com.talveren.corelibrary.Interface.IBLEManager;
import com.talveren.lib.callback.BleSearchCallback;
import com.talveren.lib.callback.BleSearchListener;

import org.json.JSONArray;

public class BleManager implements IBLEManager {

    private Thread searchThread = null;

    @Override
    public String BLEAddMesh(String mac, int moudleAddr, JSONArray hashList) {
        // The same mac fills both "mac" and "cid". "c" carries the module address. The JSONArray
        // is added through its string form, so it lands in the command as a JSON array literal.
        String pack = "{\"t\":\"BLEAdd\",\"mac\":\"" + mac + "\",\"cid\":\"" + mac
                + "\",\"c\":" + moudleAddr + ",\"i\":0,\"HashList\":" + hashList + "}";
        return CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSync(mac,pack + "");
    }

    @Override
    public String BLEDelMESHSubDev(String mac, int moudleAddr, JSONArray hashList,
                                   JSONArray bleSigList) {
        String pack = "{\"t\":\"BLEDel\",\"mac\":\"" + mac + "\",\"cid\":\"" + mac
                + "\",\"c\":" + moudleAddr + ",\"i\":0,\"HashList\":" + hashList
                + ",\"bleSig\":" + bleSigList + "}";
        return CoreLib.getInstance().getDeviceLibInstance().SendDataToDeviceSync(mac, pack + "");
    }

    @Override
    public void searchSubBLE(boolean isStart, String mac, BleSearchListener listener) {
        if (isStart) {
            // Only one search runs at a time, so a start request is ignored while a thread is
            // still recorded.
            if (searchThread == null) {
                searchThread = new Thread(new BleSubDeviceSearcher(mac, mac, listener));
                searchThread.start();
            }
        } else {
            if (searchThread != null) {
                // Interrupting makes the searcher's sleep throw, and the searcher then returns
                // without calling onNotFound.
                searchThread.interrupt();
                searchThread = null;
            }
        }
    }

    class BleSubDeviceSearcher extends Thread {
        boolean found = false;
        String mac;
        String cid;
        BleSearchListener callback;

        public BleSubDeviceSearcher(String mac, String cid, BleSearchListener callback) {
            this.mac = mac;
            this.cid = cid;
            this.callback = callback;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            String tag = "subBLE";
            sb.append("{\"t\":\"" + tag + "\",\"mac\":\"" + mac + "\",\"cid\":\"" + cid + "\"}");
            int i = 0;
            // The scan command is sent 20 times with a 3000 ms sleep after each one, about 60
            // seconds in all. Every reply calls onFound, so one search can report several results,
            // while onFailure is ignored and the loop just moves on to the next round.
            do {
                i++;
                CoreLib.getInstance().getDeviceLibInstance().SendDataToBLEDeviceSync(mac, sb.toString(), new BleSearchCallback() {

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onResult(String arg0) {
                        found = true;
                        callback.onFound(arg0);
                    }
                });
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            } while (i < 20);
            // onNotFound fires only after all 20 rounds end with no reply having set found.
            if (!found)
                callback.onNotFound();
            // The shared field is cleared only while it still points to this thread, so a newer
            // search started after a stop is not wiped out.
            if (searchThread == Thread.currentThread()) {
                searchThread = null;
            }
        }
    }
}
