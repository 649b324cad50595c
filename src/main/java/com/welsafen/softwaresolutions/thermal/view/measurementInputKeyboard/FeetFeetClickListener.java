/*
 * Handles a tap on the feet field by making feet the active input field.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import android.view.View;

class FeetFeetClickListener implements View.OnClickListener {
    final MeasurementInputKeyboardView inputView;

    FeetFeetClickListener(MeasurementInputKeyboardView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onClick(View v) {
        inputView.selectInputType( KeyboardInputController.InputType.feet_feet );
    }
}
