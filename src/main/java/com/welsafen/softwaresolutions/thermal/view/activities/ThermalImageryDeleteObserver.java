/*
 * Observes completion of the thermal image deletion. Both outcomes clear the adapter's selection,
 * refresh the list, dismiss any visible progress dialog and reload camera imagery while a camera
 * is connected. Only the error path also shows a toast.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.Toast;

import com.welsafen.softwaresolutions.thermal.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableCompletableObserver;

class ThermalImageryDeleteObserver extends DisposableCompletableObserver {
    final ThermalImageryImportActivity activity;

    ThermalImageryDeleteObserver(ThermalImageryImportActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Selection is cleared before notifyDataSetChanged so the redrawn list shows no items as
        // selected.
        activity.importAdapter.clearSelectedItems();
        activity.importAdapter.notifyDataSetChanged();
        // The dialog may never have been created or may already be hidden, so it is dismissed only
        // when present and showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()){
            activity.progressDialog.dismiss();
        }

        // With no camera connected the list is not reloaded and keeps its current items.
        if (activity.viewModel.isConnectedToThermalCamera()) {
            // Connected to the thermal camera
            activity.loadThermalImages(null, null);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        activity.importAdapter.clearSelectedItems();
        activity.importAdapter.notifyDataSetChanged();
        // R.string.error_when_deleting is shown briefly and the selection is already cleared, so
        // any retry starts from an empty selection.
        Toast.makeText(activity, R.string.error_when_deleting, Toast.LENGTH_SHORT).show();

        if (activity.progressDialog != null && activity.progressDialog.isShowing()){
            activity.progressDialog.dismiss();
        }

        // On failure the camera imagery is reloaded as on success, and only while a camera is
        // connected.
        if (activity.viewModel.isConnectedToThermalCamera()) {
            // Connected to the thermal camera
            activity.loadThermalImages(null, null);
        }
    }
}
