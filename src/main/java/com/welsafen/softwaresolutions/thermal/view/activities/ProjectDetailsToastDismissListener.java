/*
 * Clears the project details view model's undo list whenever the SuperToast it is attached to is
 * dismissed. The view and token arguments are ignored.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.os.Parcelable;
import android.view.View;

import com.github.johnpersano.supertoasts.library.SuperToast;

class ProjectDetailsToastDismissListener implements SuperToast.OnDismissListener {
    final ProjectDetailsActivity activity;

    ProjectDetailsToastDismissListener(ProjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(View view, Parcelable token) {
        activity.viewModel.clearUndoList();
    }
}
