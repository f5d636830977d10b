package io.gree.activity.home.model;

/**
 * Told once a refresh started through SceneStore.refresh has finished; called on the main thread.
 */
public interface RefreshCallback {
    /**
     * This is called after a failed refresh as well, so it cannot tell success from failure.
     */
    void onRefreshCompleted();
}
