/*
 * Passes the sketch background's measured height and width to the keyboard view; both measure as
 * zero before the background is measured.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class SketchScreenSizeRunnable implements Runnable {
    final SketchActivity activity;

    SketchScreenSizeRunnable (SketchActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.keyboardView.setScreenHeight(activity.sketchBackground.getMeasuredHeight());
        activity.keyboardView.setScreenWidth(activity.sketchBackground.getMeasuredWidth());
    }
}
