package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Posted to the photo view from setupViews, so it runs after the first layout has placed the photo.
 */
class PhotoOverlayPlacementRunnable implements Runnable {

    final PhotoOverlayActivity activity;

    PhotoOverlayPlacementRunnable(PhotoOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.placeOverlay();
    }
}
