/*
 * Forwards each click to the activity's onBtnWarningTapped handler; the clicked view is never
 * read, so null works too.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class WarningClickListener implements View.OnClickListener {
    final PhotoOverlayActivity_ activity;

    WarningClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBtnWarningTapped();
    }
}
