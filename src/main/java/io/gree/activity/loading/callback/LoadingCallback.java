/*
 * Single hook that LoadingInitPresenter calls once its background wait for plugins has finished.
 */
package io.gree.activity.loading.callback;

public interface LoadingCallback {
    void toAct();
}
