/*
 * Stand-in for the SmartLink provisioning SDK (a vendor radio SDK that no registry serves):
 * it sends nothing. The app's own
 * provisioning path is what reaches the device stand-in.
 */
package com.smartlink.config;

import android.content.Context;

public class SmartLinkManager {

    private static final SmartLinkManager instance = new SmartLinkManager();

    public static SmartLinkManager getInstance() {
        return instance;
    }

    public void start(Object listener, String keyInfo, Object extra, Context context) {
    }

    public void stop() {
    }
}
