package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.customViews.RectangleDraw;

/**
 * Keeps the plan rectangle dragged on the reviewed photo; onButtonUseThisTapped turns it into the
 * sketch's dimension plan.
 */
class PhotoCaptureCoordinatesListener implements RectangleDraw.RectangleCoordinatesListener {
    final PhotoCaptureActivity3D activity;

    PhotoCaptureCoordinatesListener(PhotoCaptureActivity3D activity) {
        this.activity = activity;
    }

    @Override
    public void onCoordinatesChanged(float leftX, float topY, float rightX, float bottomY) {
        activity.planLeft = leftX;
        activity.planTop = topY;
        activity.planRight = rightX;
        activity.planBottom = bottomY;
    }
}
