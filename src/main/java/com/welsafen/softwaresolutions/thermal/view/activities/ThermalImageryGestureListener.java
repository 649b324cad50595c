/*
 * Turns touch gestures into view-model calls chosen by the current state of
 * ThermalImageryActivity's view model. A press in SpotsMode adds a spot and sets the spotCreated
 * flag, which onSingleTapConfirmed later checks before acting on a tap. Press, release and move go
 * to the dragging calls in HandlingMode and SpotsMode, and to the thermal-area calls in
 * ThermalAreaMode. Single tap up, long press, fling, scale, pan and double-tap post do nothing.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.util.Log;
import android.view.MotionEvent;

import com.welsafen.softwaresolutions.thermal.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

/**
 * Routes touch gestures by the view model's current state. Moves the view model does not handle
 * fall back to thermalImageryView.
 */
class ThermalImageryGestureListener
    implements IGesturesListener
{

    /**
     * The viewModel and thermalImageryView fields are read afresh on each gesture, so the state in
     * force at that moment decides the route.
     */
    private final ThermalImageryActivity activity;

    ThermalImageryGestureListener(ThermalImageryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Does nothing here; taps are acted on in onSingleTapConfirmed.
        return false;
    }

    @Override
    public void onLongPress(float x, float y) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are ignored and reported as not handled.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.e(ThermalImageryActivity.getLogTag(), "onDown: "+activity.viewModel.getCurrentState());
        // The flag is reset on every press so it describes only the current gesture: true after a
        // spot is added here, false in any other state.
        if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.SpotsMode) {
            activity.viewModel.onAddSpot(e.getX(), e.getY());
            activity.viewModel.setSpotCreated(true);
        } else {
            activity.viewModel.setSpotCreated(false);
        }

        // In SpotsMode this runs right after onAddSpot, with the same press coordinates.
        if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode
                || activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.SpotsMode) {
            activity.viewModel.onDownDragging(e.getX(), e.getY());
        } else if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.ThermalAreaMode) {
            activity.viewModel.onDownThermalArea(e.getX(), e.getY());
        }
        // Returns true in every state, including states where the press did nothing.
        return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        Log.e(ThermalImageryActivity.getLogTag(), "onUp: "+activity.viewModel.getCurrentState());
        // Ends the drag or area gesture begun in onDown; a release in any other state is ignored.
        if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode
                || activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.SpotsMode) {
            activity.viewModel.onUpDragging(e.getX(), e.getY());
        } else if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.ThermalAreaMode) {
            activity.viewModel.onUpThermalArea(e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Log.e(ThermalImageryActivity.getLogTag(), "onScroll: "+activity.viewModel.getCurrentState());
        // The view model handles the move first. When it returns false, thermalImageryView scrolls
        // instead. States not listed return true without acting.
        if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode) {
            if(!activity.viewModel.onMoveDragging(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY)){
                return activity.thermalImageryView.onScroll(e1, e2, distanceX, distanceY);
            }
        } else if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.SpotsMode) {
            if(!activity.viewModel.onMoveSpot(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY)){
                return activity.thermalImageryView.onScroll(e1, e2, distanceX, distanceY);
            }
        } else if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.ThermalAreaMode) {
            if(!activity.viewModel.onMoveThermalArea(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY)){
                return activity.thermalImageryView.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Because of ||, thermalImageryView gets the double tap only when the view model did not handle
        // it.
        if(activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode){
            return activity.viewModel.onDoubleTap(e.getX(), e.getY()) ||
                    activity.thermalImageryView.onDoubleTap(e);
        } else {
            // Outside HandlingMode the view model is not consulted, and the imagery view alone
            // decides the double tap.
            return activity.thermalImageryView.onDoubleTap(e);
        }
    }

    @Override
    public void onDoubleTapPost(float x, float y) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.e(ThermalImageryActivity.getLogTag(), "onSingleTapConfirmed: "+activity.viewModel.getCurrentState());

        // A tap acts only in HandlingMode or ThermalAreaMode, and only when the press created no
        // spot. Since onDown sets the flag only in SpotsMode, the check matters when the state
        // changed between press and tap.
        if((activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode ||
                (activity.viewModel.getCurrentState() == ThermalImageryViewModel.State.ThermalAreaMode)) && !activity.viewModel.isSpotCreated()){
            activity.viewModel.onTap(e.getX(), e.getY());
        }
        // Returns false even when onTap has run.
        return false;
    }

    /**
     * Scale events are not acted on by this listener.
     */
    @Override
    public void onScale(float x, float y, float scaleX, float scaleY) {

    }

    /**
     * Pan events are not acted on by this listener.
     */
    @Override
    public void onPan(float vectorX, float vectorY) {

    }
}
