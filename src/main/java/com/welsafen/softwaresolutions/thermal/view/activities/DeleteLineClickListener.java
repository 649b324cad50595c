package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

/**
 * Forwards delete-line button taps to the activity's delete handler.
 */
class DeleteLineClickListener implements View.OnClickListener {
    final PhotoOverlayActivity_ activity;

    DeleteLineClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBtnDeleteLinePressed();
    }
}
