/*
 * Click listener that calls onViewColorResultsPressed on the held PhotoOverlayActivity_ each time
 * the view it is attached to is clicked.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ViewColorResultsClickListener
    implements View.OnClickListener
{

    private final PhotoOverlayActivity_ activity;

    ViewColorResultsClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onViewColorResultsPressed();
    }

}
