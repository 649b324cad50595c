/*
 * Completable observer for the import screen's image loading work. Whether the work completes or
 * fails, the activity's loading view is set to GONE. A failure is also logged at debug level under
 * the activity's class name.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.util.Log;
import android.view.View;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableCompletableObserver;

class HideProgressObserver extends DisposableCompletableObserver {
    final ThermalImageryImportActivity activity;

    HideProgressObserver(ThermalImageryImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        Log.d(ThermalImageryImportActivity.getClassName(), "onError: " + e);
        activity.loadingImagesView.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
        activity.loadingImagesView.setVisibility(View.GONE);
    }
}
