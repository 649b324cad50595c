/*
 * Forwards pan and zoom from the touch image view into the view model, then invalidates the image
 * so it redraws with the new transform.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.utils.ICoordinatesTransformationListener;

class CoordinatesTransformationListener implements ICoordinatesTransformationListener {

    final PhotoOverlayActivity activity;

    CoordinatesTransformationListener(PhotoOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void pan(float x, float y) {
        activity.viewModel.pan(x, y);
        activity.imageView.invalidate();
    }

    @Override
    public void scale(float scale, float deltaScale, float centerX, float centerY) {
        // deltaScale is not used; the view model gets the absolute scale and the pivot point.
        activity.viewModel.zoom(scale, centerX, centerY);
        activity.imageView.invalidate();
    }
}
