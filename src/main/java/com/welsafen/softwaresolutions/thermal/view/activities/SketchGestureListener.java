/*
 * Turns gesture callbacks on the sketch screen into SketchViewModel calls on the owning activity,
 * and refreshes the magnifiers after pans, scales and scrolls while the angle magnifier is
 * visible. The return values report whether an event is consumed: single taps, double taps,
 * scrolls and up events are consumed, while down and fling are not.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.MotionEvent;

import com.welsafen.softwaresolutions.thermal.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

class SketchGestureListener implements IGesturesListener {

    /**
     * Source of sketchViewModel, keyboardTapListener and updateMagnifiers, reached through
     * package-private access.
     */
    final SketchActivity activity;

    SketchGestureListener(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        activity.sketchViewModel.doubleTap(e.getX(), e.getY());

        return true;
    }

    @Override
    public void onDoubleTapPost(float x, float y) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A down event in EditLineNoContent status behaves like a tap on the keyboard view, with
        // null passed as the clicked view.
        if (activity.sketchViewModel.getCurrentStatus() == SketchViewModel.Status.EditLineNoContent) {
            activity.keyboardTapListener.onClick(null);
        }

        // Returning false leaves the down event unconsumed.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(float x, float y) {
        activity.sketchViewModel.longPress(x, y);
    }

    @Override
    public void onPan(float deltaX, float deltaY) {
        activity.sketchViewModel.pan(deltaX, deltaY);

        // Magnifiers refresh only when the angle magnifier is visible but not active.
        if (!activity.sketchViewModel.isMagnifierAngleActive()
                && activity.sketchViewModel.isMagnifierAngleVisible()) {
            activity.updateMagnifiers();
        }
    }

    @Override
    public void onScale(float lastSpan, float span, float x1, float y1) {
        activity.sketchViewModel.scale(x1, y1, lastSpan, span);

        if (!activity.sketchViewModel.isMagnifierAngleActive() && activity.sketchViewModel.isMagnifierAngleVisible()) {
            activity.updateMagnifiers();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        activity.sketchViewModel.scroll(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY);

        // After a scroll, magnifiers refresh when the angle magnifier is visible and the status is
        // none of the four creating or dragging states. Unlike pan and scale, the active flag is
        // not checked here.
        if (activity.sketchViewModel.isMagnifierAngleVisible()
                && !(activity.sketchViewModel.getCurrentStatus().equals(SketchViewModel.Status.CreatingLine)
                || activity.sketchViewModel.getCurrentStatus().equals(SketchViewModel.Status.DragLine)
                || activity.sketchViewModel.getCurrentStatus().equals(SketchViewModel.Status.DragPoint)
                || activity.sketchViewModel.getCurrentStatus().equals(SketchViewModel.Status.DragSelectedPoint))) {
            activity.updateMagnifiers();
        }

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        activity.sketchViewModel.tap(e.getX(), e.getY());

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        activity.sketchViewModel.up(e.getX(), e.getY());

        return true;
    }
}
