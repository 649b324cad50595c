package com.welsafen.softwaresolutions.thermal.view.activities;

import android.os.Handler;
import android.os.Looper;

import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

/**
 * Receives the sketch view model's changes and posts the matching view updates to the UI thread.
 * The view model also calls from its adjustment and meter threads, and from its constructor before
 * the views are bound, so every update is posted rather than run in place.
 */
class SketchModelChangedListener implements SketchViewModel.ModelChangedListener {
    final SketchActivity sketchActivity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    SketchModelChangedListener(SketchActivity sketchActivity) {
        this.sketchActivity = sketchActivity;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void onUpdate() {
        post(new ViewInvalidateRunnable(this));
    }

    @Override
    public void onUpdateStatus() {
        post(new ImageInvalidateRunnable(this));
    }

    @Override
    public void onUpdateLines() {
        post(new AdapterRefreshRunnable(this));
    }

    @Override
    public void onLineSelected(SketchLine line, int lineIndex) {
        post(new PageChangeRunnable(this, lineIndex, line));
    }

    @Override
    public void onDeselectLine() {
        post(new ResultPagesRefreshRunnable(this));
    }

    @Override
    public void canUndo(boolean canUndo) {
        // The menu items exist only once the options menu has been created.
        if (sketchActivity.undoItem != null) {
            post(new UndoItemEnableRunnable(this, canUndo));
        }
    }

    @Override
    public void canRedo(boolean canRedo) {
        if (sketchActivity.redoItem != null) {
            post(new RedoItemEnableRunnable(this, canRedo));
        }
    }

    /**
     * Opens the keyboard for the selected line when no input is ongoing; with an input ongoing, or
     * no line selected, the open call is ended.
     */
    @Override
    public void openInput(boolean splitToTwoInputs, boolean setInitial) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean ongoing = sketchActivity.keyboardView.isInputOngoing();
                new MeasurementCallRunnable(SketchModelChangedListener.this, !ongoing && sketchActivity.sketchViewModel.getSelectedLine() != null, ongoing).run();
            }
        });
    }

    @Override
    public void onHeightChanged(float value) {
        post(new MeasurementLabelRunnable(this, value));
    }

    @Override
    public void onShapeChanged(float area, float perimeter, float volume, float lateralArea) {
        post(new SketchMeasurementLabelsRunnable(this, area, perimeter, volume, lateralArea));
    }

    @Override
    public void onUndoRedoExecuted() {
        post(new ResultPagesRefreshRunnable(this));
    }

    /**
     * A meter reading that arrives while the keyboard is open goes into the keyboard, which
     * submits it for the line being measured.
     */
    @Override
    public void onMeasurement(final float measurement) {
        post(new LDMMeasurementRunnable(this, measurement));
    }

    @Override
    public void onLDMStatusChanged(LDMManager.Status status) {
        post(new LDMStatusRunnable(this, status));
    }

    @Override
    public void onLinesCantMakeSketch() {
        post(new FaultToastRunnable(this));
    }

    @Override
    public void onAdjustmentProcess(boolean running) {
        post(new SketchProgressRunnable(this, running));
    }

    @Override
    public void onAllLinesMeasured() {
        post(new MeasurementCompletedToastRunnable(this));
    }

    @Override
    public void onAllLinesAndDiagonalsMeasured() {
        post(new SketchMeasuredDialogRunnable(this));
    }

    @Override
    public void onSketchSet() {
        post(new AdapterRefreshRunnable(this));
    }

    @Override
    public void onSavedToLibrary() {
        post(new SavedToastRunnable(this));
    }

    @Override
    public void onTouchIntersectedWithMagnifiers(boolean touchIntersectedWithMagnifiers) {
        post(new MagnifiersIntersectionRunnable(this, touchIntersectedWithMagnifiers));
    }

    @Override
    public boolean isLineTitleEditModeOn() {
        return sketchActivity.inputTextController != null && sketchActivity.inputTextController.isKeyboardUp();
    }

    /**
     * Reloads the result pages; with no line selected the pager returns to its middle page.
     */
    static class ResultPagesRefreshRunnable implements Runnable {
        final SketchModelChangedListener holder;

        ResultPagesRefreshRunnable(SketchModelChangedListener holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.sketchActivity.refreshResultPages();
        }
    }

    /**
     * Hands a meter reading to the open keyboard.
     */
    static class LDMMeasurementRunnable implements Runnable {
        final SketchModelChangedListener holder;
        final float measurement;

        LDMMeasurementRunnable(SketchModelChangedListener holder, float measurement) {
            this.holder = holder;
            this.measurement = measurement;
        }

        @Override
        public void run() {
            holder.sketchActivity.keyboardView.onLDMMeasuring(measurement);
        }
    }

    /**
     * Shows the meter status in the banner and switches the keyboard's meter button with it.
     */
    static class LDMStatusRunnable implements Runnable {
        final SketchModelChangedListener holder;
        final LDMManager.Status status;

        LDMStatusRunnable(SketchModelChangedListener holder, LDMManager.Status status) {
            this.holder = holder;
            this.status = status;
        }

        @Override
        public void run() {
            if (holder.sketchActivity.notificationController != null) {
                holder.sketchActivity.notificationController.changeState(status);
            }
            if (status == LDMManager.Status.Connected) {
                holder.sketchActivity.keyboardView.ldmConnected();
            } else {
                holder.sketchActivity.keyboardView.ldmDisconnected();
            }
        }
    }

    /**
     * Moves the magnifiers out of the way while the touch is over them, and back afterwards.
     */
    static class MagnifiersIntersectionRunnable implements Runnable {
        final SketchModelChangedListener holder;
        final boolean intersected;

        MagnifiersIntersectionRunnable(SketchModelChangedListener holder, boolean intersected) {
            this.holder = holder;
            this.intersected = intersected;
        }

        @Override
        public void run() {
            if (intersected) {
                holder.sketchActivity.hideMagnifierAngle();
                holder.sketchActivity.hideMagnifierLength();
            } else {
                holder.sketchActivity.updateMagnifiers();
            }
        }
    }
}
