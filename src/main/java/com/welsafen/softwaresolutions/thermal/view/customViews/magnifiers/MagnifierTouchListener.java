/*
 * Marks the angle magnifier as highlighted only while a finger that went down inside its dial
 * stays down, reading the dial's centre and radius from the view and clearing the flag on release
 * or cancel; each change asks the view to redraw.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

import android.view.MotionEvent;
import android.view.View;

/**
 * Highlights the angle magnifier's dial (deeper shadow) while a finger is down on it. The event is
 * never consumed, so the view's own touch handling and click still run.
 */
class MagnifierTouchListener implements View.OnTouchListener {

    final MagnifierAngle magnifierAngle;

    MagnifierTouchListener(MagnifierAngle magnifierAngle) {
        this.magnifierAngle = magnifierAngle;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dx = event.getX() - magnifierAngle.centerX;
                float dy = event.getY() - magnifierAngle.centerY;
                // Squared distance is compared with squared radius, so no square root is needed:
                // centre (50,50), radius 40, touch at (80,80) gives 900 + 900 = 1800, not below
                // 1600, so there is no highlight.
                magnifierAngle.highlighted = dx * dx + dy * dy < magnifierAngle.radius * magnifierAngle.radius;
                magnifierAngle.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                magnifierAngle.highlighted = false;
                magnifierAngle.invalidate();
                break;
        }
        return false;
    }
}
