/*
 * Forwards a tap on the unit switch to the keyboard view's listener as a unit change request; the
 * listener is set by newCall.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import android.view.View;

class UnitSwitchClickListener implements View.OnClickListener {
    final MeasurementInputKeyboardView inputView;

    UnitSwitchClickListener(MeasurementInputKeyboardView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onClick(View v) {
        this.inputView.listener.onMeasurementUnitChangeRequest( );
    }
}
