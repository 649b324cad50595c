/*
 * Immutable holder: the constructor fixes the six sizes and getters only read them back, pixel
 * sizes as ints and the margin and action bar height as floats.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

/**
 * Sizes of the sketch's magnifiers, measured once after layout: the length magnifier, the angle
 * magnifier under it, the margin between them and the action bar above them.
 */
public class MagnifiersDimensions {

    private final int lengthWidth;
    private final int lengthHeight;
    private final int angleWidth;
    private final int angleHeight;
    private final float margin;
    private final float actionBarHeight;

    /**
     * Arguments follow the field order: length width and height, angle width and height, margin,
     * action bar height; swapping two of the int sizes still compiles.
     */
    public MagnifiersDimensions(int lengthWidth, int lengthHeight, int angleWidth, int angleHeight, float margin, float actionBarHeight) {
        this.lengthWidth = lengthWidth;
        this.lengthHeight = lengthHeight;
        this.angleWidth = angleWidth;
        this.angleHeight = angleHeight;
        this.margin = margin;
        this.actionBarHeight = actionBarHeight;
    }

    public int getLengthWidth() {
        return lengthWidth;
    }

    public int getLengthHeight() {
        return lengthHeight;
    }

    public int getAngleHeight() {
        return angleHeight;
    }

    public float getMargin() {
        return margin;
    }

    public float getActionBarHeight() {
        return actionBarHeight;
    }
}
