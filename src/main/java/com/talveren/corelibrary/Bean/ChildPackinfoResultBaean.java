package com.talveren.corelibrary.Bean;

/**
 * Only the type of a decrypted pack, to pick its handler.
 */
public class ChildPackinfoResultBaean {
    /**
     * No other field of the pack is read here, only t.
     */
    private String t;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
