/*
 * Handles a tap on the inches field by making inches, with the fraction row shown, the active
 * input field.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import android.view.View;

class FeetInchesClickListener implements View.OnClickListener {
    final MeasurementInputKeyboardView inputView;

    FeetInchesClickListener(MeasurementInputKeyboardView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onClick(View v) {
        inputView.selectInputType(KeyboardInputController.InputType.feet_inches);
    }
}
