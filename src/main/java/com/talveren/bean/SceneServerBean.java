package com.talveren.bean;

/**
 * One scene of a home as kept on the server: its scene id and its name.
 */
public class SceneServerBean {
    /**
     * Text, because it is also the key under which the scene's commands are stored.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
