/*
 * Single-choice callback for the unit dialog opened by SketchKeyboardListener, reaching the sketch
 * activity through that parent. Index 0 selects feet and index 1 selects inches.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.KeyboardInputController;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

class MeasurementUnitChoiceListener implements MaterialDialog.ListCallbackSingleChoice {
    final SketchKeyboardListener parent;

    MeasurementUnitChoiceListener(SketchKeyboardListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Both branches keep the same order. They set the global unit, switch the unit manager,
        // update the sketch's stored measurements, then rebuild the keyboard with a line
        // measurement computed after the unit change, so the keyboard shows the value in the new
        // unit.
        switch (which) {
            case 0:
                parent.activity.sketchViewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                parent.activity.sketchViewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.feet);
                parent.activity.sketchViewModel.updateAndMarkForSavingSketchMeasurementsIfNecessary(parent.activity.sketchViewModel.getSketch());
                parent.activity.keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.feet_feet, parent.activity.sketchViewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT));
                break;
            case 1:
                parent.activity.sketchViewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.inches);
                parent.activity.sketchViewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.inches);
                parent.activity.sketchViewModel.updateAndMarkForSavingSketchMeasurementsIfNecessary(parent.activity.sketchViewModel.getSketch());
                parent.activity.keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.inches_only, parent.activity.sketchViewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT));
                break;
        }
        // Any other index changes no unit, yet the sketch is still refreshed and true is returned,
        // as for the two handled choices.
        parent.activity.refreshSketch();
        return true;
    }
}
