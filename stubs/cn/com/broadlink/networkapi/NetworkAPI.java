/*
 * Stand-in for the Broadlink network SDK's easy-config entry point (a vendor radio provisioning
 * SDK that no registry serves). It sends nothing over the air: deviceEasyConfig waits out the
 * "timeout" the request names, or a cancel, and answers {"msg":"timeout"}. The app's own
 * provisioning path (the multicast sender and the result port of EasyConfigLinker) is what
 * reaches the device stand-in.
 */
package cn.com.broadlink.networkapi;

import android.content.Context;

import org.json.JSONObject;

public class NetworkAPI {

    private static NetworkAPI instance;

    private final Object lock = new Object();
    private boolean cancelled;

    public static synchronized NetworkAPI getInstanceBLNetwork(Context context) {
        if (instance == null) {
            instance = new NetworkAPI();
        }
        return instance;
    }

    public String deviceEasyConfig(String request) {
        long timeoutMs = 75000;
        try {
            timeoutMs = new JSONObject(request).optLong("timeout", 75) * 1000;
        } catch (Exception e) {
            // keep the default
        }
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            cancelled = false;
            try {
                while (!cancelled && System.currentTimeMillis() < end) {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return cancelled ? "{\"msg\":\"cancel\"}" : "{\"msg\":\"timeout\"}";
        }
    }

    public void deviceEasyConfigPauseOrRestart() {
    }

    public void deviceEasyConfigCancel() {
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
    }
}
