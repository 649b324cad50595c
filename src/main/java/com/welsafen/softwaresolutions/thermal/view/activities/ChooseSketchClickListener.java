/*
 * Forwards each click on the view it is attached to into the held activity's onChooseSketchTapped
 * handler.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ChooseSketchClickListener
    implements View.OnClickListener
{

    private final CreateSketchActivity_ activity;

    ChooseSketchClickListener(CreateSketchActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onChooseSketchTapped();
    }

}
