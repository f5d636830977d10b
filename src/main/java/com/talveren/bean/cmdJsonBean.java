package com.talveren.bean;

import java.util.List;

/**
 * A device command as stored in a scene, e.g. {"opt":["Pow"],"p":[1],"t":"cmd"}; p holds the
 * values of the options in order.
 */
public class cmdJsonBean {
    /**
     * Only p has a field here; opt and t of the stored command are not kept.
     */
    private List<Integer> p;

    public List<Integer> getP() {
        return p;
    }

    public void setP(List<Integer> p) {
        this.p = p;
    }
}
