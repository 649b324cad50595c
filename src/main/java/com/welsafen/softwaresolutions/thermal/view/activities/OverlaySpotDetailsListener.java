/*
 * Handles the spot details dialog. Deleting removes the view model's selected note, and dismissing
 * clears the note selection and updates the undo manager. Both clear the selection and redraw the
 * image.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalSpotDetailsView;

class OverlaySpotDetailsListener implements ThermalSpotDetailsView.Listener {

    final ModelStatusListener owner;

    OverlaySpotDetailsListener(ModelStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDelete(SketchSpot selectedSpot) {
        // selectedSpot is not used; the deletion acts on the view model's selected note.
        owner.activity.viewModel.deleteSelectedNote();
        owner.activity.viewModel.clearSelected();
        owner.activity.imageView.invalidate();
    }

    @Override
    public void onDismissed(SketchSpot note) {
        owner.activity.clearNoteSelection();
        owner.activity.viewModel.clearSelected();
        owner.activity.viewModel.updateUndoManager();
        owner.activity.imageView.invalidate();
    }
}
