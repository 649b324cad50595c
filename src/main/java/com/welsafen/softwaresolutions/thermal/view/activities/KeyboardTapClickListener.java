package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

/**
 * Forwards taps to the sketch activity's keyboard tap handler.
 */
class KeyboardTapClickListener implements View.OnClickListener {
    final SketchActivity activity;

    KeyboardTapClickListener(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onkeyboardTap();
    }
}
