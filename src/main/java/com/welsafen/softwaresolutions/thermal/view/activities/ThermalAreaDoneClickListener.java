/*
 * Click listener that forwards a press to the activity's onThermalAreaDetailsDone, keeping the
 * activity it was built with.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalAreaDoneClickListener  implements View.OnClickListener {
    final ThermalImageryActivity_ activity;

    ThermalAreaDoneClickListener(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onThermalAreaDetailsDone();
    }
}
