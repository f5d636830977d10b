/*
 * Tells the caller of saveDevice whether saving succeeded.
 */
package io.gree.activity.device.deviceedit.model;

public interface ResultCallback {
    void onSuccess();
    void onFailure();
}
