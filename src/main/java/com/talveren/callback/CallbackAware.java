/*
 * Implemented by objects that are handed a Cordova CallbackContext to send plugin results through.
 */
package com.talveren.callback;

import org.apache.cordova.CallbackContext;

public interface CallbackAware {

    void setCallback(CallbackContext callbackContext);
}
