/*
 * Observes completion of the thermal image import. Success dismisses the progress dialog, sets an
 * OK result and closes the activity. Failure dismisses the dialog, logs and shows a toast, and
 * leaves the activity open with no result set.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.welsafen.softwaresolutions.thermal.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableCompletableObserver;

class ThermalImageryImportObserver extends DisposableCompletableObserver {
    final ThermalImageryImportActivity activity;

    ThermalImageryImportObserver(ThermalImageryImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()){
            activity.progressDialog.dismiss();
        }
        Log.d(ThermalImageryImportActivity.getClassName(), "onComplete: Importating Completed");
        // When opened from sketchbook details, only RESULT_OK is returned; otherwise the result
        // also carries the selected sketchbook's id under "mId".
        if (activity.viewModel.isOpenedFromSketchBookDetails()) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            Intent returnIntent = new Intent();
            // Assumes a sketchbook is selected; getSelectedSketchbook is dereferenced without a
            // null check.
            returnIntent.putExtra("mId", activity.viewModel.getSelectedSketchbook().getId());
            activity.setResult(Activity.RESULT_OK, returnIntent);
        }
        // setResult is called before finish, so the result is delivered to the caller.
        activity.finish();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()){
            activity.progressDialog.dismiss();
        }
        // Only the exception message is logged, not the stack trace.
        Log.d(ThermalImageryImportActivity.getClassName(), "onError: "+e.getMessage());
        Toast.makeText(activity, R.string.import_error_message, Toast.LENGTH_SHORT).show();
    }
}
