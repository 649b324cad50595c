/*
 * Runnable that makes the activity's rectangle drawing view visible and hands it the camera
 * overlay's current image rectangle, then the bitmap stored when the runnable was built.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.graphics.Bitmap;
import android.view.View;

class ReviewPhotoLoader implements Runnable {
    final PhotoCaptureActivity3D activity;
    final Bitmap bitmap;

    ReviewPhotoLoader(PhotoCaptureActivity3D activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.rectangleDraw.setVisibility(View.VISIBLE);
        activity.rectangleDraw.setCurrentImageArea(activity.cameraOverlay.getImageCurrentRect());
        activity.rectangleDraw.setCurrentBitmap(bitmap);
    }
}
