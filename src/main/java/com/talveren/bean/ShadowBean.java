/*
 * Shadow settings with defaults that apply until a setter is called. The radius and colour setters
 * return this so they can be chained, while the offset and dx/dy setters return void.
 */
package com.talveren.bean;

/**
 * Shadow of a rounded background: blur radius, offset and colour.
 */
public class ShadowBean {
    private int shadowOffset = 12;
    private float shadowRadius = 12f;
    private float shadowDx = 0f;
    /**
     * By default the shadow falls straight down: no horizontal shift and 4 down.
     */
    private float shadowDy = 4f;
    /**
     * ARGB: alpha 0x33 (51 of 255, about 20% opacity) over black.
     */
    private int shadowColor = 0x33000000;

    public int getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public ShadowBean setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public ShadowBean setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }
}
