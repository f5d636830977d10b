package com.talveren.lib.callback;

/**
 * Result callback shared by the REST calls, permission requests and speech recognition.
 * Callers override the pair of names they use; each call falls through to the next name, so a
 * result reaches whichever of them the caller overrode.
 */
public abstract class PermissionCallback {

    public void onSuccess(String result) {
        onResponse(result);
    }

    public void onResponse(String result) {
        onResult(result);
    }

    public void onResult(String result) {
        onGranted(result);
    }

    /**
     * End of the success chain. A name overridden higher up stops the fall-through there unless it
     * calls super.
     */
    public void onGranted(String permission) {
    }

    public void onFailure() {
        onFailed();
    }

    public void onFailed() {
        onFail();
    }

    public void onFail() {
        onError();
    }

    public void onError() {
        onTimeout();
    }

    public void onTimeout() {
        onDenied();
    }

    public void onDenied() {
    }

    /**
     * A cancel is treated as a failure and runs the whole failure chain down to onDenied.
     */
    public void onCancel() {
        onFailure();
    }
}
