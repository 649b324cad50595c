/*
 * Click listener that calls onViewColorPressed on the held PhotoOverlayActivity_ each time the
 * view it is attached to is clicked.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ViewColorClickListener
    implements View.OnClickListener
{

    private final PhotoOverlayActivity_ activity;

    ViewColorClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onViewColorPressed();
    }

}
