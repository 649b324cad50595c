/*
 * Forwards a click to the settings activity's unit handler; the clicked view is cast to Button, so
 * any other view type throws ClassCastException.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;
import android.widget.Button;

class UnitOfMeasurementClickListener implements View.OnClickListener {

    final ThermalSettingsActivity_ activity;

    UnitOfMeasurementClickListener(ThermalSettingsActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onUnitOfMeasurementClicked((Button) view);
    }
}
