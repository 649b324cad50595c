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

    private final ThermalImageryActivity activity;

    ThermalImageryGestureListener(ThermalImageryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(float x, float y) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Reads the activity's viewModel on every event, so it must be set before gestures arrive.
        Log.e(ThermalImageryActivity.getLogTag(), "onDown: "+((ThermalImageryActivity) activity).viewModel.getCurrentState());
        // A spot is added on touch-down in SpotsMode only. The flag is set on every down and read
        // by onSingleTapConfirmed().
        if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.SpotsMode) {
            ((ThermalImageryActivity) activity).viewModel.onAddSpot(e.getX(), e.getY());
            ((ThermalImageryActivity) activity).viewModel.setSpotCreated(true);
        } else {
            ((ThermalImageryActivity) activity).viewModel.setSpotCreated(false);
        }

        // HandlingMode and SpotsMode share the drag start, and ThermalAreaMode has its own. Other
        // states do nothing here.
        if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode
                || ((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.SpotsMode) {
            ((ThermalImageryActivity) activity).viewModel.onDownDragging(e.getX(), e.getY());
        } else if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.ThermalAreaMode) {
            ((ThermalImageryActivity) activity).viewModel.onDownThermalArea(e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {
        Log.e(ThermalImageryActivity.getLogTag(), "onUp: "+((ThermalImageryActivity) activity).viewModel.getCurrentState());
        // Must follow the same state branches as onDown(), so each drag is closed by the handler
        // that opened it.
        if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode
                || ((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.SpotsMode) {
            ((ThermalImageryActivity) activity).viewModel.onUpDragging(e.getX(), e.getY());
        } else if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.ThermalAreaMode) {
            ((ThermalImageryActivity) activity).viewModel.onUpThermalArea(e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Log.e(ThermalImageryActivity.getLogTag(), "onScroll: "+((ThermalImageryActivity) activity).viewModel.getCurrentState());
        // The view model handles the move first. When it returns false, thermalImageryView scrolls
        // instead. States not listed return true without acting.
        if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode) {
            if(!((ThermalImageryActivity) activity).viewModel.onMoveDragging(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY)){
                return ((ThermalImageryActivity) activity).thermalImageryView.onScroll(e1, e2, distanceX, distanceY);
            }
        } else if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.SpotsMode) {
            if(!((ThermalImageryActivity) activity).viewModel.onMoveSpot(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY)){
                return ((ThermalImageryActivity) activity).thermalImageryView.onScroll(e1, e2, distanceX, distanceY);
            }
        } else if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.ThermalAreaMode) {
            if(!((ThermalImageryActivity) activity).viewModel.onMoveThermalArea(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY)){
                return ((ThermalImageryActivity) activity).thermalImageryView.onScroll(e1, e2, distanceX, distanceY);
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Because of ||, thermalImageryView gets the double tap only when the view model did not handle
        // it.
        if(((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode){
            return ((ThermalImageryActivity) activity).viewModel.onDoubleTap(e.getX(), e.getY()) ||
                    ((ThermalImageryActivity) activity).thermalImageryView.onDoubleTap(e);
        } else {
            return ((ThermalImageryActivity) activity).thermalImageryView.onDoubleTap(e);
        }
    }

    @Override
    public void onDoubleTapPost(float x, float y) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.e(ThermalImageryActivity.getLogTag(), "onSingleTapConfirmed: "+((ThermalImageryActivity) activity).viewModel.getCurrentState());

        // Taps are ignored while spotCreated is set by the preceding onDown().
        if((((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.HandlingMode ||
                (((ThermalImageryActivity) activity).viewModel.getCurrentState() == ThermalImageryViewModel.State.ThermalAreaMode)) && !((ThermalImageryActivity) activity).viewModel.isSpotCreated()){
            ((ThermalImageryActivity) activity).viewModel.onTap(e.getX(), e.getY());
        }
        // Always returns false, even after onTap().
        return false;
    }

    @Override
    public void onScale(float x, float y, float scaleX, float scaleY) {

    }

    @Override
    public void onPan(float vectorX, float vectorY) {

    }
}
