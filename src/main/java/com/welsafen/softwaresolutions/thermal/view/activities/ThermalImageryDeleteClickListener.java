/*
 * Forwards every click on the view it is attached to straight to the import activity's
 * deleteSelected handler, holding no other state.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalImageryDeleteClickListener implements android.view.View.OnClickListener {
    final ThermalImageryImportActivity_ activity;

    ThermalImageryDeleteClickListener(ThermalImageryImportActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteSelected();
    }
}
