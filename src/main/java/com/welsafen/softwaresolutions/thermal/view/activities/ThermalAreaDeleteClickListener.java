/*
 * Click listener that forwards a press to the activity's onThermalAreaDelete, keeping the activity
 * it was built with.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalAreaDeleteClickListener  implements View.OnClickListener {
    final ThermalImageryActivity_ activity;

    ThermalAreaDeleteClickListener(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onThermalAreaDelete();
    }
}
