/*
 * Click listener that calls onButtonPrevStepRefLinePressed on the held PhotoOverlayActivity_ for
 * each click on the view it is set on.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class PrevStepRefLineClickListener
    implements View.OnClickListener
{

    private final PhotoOverlayActivity_ activity;

    PrevStepRefLineClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onButtonPrevStepRefLinePressed();
    }

}
