/*
 * Creates temporary lines exactly as the base photo-overlay manager does, then marks each newly
 * created line with line type 2.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

public class AutoMeasurementPhotoOverlayTemporaryManager extends PhotoOverlayTemporaryManager implements InterfacePhotoOverlayTemporaryManager {

    public AutoMeasurementPhotoOverlayTemporaryManager(Context context, PhotoOverlayViewModel viewModel) {
        super(context, viewModel);
    }

    @Override
    public void create(float x, float y) {
        super.create(x, y);
        // Set after super.create, so it replaces any type the base call gave the line.
        mTemporaryLine.setLineType(2);
    }

}
