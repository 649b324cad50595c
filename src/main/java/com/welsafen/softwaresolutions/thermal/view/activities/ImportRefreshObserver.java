/*
 * Observer that tells the import screen's list adapter its data changed after every emitted sketch
 * and again on completion. The emitted sketch is never read, so the list redraws from whatever
 * data the adapter already holds.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

class ImportRefreshObserver extends DisposableObserver<Sketch> {
    final ThermalImageryImportActivity activity;

    ImportRefreshObserver(ThermalImageryImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(@NonNull Sketch sketch) {
        activity.importAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(@NonNull Throwable e) {
    }

    @Override
    public void onComplete() {
        activity.importAdapter.notifyDataSetChanged();
    }
}
