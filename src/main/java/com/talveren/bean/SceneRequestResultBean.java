package com.talveren.bean;

import com.talveren.corelibrary.Bean.GreeRetInfo;

/**
 * Answer of the home-data requests; value is the stored text under the requested key, for scenes
 * a JSON array (of SceneServerBean for "scene_<homeId>", of CmdServerBean for a scene id).
 */
public class SceneRequestResultBean extends GreeRetInfo {
    /**
     * Raw text; callers parse it as JSON, in the shape that fits the key they asked for.
     */
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
