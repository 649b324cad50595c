package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

/**
 * Forwards taps on the line measurement field to the activity, which opens the keyboard.
 */
class EditInputClickListener implements View.OnClickListener {
    final PhotoOverlayActivity_ activity;

    EditInputClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onEdtInputPressed();
    }
}
