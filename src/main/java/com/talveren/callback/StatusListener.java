/*
 * A callback pair that marks the start and the finish of an operation.
 */
package com.talveren.callback;

public interface StatusListener {
    void onStart();

    void onFinish();
}
