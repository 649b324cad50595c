package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

/**
 * Forwards import taps to importSelected on the import activity.
 */
class ThermalImageryImportClickListener implements android.view.View.OnClickListener {
    final ThermalImageryImportActivity_ activity;

    ThermalImageryImportClickListener(ThermalImageryImportActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.importSelected();
    }
}
