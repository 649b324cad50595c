/*
 * Toggles the activity between the visual and the thermal picture for as long as a view is
 * pressed, by calling showVisualImage(true) on the first finger down and showVisualImage(false)
 * when the gesture ends.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the visual (non-thermal) picture while the button is held and the thermal one again when
 * it is released. The touch is not consumed, so the button's click still follows.
 */
class ThermalImageryTouchListener implements View.OnTouchListener {
    final ThermalImageryActivity_ activity;

    ThermalImageryTouchListener(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.showVisualImage(true);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL also ends the hold, so a gesture taken over by a parent does not leave the
            // visual picture showing.
            case MotionEvent.ACTION_CANCEL:
                activity.showVisualImage(false);
                break;
            default:
                break;
        }
        return false;
    }
}
