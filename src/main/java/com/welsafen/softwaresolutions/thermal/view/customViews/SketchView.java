/*
 * Canvas view for the sketch that hands all drawing to the injected drawing manager and turns raw
 * touches into callbacks on the supplied gesture listener. Touches go first to a scale detector,
 * whose listener reports pinch zoom plus the pan of the pinch focus. Only when no pinch is active,
 * and none has been seen since the last finger-up, do touches reach a gesture detector that
 * forwards taps, scrolls, flings and long presses. On size change the view records its width in
 * the measurement-units manager, seeds the pixels-per-unit scale if still unset, and notifies the
 * size listener.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.DrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import javax.inject.Inject;

public class SketchView extends View {

    @Inject
    MeasurementUnitsManager measurementUnitsManager;
    @Inject
    SharedPrefsManager sharedPrefsManager;
    @Inject
    DrawingManager drawingManager;

    SketchViewModel sketchViewModel;
    IGesturesListener gesturesListener;
    OnSizeChangedListener sizeChangedListener;
    Paint paint;

    /**
     * Defines whether the user can scale (pinch-to-zoom) the view.
     * <p>
     * <p>Default: <b>true</b></p>
     */
    protected boolean mScaleEnabled = true;

    /**
     * Defines whether the user can scroll (pan) the view.
     * <p>
     * <p>Default: <b>true</b></p>
     */
    protected boolean mScrollEnabled = true;

    protected ScaleGestureDetector mScaleDetector;


    protected GestureDetector mGestureDetector;

    /**
     * Tolerance for touch events.
     */
    protected int mTouchSlop;

    protected GestureListener mGestureListener;

    protected ScaleListener mScaleListener;

    /**
     * Double tap gesture direction.
     */
    protected int mDoubleTapDirection;

    protected GestureListener getGestureListener() {
        return new GestureListener();
    }

    protected ScaleListener getScaleListener() {
        return new ScaleListener();
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mGestureListener = getGestureListener();
        mScaleListener = getScaleListener();
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
        mDoubleTapDirection = 1;
    }

    public SketchView(Context context, SketchViewModel sketchViewModel, OnSizeChangedListener sizeChangedListener,IGesturesListener gesturesListener) {
        super(context);
        // Injection comes first so the managers are present before the first onSizeChanged or
        // onDraw reads them.
        WelsafenSketchApplication.component().inject(this);
        this.paint = new Paint();
        this.sketchViewModel = sketchViewModel;
        this.gesturesListener = gesturesListener;
        this.sizeChangedListener = sizeChangedListener;
        init(context, null, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The whole sketch is redrawn from the view model on every pass, so a change to the model
        // shows only after invalidate.
        drawingManager.drawSketchOnCanvas(sketchViewModel ,canvas);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        measurementUnitsManager.setSketchWidthInPixels(w);

        // -1 marks an unset scale. Only then is the scale seeded so the view width spans the
        // default number of units for the current measurement unit; 1080 pixels over a default of
        // 10 gives 108 pixels per unit. A scale that is already set is kept on later size changes.
        if(measurementUnitsManager.getPixelsForUnit() == -1f){
            measurementUnitsManager.setPixelsForUnit(w / measurementUnitsManager.getDefaultValue(sharedPrefsManager.getCurrentMeasurementUnit()));
        }

        // The size listener is called on every size change, so it has to be non-null.
        sizeChangedListener.onSizeChanged(w,h);
    }


    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the scale detector first, so it can track finger spans even while
        // the gesture detector is bypassed.
        mScaleDetector.onTouchEvent(ev);

        // Check for scale gesture.
        if (!mScaleDetector.isInProgress() && !mScaleListener.isScaleDetected()) {
            // Check for tap, swipe or long press gesture.
            mGestureDetector.onTouchEvent(ev);
        }

        // Check for multi touch end.
        final int action = ev.getAction();
        // Masking strips the pointer index. Only the final ACTION_UP matches, not
        // ACTION_POINTER_UP; it resets the pinch flag and lets the listener choose the return
        // value. Every other action returns true so the view keeps receiving the event stream.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                mScaleListener.clear();
                return gesturesListener.onUp(ev);
        }
        return true;
    }

    /**
     * Turns pinch steps into scale and pan callbacks and remembers whether a pinch happened during
     * the current touch sequence.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Set on the first onScale call and not cleared anywhere in this class, so only that first
         * call passes without reporting a scale.
         */
        protected boolean mScaled = false;

        /**
         * -1 means no focus has been recorded yet for the current pinch.
         */
        float lastFocusX = -1;
        float lastFocusY = -1;
        private boolean scaleDetected = false;

        public void clear() {
            scaleDetected = false;
        }

        public boolean isScaleDetected() {
            return scaleDetected;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            final float spanChange = detector.getCurrentSpan() - detector.getPreviousSpan();
            scaleDetected = true;

            if (mScaleEnabled) {
                // Steps with no span change are skipped. The same factor goes to both axes about
                // the current focus, then the focus movement since the previous step is reported
                // as a pan. A focus moving from (100, 200) to (110, 190) gives onPan(10, -10).
                if (mScaled && spanChange != 0) {
                    final float scaleFactor = detector.getScaleFactor();
                    mDoubleTapDirection = 1;
                    gesturesListener.onScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                    if(lastFocusX != -1 && lastFocusY != -1){
                        gesturesListener.onPan(-lastFocusX + detector.getFocusX(), -lastFocusY + detector.getFocusY());
                    }
                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();
                    invalidate();
                    return true;
                } else if (!mScaled) {
                    mScaled = true;
                }
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Clearing the focus keeps the next pinch from panning by the jump between the old and
            // new finger positions.
            lastFocusX = -1;
            lastFocusY = -1;
        }
    }

    /**
     * The gesture listener, used for handling simple gestures such as double touches, scrolls, and flings.
     */

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return gesturesListener.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return gesturesListener.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Forwarded only with scrolling enabled, both events present, one pointer in each and
            // no pinch in progress, so two-finger movement is left to the scale listener.
            if (!mScrollEnabled) return false;
            if (e1 == null || e2 == null) return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
            if (mScaleDetector.isInProgress()) return false;
            return gesturesListener.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only the press coordinates reach the listener, not the event itself.
            gesturesListener.onLongPress(e.getX(),e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mScrollEnabled) return false;
            if (e1 == null || e2 == null) return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
            if (mScaleDetector.isInProgress()) return false;
            // Same filters as onFling. distanceX and distanceY are the movement since the previous
            // scroll event, as GestureDetector reports them.
            return gesturesListener.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return gesturesListener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return gesturesListener.onSingleTapUp(e);
        }
    }

    public interface OnSizeChangedListener{
        void onSizeChanged(int w, int h);
    }

}
