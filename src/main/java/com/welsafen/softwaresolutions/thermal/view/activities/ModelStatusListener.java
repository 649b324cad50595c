/*
 * Reacts to view model events on the photo overlay screen by updating the activity's widgets: undo
 * and redo menu items, line and note selection panels, the measurement input and keyboard, the
 * mode radio buttons, the image transform and the LDM panel. The view model reports changes
 * through these callbacks. The listener reads back state, such as the current mode or the global
 * unit, to decide what to show. Several callbacks also push state back into the view model, for
 * example through updateState or lineSelected, and many end by invalidating the image view so the
 * overlay redraws.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.graphics.Matrix;
import android.widget.Toast;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalSpotDetailsView;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

class ModelStatusListener implements PhotoOverlayViewModel.OnModelStatusChanged {

    final PhotoOverlayActivity activity;

    ModelStatusListener(PhotoOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void canUndo(boolean canUndo) {
        // The menu item fields can be null, and then the enabled flag is simply not applied.
        if (activity.undoMenuItem != null) {
            activity.undoMenuItem.setEnabled(canUndo);
        }
    }

    @Override
    public void canRedo(boolean canRedo) {
        if (activity.redoMenuItem != null) {
            activity.redoMenuItem.setEnabled(canRedo);
        }
    }

    @Override
    public void onLineSelected(SketchLine selected, SketchLine lastSelected) {
        // Any old tooltip and the selection views are cleared first, whatever the new selection
        // is.
        if (activity.toolTipView != null) {
            activity.toolTipView.remove();
        }

        activity.resetSelectionViews();

        // There are three cases: a new line is selected, the same line is selected again, or the
        // selection is cleared (selected null, lastSelected set). When both are null, nothing
        // happens beyond the reset above.
        if (selected != null) {
            if (selected != lastSelected) {
                // A NORMAL line opens the line panel and the LDM panel and shows the mode
                // controls. It returns before the invalidate at the end, so the image is redrawn
                // here only if the keyboard is up.
                if (selected.getLineType() == SketchLine.SketchLineType.NORMAL) {
                    if (activity.keyboardView.isKeyboardUp()) {
                        activity.imageView.invalidate();
                    }
                    activity.prepareLinePanel();
                    activity.ldmPanel.open();
                    activity.showModeControls();
                    return;
                } else if (selected.getLineType() == SketchLine.SketchLineType.TAPE_REFERENCE) {
                    // Tape reference lines show the measured-line controls and fall through to the
                    // invalidate below.
                    activity.showMeasuredLineControls();
                } else if (selected.getLineType() == SketchLine.SketchLineType.TAPE_MEASUREMENT) {
                    activity.showVirtualTapeControls();
                    // During virtual tape setup the state is kept and the method returns without
                    // invalidating; otherwise the state moves to SelectedModeVirtualTape and the
                    // image redraws.
                    if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                        return;
                    } else {
                        activity.viewModel.updateState(PhotoOverlayViewModel.State.SelectedModeVirtualTape);
                    }
                } else {
                    // Any other line type keeps the views as reset and skips the invalidate.
                    return;
                }

                activity.imageView.invalidate();
            } else {
                // Selecting the same line again acts like pressing the input field, except for
                // tape measurement lines.
                if (selected.getLineType() != SketchLine.SketchLineType.TAPE_MEASUREMENT) {
                    activity.onEdtInputPressed();
                }
            }
        } else if (lastSelected != null) {
            // Clearing the selection ends the tape setup if one is running. Otherwise it returns
            // to HandlingMode and closes both panels. In both cases the keyboard call is then
            // ended.
            if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                activity.endVirtualTapeSetup();
            } else {
                activity.viewModel.updateState(PhotoOverlayViewModel.State.HandlingMode);
                activity.hideLinePanel();
                activity.ldmPanel.close(false);
            }

            activity.keyboardView.endCall(true);
        }
    }

    @Override
    public void onLineCreated(SketchLine line) {
        if (line.getLineType() == SketchLine.SketchLineType.TAPE_REFERENCE) {
            // New tape reference lines go straight to lineSelected with false; other line types
            // are not selected here.
            activity.viewModel.lineSelected(line, false);
        }
    }

    @Override
    public void onNoteSelected(SketchSpot note) {
        // A note switches to HandlingMode and opens its details dialog; a null note clears the
        // note selection and redraws.
        if (note != null) {
            activity.viewModel.updateState(PhotoOverlayViewModel.State.HandlingMode);
            // The details view gets the sketch and the note, and its listener handles delete and
            // dismiss.
            new ThermalSpotDetailsView(activity, activity.viewModel.getSketch(), note, null, null, new OverlaySpotDetailsListener(this)).show();
        } else {
            activity.clearNoteSelection();
            activity.imageView.invalidate();
        }
    }

    @Override
    public void onNoteCreated() {
    }

    @Override
    public void updated() {
        // imageView may be null if the model reports before the view is set. The magnifier
        // follows the point being drawn or dragged.
        if (activity.imageView != null) {
            activity.imageView.invalidate();
            activity.magnifierView.invalidate();
        }
    }

    @Override
    public void onMeasurement(float value) {
        // The value is formatted in the current global unit with extra decimals, shown in the line
        // input field, and also passed to the keyboard.
        MeasurementLabel label = MeasurementLabel.Builder.with(value, activity.viewModel.getCurrentGlobalMeasurementUnit())
                                                         .setWithExtraDecimals(true).build();
        activity.lineMeasurementInput.setText(label.getSpannedString());
        activity.keyboardView.onLDMMeasuring(value);
    }

    @Override
    public void onSavedToLibrary() {
        Toast.makeText(activity, activity.getResources().getString(R.string.msg_saved), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStateUpdated() {
        // Every listed mode removes any tooltip. HandlingMode clears the radio group, and each
        // other listed mode checks its matching button. States not listed, such as
        // SelectedModeVirtualTape, change no widgets but still redraw below.
        switch (activity.viewModel.getCurrentState()) {
            case HandlingMode:
                if (activity.toolTipView != null) {
                    activity.toolTipView.remove();
                }
                activity.modeRadioGroup.clearCheck();
                break;
            case DrawingMode:
                activity.modeRadioGroup.check(R.id.radio_drawing);
                if (activity.toolTipView != null) {
                    activity.toolTipView.remove();
                }
                break;
            case NotesMode:
                activity.modeRadioGroup.check(R.id.radio_spots);
                if (activity.toolTipView != null) {
                    activity.toolTipView.remove();
                }
                break;
            case DrawingModeVirtualTape:
                activity.modeRadioGroup.check(R.id.radio_virtual_tape);
                if (activity.toolTipView != null) {
                    activity.toolTipView.remove();
                }
                break;
        }

        activity.imageView.invalidate();
    }

    @Override
    public void matrixChanged(Matrix newMatrix) {
        // The new matrix becomes the image view's supplementary matrix.
        activity.imageView.setSuppMatrix(newMatrix);
    }

    @Override
    public void onLDMStatusChanged(LDMManager.Status status) {
        activity.ldmPanel.changeState(status);
        // Every status other than Connected is treated as disconnected by both the keyboard and
        // the activity.
        if (status == LDMManager.Status.Connected) {
            activity.keyboardView.ldmConnected();
            activity.ldmConnected();
        } else {
            activity.keyboardView.ldmDisconnected();
            activity.ldmDisconnected();
        }
    }
}
