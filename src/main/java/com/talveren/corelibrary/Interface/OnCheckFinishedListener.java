/*
 * Receives the result of a server plugin version check in one call.
 */
package com.talveren.corelibrary.Interface;

import com.talveren.lib.bean.CheckPluginVersionResultBean;

public interface OnCheckFinishedListener {
    void onCheckComplete(CheckPluginVersionResultBean resultMap);
}
