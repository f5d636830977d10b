/*
 * Holds one text line and an isAsk flag, both public and mutable.
 */
package com.talveren.bean;

public class TalkBean {
    public String text;
    public boolean isAsk;

    public TalkBean(String text, boolean isAsk) {
        this.text = text;
        this.isAsk = isAsk;
    }
}
