/*
 * Forwards every click on the view it is attached to straight to the import activity's
 * onBtnSelectProjectClick handler, holding no other state.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalImageryProjectClickListener implements android.view.View.OnClickListener {
    final ThermalImageryImportActivity_ activity;

    ThermalImageryProjectClickListener(ThermalImageryImportActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBtnSelectProjectClick();
    }
}
