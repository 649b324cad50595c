/*
 * A SketchPoint that records whether it has been placed: enabled starts false, turns true on each
 * updateTo, and goes back to false on disable.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import java.io.Serializable;

public class TemporarySketchPoint extends SketchPoint implements Serializable {

    private boolean enabled = false;

    public TemporarySketchPoint() {
        super(0, 0);
    }

    public TemporarySketchPoint(float x, float y) {
        super(x, y);
    }

    public void disable() {
        this.enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void updateTo(float x, float y) {
        this.enabled = true;
        super.updateTo(x, y);
    }
}
