/*
 * Measures the two magnifier views and hands their sizes, plus two dimension resources, to the
 * sketch view model, then shows the length magnifier and redraws. View sizes read as zero before
 * layout, so this has to run once the magnifiers are laid out.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers.MagnifiersDimensions;

class SketchMagnifierSetupRunnable implements Runnable {
    final SketchActivity activity;

    SketchMagnifierSetupRunnable(SketchActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        MagnifiersDimensions dimensions = new MagnifiersDimensions(activity.magnifierLength.getWidth(), activity.magnifierLength.getHeight(), activity.magnifierAngle.getWidth(), activity.magnifierAngle.getHeight(), activity.getResources().getDimension(R.dimen.dp8), activity.getResources().getDimension(R.dimen.action_bar_height));
        activity.sketchViewModel.setMagnifiersDimensions(dimensions);
        // Visibility and dimensions are set before refreshSketch so the redraw already uses both.
        activity.sketchViewModel.setIsMagnifierLengthVisible(true);
        activity.refreshSketch();
    }
}
