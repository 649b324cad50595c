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
        // Removing the listener first makes this run once, after the first layout pass has
        // measured the views. Both calls remove the listener, and the older one is used below
        // Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.results.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            activity.results.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        int imgHeightWithStatusAndAB = activity.resultsBar.getHeight();
        RelativeLayout.LayoutParams in = (RelativeLayout.LayoutParams) activity.results.getLayoutParams();
        // A negative margin pushes the bottom layout past the parent bottom by the amount it is
        // taller than the top layout. For example, heights 800 and 600 give -200.
        in.bottomMargin = -((activity.results.getHeight() - imgHeightWithStatusAndAB));
        in.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        activity.getSupportActionBar().getHeight();
        activity.sketchViewModel.setSketchRect(0, activity.sketchView.getWidth(), activity.sketchView.getHeight() - imgHeightWithStatusAndAB, 0);
        activity.sketchViewModel.initialFocus();
        activity.results.requestLayout();
    }
}
