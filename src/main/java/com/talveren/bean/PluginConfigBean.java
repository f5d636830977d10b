/*
 * Carries a plugin's configuration as six strings: mid, version, two icon paths and two statueJson
 * values. Each can be set by the full constructor or by its own setter.
 */
package com.talveren.bean;

public class PluginConfigBean {
    private String mid;
    private String version;
    private String iconpath;
    private String iconpath2;
    private String statueJson;
    private String statueJson2;

    /**
     * Leaves all six fields null so they can be filled one at a time through the setters.
     */
    public PluginConfigBean() {
    }

    /**
     * Assigns the arguments in the order the fields are declared. Every parameter is a String, so
     * two swapped arguments still compile and land silently in the wrong fields; callers must
     * follow this parameter order.
     */
    public PluginConfigBean(String mid, String version, String iconpath, String iconpath2, String statueJson, String statueJson2) {
        this.mid = mid;
        this.version = version;
        this.iconpath = iconpath;
        this.iconpath2 = iconpath2;
        this.statueJson = statueJson;
        this.statueJson2 = statueJson2;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIconpath() {
        return iconpath;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public String getIconpath2() {
        return iconpath2;
    }

    public void setIconpath2(String iconpath2) {
        this.iconpath2 = iconpath2;
    }

    public String getStatueJson() {
        return statueJson;
    }

    public void setStatueJson(String statueJson) {
        this.statueJson = statueJson;
    }

    public String getStatueJson2() {
        return statueJson2;
    }

    public void setStatueJson2(String statueJson2) {
        this.statueJson2 = statueJson2;
    }
}
