package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

/**
 * Forwards the visual image button's click to the activity. The picture itself follows the
 * button's touch (ThermalImageryTouchListener).
 */
class NonThermalImageClickListener implements View.OnClickListener {
    final ThermalImageryActivity_ activity;

    NonThermalImageClickListener(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBtnNonThermalImageClick();
    }
}
