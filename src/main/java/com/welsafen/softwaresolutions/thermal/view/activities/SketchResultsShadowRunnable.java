/*
 * Copies the current height of the results view into the view model as the results shadow height;
 * the height is zero until the view is laid out.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class SketchResultsShadowRunnable implements Runnable {
    final SketchActivity activity;

    SketchResultsShadowRunnable(SketchActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sketchViewModel.setResultsShadowHeight(activity.results.getHeight());
    }
}
