/*
 * Reports the provisioning outcome: a code with the SSID, or with an error text.
 */
package com.talveren.corelibrary.Interface;

public interface LinkConfigListener {



    void onSuccess(int code,String SSID);

    void onError (int code,String ERROR);
}
