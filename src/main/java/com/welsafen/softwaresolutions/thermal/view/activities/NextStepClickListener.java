/*
 * Forwards each click to the activity's onButtonNextStepRefLinePressed handler; the clicked view
 * is never read.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class NextStepClickListener implements View.OnClickListener {
    final PhotoOverlayActivity_ activity;

    NextStepClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonNextStepRefLinePressed();
    }
}
