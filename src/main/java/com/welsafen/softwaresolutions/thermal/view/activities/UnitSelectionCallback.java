/*
 * Applies a unit chosen in a single-choice dialog: item 0 means feet and item 1 means inches.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.KeyboardInputController;

class UnitSelectionCallback implements MaterialDialog.ListCallbackSingleChoice {

    final PhotoOverlayKeyboardListener owner;

    UnitSelectionCallback(PhotoOverlayKeyboardListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
        boolean wasSuccessful = true;
        // Each unit updates both the unit manager and the global unit, then refreshes the unit
        // labels. Only then is the keyboard input type switched (feet_feet or inches_only), with a
        // value computed after the unit is set. Any other index changes no unit.
        switch (which) {
            case 0:
                owner.activity.viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.feet);
                owner.activity.viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                owner.activity.refreshUnitLabels();

                owner.activity.keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.feet_feet, owner.activity.viewModel.computeMeasurementForKeyboard());
                break;
            case 1:
                owner.activity.viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.inches);
                owner.activity.viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.inches);
                owner.activity.refreshUnitLabels();

                owner.activity.keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.inches_only, owner.activity.viewModel.computeMeasurementForKeyboard());
                break;
            default:
                break;
        }
        // Measurement views are refreshed for every index, and true is always returned, which the
        // dialog library takes as accepting the choice.
        owner.activity.refreshMeasurementViews();
        return wasSuccessful;
    }
}
