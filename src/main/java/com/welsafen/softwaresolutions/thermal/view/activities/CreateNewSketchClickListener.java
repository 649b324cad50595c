/*
 * Forwards every click on the view it is attached to into the project details activity's
 * onCreateNewSketchPressed method, and holds no other state.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class CreateNewSketchClickListener implements View.OnClickListener {
    final ProjectDetailsActivity_ activity;

    CreateNewSketchClickListener(ProjectDetailsActivity_ activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        activity.onCreateNewSketchPressed();
    }
}
