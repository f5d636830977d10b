/*
 * Receives one message per call: the device mac, its command text and an int type.
 */
package com.talveren.corelibrary.Interface;

public interface OnSocketListener {

    void ReceiveData(String mac, String cmd, int type);
}
