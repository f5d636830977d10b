/*
 * Describes one selectable cloud server: a numeric id, display names in two forms, a server name,
 * the two host strings and a region. It has only getters and setters, with no checks or defaults.
 */
package com.talveren.bean;

/**
 * A cloud server region: apiHost serves the REST API, disHost the device relay.
 */
public class ServerBean {
    private int id;
    private String name;
    private String enName;
    private String serverName;
    /**
     * If this is passed to ApiManager.setRestApiHost, it is joined directly to paths such as
     * "/App/Login", so it must not end with a slash or the URL gets "//".
     */
    private String apiHost;
    private String disHost;
    private String region;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getDisHost() {
        return disHost;
    }

    public void setDisHost(String disHost) {
        this.disHost = disHost;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
