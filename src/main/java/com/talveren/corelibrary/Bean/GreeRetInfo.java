package com.talveren.corelibrary.Bean;

/**
 * Result code of an answer; 200 is success.
 */
public class GreeRetInfo {
    /**
     * An unset r stays 0, which is not the 200 of success.
     */
    private int r;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }
}
