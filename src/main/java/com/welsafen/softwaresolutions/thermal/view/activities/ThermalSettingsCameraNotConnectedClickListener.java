/*
 * Forwards every click on the view it is attached to straight to the settings activity's
 * onCameraNotConnectedTextClick handler, holding no other state.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalSettingsCameraNotConnectedClickListener implements android.view.View.OnClickListener {
    final ThermalSettingsActivity_ activity;

    ThermalSettingsCameraNotConnectedClickListener(ThermalSettingsActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCameraNotConnectedTextClick();
    }
}
