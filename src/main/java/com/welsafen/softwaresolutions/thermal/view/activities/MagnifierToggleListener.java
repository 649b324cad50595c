/*
 * Click handler that toggles the sketch activity's angle magnifier and mirrors the new state into
 * the view model.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifierAngle;

class MagnifierToggleListener implements View.OnClickListener {
    final SketchActivity activity;

    MagnifierToggleListener(SketchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        MagnifierAngle magnifier;
        boolean active;
        // Both branches pick the same magnifier, so the new state is just the inverse of isActive.
        // That one value drives the view, the view-model flag and sketching mode; for example, an
        // inactive magnifier makes all three true.
        if (activity.magnifierAngle.isActive()) {
            magnifier = activity.magnifierAngle;
            active = false;
        } else {
            magnifier = activity.magnifierAngle;
            active = true;
        }
        magnifier.setStatus(active);
        activity.sketchViewModel.setIsMagnifierAngleActive(active);
        activity.sketchViewModel.setSketchingMode(active);
    }
}
