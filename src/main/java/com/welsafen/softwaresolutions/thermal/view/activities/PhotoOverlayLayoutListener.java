/*
 * One-shot layout listener that unregisters itself from the root view's tree observer once the
 * activity has a photo.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.os.Build;
import android.view.ViewTreeObserver;

class PhotoOverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PhotoOverlayActivity activity;

    PhotoOverlayLayoutListener(PhotoOverlayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // While photo is still null the listener stays registered and is called again on each
        // later global layout pass.
        if (activity.photo != null) {
            // Before API 16 only the older removeGlobalOnLayoutListener name exists;
            // removeOnGlobalLayoutListener was added in Jelly Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                activity.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                activity.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
