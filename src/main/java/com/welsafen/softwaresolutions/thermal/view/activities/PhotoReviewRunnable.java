/*
 * Runnable posted to the camera overlay after a capture. It shows the rectangle drawing view and
 * gives it the overlay's current image rectangle and the review bitmap.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.graphics.Bitmap;
import android.view.View;

class PhotoReviewRunnable implements Runnable {
    final PictureTakenCallback parent;
    final Bitmap photoBitmap;

    PhotoReviewRunnable(PictureTakenCallback parent, Bitmap photoBitmap) {
        this.parent = parent;
        this.photoBitmap = photoBitmap;
    }

    @Override
    public void run() {
        parent.activity.rectangleDraw.setVisibility(View.VISIBLE);
        parent.activity.rectangleDraw.setCurrentImageArea(parent.activity.cameraOverlay.getImageCurrentRect());
        parent.activity.rectangleDraw.setCurrentBitmap(photoBitmap);
    }
}
