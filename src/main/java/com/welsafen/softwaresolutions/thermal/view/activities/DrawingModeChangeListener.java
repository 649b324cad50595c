/*
 * Maps the checked mode radio button to a view model state: drawing, notes (spots) or virtual
 * tape.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.RadioGroup;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

class DrawingModeChangeListener implements RadioGroup.OnCheckedChangeListener {

    final PhotoOverlayActivity activity;

    DrawingModeChangeListener(PhotoOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The isChecked tests pick the mode, and each branch returns early unless the group's
        // checked id is that same button, so the state changes only when both agree. When nothing
        // is checked, as after clearCheck, no branch runs and the state stays as it was.
        if (activity.drawingRadio.isChecked()) {
            if (group.getCheckedRadioButtonId() != R.id.radio_drawing) return;
            activity.viewModel.updateState(PhotoOverlayViewModel.State.DrawingMode);
        } else if (activity.spotsRadio.isChecked()) {
            if (group.getCheckedRadioButtonId() != R.id.radio_spots) return;
            activity.viewModel.updateState(PhotoOverlayViewModel.State.NotesMode);
        } else if (activity.virtualTapeRadio.isChecked()) {
            if (group.getCheckedRadioButtonId() != R.id.radio_virtual_tape) return;
            activity.viewModel.updateState(PhotoOverlayViewModel.State.DrawingModeVirtualTape);
        }
    }
}
