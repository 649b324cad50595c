/*
 * Declares the callbacks a gesture consumer receives: pan deltas, scaling around a focus point
 * with separate x and y factors, double tap, long press, and raw MotionEvent hooks for down, up,
 * taps, scroll and fling that return a boolean.
 */
package com.welsafen.softwaresolutions.thermal.userInteractions;

import android.view.MotionEvent;

public interface IGesturesListener {
    void onPan( float dX, float dY );
    void onScale( float focusX, float focusY, float scaleX, float scaleY );
    boolean onDoubleTap(MotionEvent e);
    void onDoubleTapPost( float x, float y );
    void onLongPress( float x, float y );
    boolean onDown(MotionEvent e);
    boolean onSingleTapUp(MotionEvent e);
    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    boolean onSingleTapConfirmed(MotionEvent e);
    boolean onUp(MotionEvent e);
}
