/*
 * Opens the measurement keyboard to edit the room height from the tapped text view, unless a line
 * or point is being drawn or dragged. The keyboard is seeded with the current room height value
 * and an input type matching the global unit.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

class SketchRoomHeightClickListener implements android.view.View.OnClickListener {
    final SketchActivity activity;

    SketchRoomHeightClickListener(SketchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SketchViewModel.Status status = activity.sketchViewModel.getCurrentStatus();
        // While a line is being created or dragged, or a selected point dragged, the tap is
        // ignored and no keyboard opens.
        if(status != SketchViewModel.Status.CreatingLine &&
                status != SketchViewModel.Status.DragLine &&
                status != SketchViewModel.Status.DragSelectedPoint) {
            // The activity is prepared before newCall, so it is ready for input by the time the
            // keyboard is shown.
            activity.prepareForKeyboardInput();
            // The clicked view must be a TextView because of the cast; the shared keyboardListener
            // receives the result tagged as ROOM_HEIGHT.
            activity.keyboardView.newCall((TextView) v, activity.sketchViewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.ROOM_HEIGHT), MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(activity.sketchViewModel.getCurrentGlobalMeasurementUnit()), MeasurementInputKeyboardView.Type.ROOM_HEIGHT, false, activity.keyboardListener);
        }
    }
}
