/*
 * Coordinates listener for the thermal imagery view. Any change invalidates the view so it
 * redraws, and the pan and scale callbacks do nothing.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.utils.ICoordinatesTransformationListener;

class ThermalImageryCoordinatesListener implements ICoordinatesTransformationListener {
    final ThermalImageryActivity activity;

    ThermalImageryCoordinatesListener(ThermalImageryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // invalidate only schedules a redraw, so several changes within one frame lead to one
        // draw.
        activity.thermalImageryView.invalidate();
    }

    @Override
    public void pan(float dx, float dy) {

    }

    @Override
    public void scale(float scale, float deltaScale, float centerX, float centerY) {

    }
}
