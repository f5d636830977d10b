/*
 * Receives the parsed rename reply, or an error code on failure.
 */
package io.gree.activity.device.deviceedit.model;

import com.talveren.bean.DeviceEditSaveReBean;

/**
 * 保存监听
 */
public interface SaveListener {
    void onSuccess(DeviceEditSaveReBean dataBean);

    void onError(int code);
}
