/*
 * Touch input goes first to a ScaleGestureDetector and, only while no pinch is in progress, to a
 * GestureDetector; both forward to gesturesListener, while the pinch itself zooms and pans the
 * image here through ImageViewTouchBase's zoomTo and scrollBy. mDoubleTapDirection is shared
 * state: onDoubleTap walks it through a zoom-in cycle and any pinch restarts that cycle. The
 * drawing manager is injected from the application component during init.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.ImageViewTouchBase;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

import javax.inject.Inject;

/**
 * The photo overlay's image view: pinch zoom, pan and a stepped double-tap zoom of the photo, with
 * the overlay drawn on top by PhotoOverlayDrawingManager. Gestures go to the IGesturesListener set
 * through setGestureListener, which hands back to onDoubleTap / onScroll what it leaves unhandled.
 * setPhotoOverlayViewModel must be called before the first draw.
 */
public class PhotoOverlayView extends ImageViewTouchBase {

    /**
     * Double-tap zoom step; 0 until the first drawable is set, then recomputed for every new
     * drawable.
     */
    protected float mScaleFactor;
    /**
     * 1 means the next double tap zooms in; -1 means it goes back to scale 1.
     */
    protected int mDoubleTapDirection;
    protected GestureDetector mGestureDetector;
    protected ScaleGestureDetector mScaleDetector;

    IGesturesListener gesturesListener;

    PhotoOverlayViewModel viewModel;

    @Inject
    PhotoOverlayDrawingManager drawingManager;

    public PhotoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // init runs from the base constructor, before this class's field initializers; the fields
        // set here must keep having none, or those initializers would overwrite them.
        WelsafenSketchApplication.component().inject(this);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mGestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);
        mDoubleTapDirection = 1;
    }

    @Override
    protected void _setImageDrawable(final Drawable drawable, final Matrix initial_matrix, float min_zoom, float max_zoom) {
        super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);
        // Each double tap zooms in by a third of the max scale.
        mScaleFactor = getMaxScale() / 3;
    }

    public void setGestureListener(final IGesturesListener listener) {
        this.gesturesListener = listener;
    }

    public void setPhotoOverlayViewModel(final PhotoOverlayViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is drawn after the photo so it sits on top; with no view model only the
        // photo is drawn.
        if (viewModel != null) {
            drawingManager.draw(viewModel, canvas);
        }
    }

    /**
     * Steps the zoom up while two more steps fit, then jumps to the max, then back to 1; animated
     * over 300 ms about the tap point.
     */
    public boolean onDoubleTap(MotionEvent e) {
        // Marks the zoom as the user's; ImageViewTouchBase clears this when a new drawable is laid
        // out.
        mUserScaled = true;
        float scale = getScale();
        float targetScale;
        // Example with max scale 4 (step about 1.33): from 1 the check gives 3.67 <= 4, so the
        // target is 2.33; from 2.33 it gives 5 > 4, so the target is 4 and the direction flips;
        // the next tap goes back to 1.
        if (mDoubleTapDirection == 1) {
            if ((scale + (mScaleFactor * 2)) <= getMaxScale()) {
                targetScale = scale + mScaleFactor;
            } else {
                mDoubleTapDirection = -1;
                targetScale = getMaxScale();
            }
        } else {
            mDoubleTapDirection = 1;
            targetScale = 1;
        }
        // The target is kept between min and max scale, so the reset to 1 becomes the min scale
        // when that is above 1.
        zoomToWithAnimation(Math.min(getMaxScale(), Math.max(targetScale, getMinScale())), e.getX(), e.getY(), 300);
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mUserScaled = true;
        // The detector reports old minus new position; the image moves with the finger.
        scrollBy(-distanceX, -distanceY);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the detectors are bypassed and plain ImageView touch handling
        // applies, so there is no zoom or pan.
        if (gesturesListener == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch keeps a two-finger move from also being
        // read as a scroll, tap or long press.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Only the release reports the listener's answer; every other event returns true so this
        // view keeps receiving the rest of the gesture.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            return gesturesListener.onUp(event);
        }
        return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Focus of the previous scale step, -1 when there is none yet in this pinch; onScaleEnd
         * resets both.
         */
        float lastFocusX = -1;
        float lastFocusY = -1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            // A step with no change in finger spread neither zooms nor pans, and leaves the last
            // focus as it was.
            if (span == 0) {
                return true;
            }
            mUserScaled = true;
            // Absolute target: the current scale times the step factor, held between min and max
            // scale.
            float targetScale = Math.min(getMaxScale(), Math.max(getScale() * detector.getScaleFactor(), getMinScale()));
            zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
            mDoubleTapDirection = 1;
            // The listener gets the new absolute scale on both axes, not the per-step factor.
            gesturesListener.onScale(targetScale, targetScale, detector.getFocusX(), detector.getFocusY());
            // Pan along with the pinch focus since the last step.
            if (lastFocusX != -1 && lastFocusY != -1) {
                scrollBy(detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);
            }
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            lastFocusX = -1;
            lastFocusY = -1;
        }
    }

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
            // The first event can be null; flings are also dropped while a pinch runs.
            if (e1 == null || e2 == null || mScaleDetector.isInProgress()) {
                return false;
            }
            return gesturesListener.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!mScaleDetector.isInProgress()) {
                gesturesListener.onLongPress(e.getX(), e.getY());
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // Only single-finger scrolls reach the listener.
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
                return false;
            }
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
}
