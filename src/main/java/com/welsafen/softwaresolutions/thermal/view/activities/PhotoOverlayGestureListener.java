/*
 * Dispatches touch gestures on the photo overlay to the view model according to its current state.
 * When the view model does not use a gesture, it falls back to the image view's own double-tap and
 * scroll handling. The states form three groups: dragging (HandlingMode, SelectedModeVirtualTape,
 * ManualMeasuring), drawing (DrawingMode, DrawingModeVirtualTape, VirtualTapeMeasurementSetup) and
 * notes (NotesMode). Down, scroll, tap and up each call the matching dragging, drawing or notes
 * method, though the grouping shifts slightly per gesture. The state is read again at each test,
 * so every event is routed by the state at the moment it arrives.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.MotionEvent;

import com.welsafen.softwaresolutions.thermal.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

class PhotoOverlayGestureListener implements IGesturesListener {

    final PhotoOverlayActivity activity;

    PhotoOverlayGestureListener(PhotoOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        boolean result = false;
        // The drawing states and HandlingMode behave the same way: the view model sees the tap
        // first. Other states send it straight to the image view.
        if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
            // If the view model returns true, the short-circuit skips the image view's
            // onDoubleTap; only false lets the image view handle it.
            boolean selectedNote = activity.viewModel.onDoubleTap(motionEvent.getX(), motionEvent.getY());
            result = selectedNote || activity.imageView.onDoubleTap(motionEvent);
        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode) {
            boolean selectedNote = activity.viewModel.onDoubleTap(motionEvent.getX(), motionEvent.getY());
            result = selectedNote || activity.imageView.onDoubleTap(motionEvent);
        } else {
            result = activity.imageView.onDoubleTap(motionEvent);
        }
        return result;
    }

    @Override
    public void onDoubleTapPost(float x, float y) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returns true in every state, including states that match no branch and so reach no view
        // model call.
        if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.ManualMeasuring) {

            activity.viewModel.onDownDragging(motionEvent.getX(), motionEvent.getY());

        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
            activity.viewModel.onDownDrawing(motionEvent.getX(), motionEvent.getY());
        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.NotesMode) {
            activity.viewModel.onDownNotes(motionEvent.getX(), motionEvent.getY());
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are never handled here.
        return false;
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public void onPan(float x, float y) {
        // Pan goes to the view model in every state.
        activity.viewModel.pan(x, y);
    }

    @Override
    public void onScale(float pivotX, float pivotY, float scaleHorizontal, float scaleVertical) {
        // A scale gesture in any state other than HandlingMode cancels the view model's current
        // action; the scale values themselves are not used.
        if (activity.viewModel.getCurrentState() != PhotoOverlayViewModel.State.HandlingMode) {
            activity.viewModel.cancel();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // In the dragging and notes states, the image view scrolls only when the view model
        // reports nothing moved. The drawing states and all other states always consume the
        // scroll.
        if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.ManualMeasuring) {
            boolean moved = activity.viewModel.onMoveDragging(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY);
            if (moved) {
                return true;
            }
        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
            activity.viewModel.onMoveDrawing(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY);
            return true; //Consume event
        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.NotesMode) {
            boolean moved = activity.viewModel.onMoveNotes(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY);
            if (moved) {
                return true;
            }
        } else {
            // Any other state consumes the scroll without moving the image
            return true;
        }

        return activity.imageView.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

        // HandlingMode and SelectedModeVirtualTape are the only dragging states here;
        // ManualMeasuring falls to the else branch.
        if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape) {
            activity.viewModel.onTapDragging(motionEvent.getX(), motionEvent.getY());
        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
            activity.viewModel.onTapDrawing(motionEvent.getX(), motionEvent.getY());
        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.NotesMode) {
            activity.viewModel.onTapNotes(motionEvent.getX(), motionEvent.getY());
        } else {
            // ManualMeasuring sends the tap to onTapMeasuringMode and closes the keyboard, while
            // any other unlisted state cancels the view model's action.
            if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.ManualMeasuring) {
                activity.viewModel.onTapMeasuringMode(motionEvent.getX(), motionEvent.getY());
                activity.keyboardView.endCall(true);
            } else {
                activity.viewModel.cancel();
            }
        }
        // Returns false in every state, even after the view model has handled the tap.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent motionEvent) {
        // Unlike the other gestures, NotesMode ends with onUpDragging, so notes share the dragging
        // up handler.
        if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.ManualMeasuring) {
            activity.viewModel.onUpDragging(motionEvent.getX(), motionEvent.getY());
        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape ||
            activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
            activity.viewModel.onUpDrawing(motionEvent.getX(), motionEvent.getY());
            return true; //Consume event
        } else if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.NotesMode) {
            activity.viewModel.onUpDragging(motionEvent.getX(), motionEvent.getY());
        }
        // Every path returns true; the drawing branch only returns earlier.
        return true;
    }
}
