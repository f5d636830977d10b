package io.gree.activity.home.model;

import com.talveren.lib.callback.PermissionCallback;

import io.gree.activity.gcontrol.gchome.a.SceneRequestCallback;

/**
 * Data source of the home screen: the scenes of the current home and their commands as kept on
 * the server, the phone the account was last logged in on, and the device refresh.
 */
public interface SceneStore {

    /**
     * Loads the scene list of the current home (home data key "scene_<homeId>").
     */
    void loadScenes(SceneRequestCallback callback);

    /**
     * Loads the commands of one scene (home data key = the scene id).
     */
    void loadSceneCommands(String sceneId, SceneRequestCallback callback);

    /**
     * Asks the server which phone the current account was logged in on; the raw answer goes to
     * the callback.
     */
    void loadLoginTelInfo(PermissionCallback callback);

    /**
     * Refreshes the devices and reports the end on the main thread.
     */
    void refresh(RefreshCallback callback);
}
