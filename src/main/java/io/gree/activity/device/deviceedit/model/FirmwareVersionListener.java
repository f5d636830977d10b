/*
 * Reports the parsed newest-firmware result from getVersionList, or a failed request.
 */
package io.gree.activity.device.deviceedit.model;

import com.talveren.bean.GreeFirmwareVersionResultBean;

public interface FirmwareVersionListener {
    void onSuccess(GreeFirmwareVersionResultBean greeFirmwareVersionResultBean);

    void onFailure();
}
