/*
 * Forwards each click to the activity's onkeyboardTap handler; the clicked view is ignored, so a
 * null view also works.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class KeyboardClickListener implements View.OnClickListener {
    final PhotoOverlayActivity_ activity;

    KeyboardClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onkeyboardTap();
    }
}
