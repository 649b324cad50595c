/*
 * Handles a SuperActivityToast button click by undoing the last move in the project details view
 * model and then refreshing the adapter.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.os.Parcelable;
import android.view.View;

import com.github.johnpersano.supertoasts.library.SuperActivityToast;

class ProjectDetailsUndoClickListener implements SuperActivityToast.OnButtonClickListener {
    final ProjectDetailsActivity activity;

    ProjectDetailsUndoClickListener(ProjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, Parcelable token) {
        activity.viewModel.undoMove();
        // Must follow undoMove, so the adapter redraws from the data as it stands after the undo.
        activity.adapter.notifyDataSetChanged();
    }
}
