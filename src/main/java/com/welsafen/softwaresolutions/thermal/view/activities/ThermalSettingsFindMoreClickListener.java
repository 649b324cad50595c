/*
 * Forwards every click on the view it is attached to straight to the settings activity's
 * onButtonFindMoreTapped handler, holding no other state.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalSettingsFindMoreClickListener implements android.view.View.OnClickListener {
    final ThermalSettingsActivity_ activity;

    ThermalSettingsFindMoreClickListener(ThermalSettingsActivity_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonFindMoreTapped();
    }
}
