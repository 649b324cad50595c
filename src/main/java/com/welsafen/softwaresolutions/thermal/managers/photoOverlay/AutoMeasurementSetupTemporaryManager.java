/*
 * Lets a temporary line start only while the view model's sketch has no lines and marks that line
 * with type 1. Otherwise create leaves mTemporaryLine untouched.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

public class AutoMeasurementSetupTemporaryManager extends PhotoOverlayTemporaryManager {

    private String tag = AutoMeasurementSetupTemporaryManager.class.getSimpleName();

    public AutoMeasurementSetupTemporaryManager(Context context, PhotoOverlayViewModel viewModel) {
        super(context, viewModel);
    }

    @Override
    public void create(float x, float y) {
        // only allow creation of the magnitude line if the sketch has no lines yet
        if (viewModel.getSketch().getShape().getLines().isEmpty()) {
            super.create(x, y);
            mTemporaryLine.setLineType(1);
        }
    }

}
