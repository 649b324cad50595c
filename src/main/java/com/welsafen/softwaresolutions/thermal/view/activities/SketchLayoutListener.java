/*
 * Layout listener that runs once after the sketch screen is laid out, collapsing the results panel
 * and giving the view model the size of the sketch area.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class SketchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SketchActivity activity;

    SketchLayoutListener(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so that later layout passes, including the
        // requestLayout below, do not run it again. API levels below JELLY_BEAN only offer the
        // older removal method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.results.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            activity.results.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        int resultsBarHeight = activity.resultsBar.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.results.getLayoutParams();
        // A negative bottom margin pushes all but the bar below the screen; for example, a 400 px
        // panel with an 80 px bar gets -320. The sketch rectangle below likewise leaves out the
        // bar's height before initialFocus runs.
        params.bottomMargin = -((activity.results.getHeight() - resultsBarHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        activity.getSupportActionBar().getHeight();
        activity.sketchViewModel.setSketchRect(0, activity.sketchView.getWidth(), activity.sketchView.getHeight() - resultsBarHeight, 0);
        activity.sketchViewModel.initialFocus();
        activity.results.requestLayout();
    }
}
