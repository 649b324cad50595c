/*
 * Zoomable, pannable image view for a sketch photo, with an overlay drawn over the image from a
 * view model. Every touch goes to the scale detector. The gesture detector sees a touch only while
 * no pinch is in progress, and most gestures are passed on to an IGesturesListener. setImageBitmap
 * registers a one-shot pre-draw hook, which reads the sketch photo's bounds and their on-screen
 * mapping once the view is laid out. After that, each onDraw pushes the current zoom/pan matrices
 * and the mapped image rect into the view model, draws the overlay and redraws the magnifier. So
 * the view model, gestures listener and magnifier view must be set before the first draw or touch.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalImageryDrawingManager;
import com.welsafen.softwaresolutions.thermal.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.ImageViewTouchBase;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

import javax.inject.Inject;

public class ThermalImageryView extends ImageViewTouchBase
        implements ViewTreeObserver.OnPreDrawListener {
    private static final String TAG =
            ThermalImageryView.class.getSimpleName();

    /**
     * Zoom added by each double-tap step, set to a third of getMaxScale() whenever a drawable is
     * set; for example, a max scale of 3 gives steps of 1.
     */
    protected float mScaleFactor;

    protected boolean mDoubleTapEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mScrollEnabled = true;
    /**
     * 1 means the next double tap zooms in; -1 means it returns to scale 1. A pinch resets this to
     * 1.
     */
    protected int mDoubleTapDirection;
    protected GestureDetector mGestureDetector;
    protected ScaleGestureDetector mScaleDetector;
    protected int mTouchSlop;

    protected GestureDetector.OnGestureListener mGestureListener;
    protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;


    IGesturesListener gesturesListener;

    private OnImageViewTouchDoubleTapListener doubleTapListener;
    private OnImageViewTouchSingleTapListener singleTapListener;
    /**
     * Photo bounds in bitmap pixels, set in onPreDraw.
     */
    private RectF imageRect = new RectF();
    /**
     * imageRect mapped through the current image matrix, i.e. where the photo sits in view
     * coordinates; refreshed in onPreDraw and in every onDraw.
     */
    private RectF imageCurrentRect = new RectF();

    View magnifierView;

    ThermalImageryViewModel viewModel;

    @Inject
    ThermalImageryDrawingManager drawingManager;

    Matrix matrix;

    public ThermalImageryView(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    @SuppressWarnings({"deprecation"})
    @Override
    protected void _setImageDrawable(final Drawable drawable, final Matrix initial_matrix, float min_zoom, float max_zoom) {
        super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);
        mScaleFactor = getMaxScale() / 3;
    }

    /**
     * Refreshes mScrollRect from the bitmap rect and compares that rect with the view's global
     * visible rect, using a 1-pixel tolerance. For a negative direction with the bitmap's right
     * edge at or past the visible right edge, for example 1100 against 1080, the difference of 20
     * is more than 1, so the result is true. In all other cases the result depends on whether the
     * bitmap's left edge differs from mScrollRect.left by more than 1 pixel.
     */
    public boolean canScroll(int direction) {
        RectF bitmapRect = getBitmapRect();

        updateRect(bitmapRect, mScrollRect);

        Rect visibleRect = new Rect();
        getGlobalVisibleRect(visibleRect);

        if (null == bitmapRect) {
            return false;
        }

        if ((bitmapRect.right >= visibleRect.right) && (direction < 0)) {
            return ((Math.abs(bitmapRect.right - visibleRect.right)) > 1);
        }

         return (Math.abs(bitmapRect.left - mScrollRect.left) > 1);
    }

    public boolean getDoubleTapEnabled() {
        return mDoubleTapEnabled;
    }

    /**
     * init uses this and getScaleListener to build the detectors, so a subclass can override them
     * to supply its own listeners.
     */
    protected GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener();
    }

    public RectF getImageCurrentRect() {
        return imageCurrentRect;
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener();
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);

        // Fills drawingManager, which onDraw needs.
        WelsafenSketchApplication.component().inject(this);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mGestureListener = getGestureListener();
        mScaleListener = getScaleListener();
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);

        mDoubleTapDirection = 1;
    }

    /**
     * The target comes from onDoubleTapPost and is clamped into [min scale, max scale]. The zoom
     * is then animated over 300 ms around the tap point. Always returns true, even when double tap
     * is disabled.
     */
    public boolean onDoubleTap(MotionEvent e) {
        if (mDoubleTapEnabled) {
            mUserScaled = true;
            float scale = getScale();
            float targetScale = onDoubleTapPost(scale, getMaxScale());
            zoomToWithAnimation(
                    Math.min(getMaxScale(), Math.max(targetScale, getMinScale())),
                    e.getX(),
                    e.getY(),
                    300);
        }
        return true;

    }

    /**
     * With direction 1, the method steps in only if two more steps still fit; otherwise it jumps
     * to the maximum and flips direction. Example with step 1.67 and max 5: from 1, 1+3.33 ≤ 5, so
     * it returns 2.67. From 2.67, 2.67+3.33 > 5, so it returns 5 and the direction becomes -1. The
     * next call resets the direction to 1 and returns 1.
     */
    public float onDoubleTapPost(float scale, float maxZoom) {
        if (mDoubleTapDirection == 1) {
            if ((scale + (mScaleFactor * 2)) <= maxZoom) {
                return scale + mScaleFactor;
            } else {
                mDoubleTapDirection = -1;
                return maxZoom;
            }
        } else {
            mDoubleTapDirection = 1;
            return 1;
        }

    }

    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * The order is: background, image, then recompute imageCurrentRect, then update the view
     * model. That order means the overlay and the magnifier use this frame's matrices.
     */
    @Override protected void onDraw(Canvas canvas) {
        // Fills the whole canvas with opaque dark grey first, so areas the image doesn't cover
        // show that colour.
        canvas.drawARGB(255,49,49,49);
        super.onDraw(canvas);
        getImageMatrix().mapRect(imageCurrentRect, imageRect);
        viewModel.setMatrix(getSuppMatrix());
        viewModel.setMatrixTransformationOverOriginalImage(getImageMatrix());
        Log.d(TAG, "onDraw: ");
        drawingManager.drawOverlayOnScreen(viewModel, canvas);
        viewModel.setImageInitialRect(imageCurrentRect);
        magnifierView.invalidate();

    }

    /**
     * Ignored unless the speed on either axis exceeds 800 px/s. A qualifying fling scrolls by half
     * the finger's displacement over 300 ms; for example, a 400 px horizontal swipe scrolls 200
     * px.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();

        if ((Math.abs(velocityX) > 800) || Math.abs(velocityY) > 800) {
            mUserScaled = true;
            scrollBy(diffX / 2, diffY / 2, 300.0);
            invalidate();
            return true;
        }

        return false;
    }

    @Override public boolean onPreDraw() {
        // Removed first, so this runs once for each setImageBitmap call rather than before every
        // frame.
        getViewTreeObserver().removeOnPreDrawListener(this);
        // The sketch's photo must be present here; its size, not the bitmap passed to
        // setImageBitmap, defines imageRect.
        Bitmap photo = viewModel.getSketch().getPhoto();
        if (matrix == null) {
            matrix = new Matrix();
        }

        imageRect.set(0, 0, photo.getWidth(), photo.getHeight());
        getImageMatrix().mapRect(imageCurrentRect, imageRect);
        viewModel.getSketch().setMatrixTransformationOverOriginalImage(getImageMatrix());

        getCoordinatesTranformationListener().scale(0, 0, 0, 0);
        // Returning true lets the pending draw go ahead.
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mUserScaled = true;

        // GestureDetector reports distance as previous position minus current position, so
        // negating it moves the content with the finger.
        scrollBy(-distanceX, -distanceY);
        invalidate();
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The gesture detector is skipped while a pinch is in
        // progress, so two-finger moves are not also read as scrolls or flings.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }

        // ACTION_MASK removes the pointer index bits. Only ACTION_UP takes its return value from
        // gesturesListener; every other action returns true, so the view keeps receiving the
        // gesture.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
                return gesturesListener.onUp(event);
        }

        return true;
    }

    public boolean onUp(MotionEvent e) {
        return true;
    }

    public void setDoubleTapEnabled(boolean value) {
        mDoubleTapEnabled = value;
    }

    public void setDoubleTapListener(final OnImageViewTouchDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public void setGestureListener(final IGesturesListener listener) {
        this.gesturesListener = listener;
    }

    public void setImageBitmap(final Bitmap bitmap, final Matrix matrix ) {
        // The bitmap is shown with zoom limited to the range 1 to 5, then a pre-draw hook is
        // queued so bounds are read after layout.
        super.setImageBitmap(bitmap, matrix,1,5);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void setMagnifierView(final View magnifierView) {
        this.magnifierView = magnifierView;
    }

    /**
     * Read by ScaleListener.onScale: when this is false, pinches change nothing.
     */
    public void setScaleEnabled(boolean scaleEnabled) {

        mScaleEnabled = scaleEnabled;
    }

    /**
     * Read by GestureListener, which rejects scrolls and flings while this is false.
     */
    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public void setSingleTapListener(final OnImageViewTouchSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setThermalImageryViewModel(
            final ThermalImageryViewModel thermalImageryViewModel) {
        this.viewModel = thermalImageryViewModel;
    }

    public interface OnImageViewTouchDoubleTapListener {

        void onDoubleTap();
    }

    public interface OnImageViewTouchSingleTapListener {

        void onSingleTapConfirmed();
    }

    /**
     * Converts pinch gestures into clamped zooms around the pinch focus and pans the image as that
     * focus moves. Each applied step is reported to gesturesListener.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        protected boolean mScaled = true;
        /**
         * -1 marks that no earlier focus exists in the current pinch; onScaleEnd resets both
         * values to -1.
         */
        float lastFocusX = -1;
        float lastFocusY = -1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // A span change of zero means the fingers' distance did not change, so no zoom step is
            // applied. Example: scale 2 with a factor of 1.1 gives a target of 2.2 before
            // clamping.
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            float targetScale = getScale() * detector.getScaleFactor();

            if (mScaleEnabled) {
                if (mScaled && span != 0) {
                    mUserScaled = true;
                    targetScale = Math.min(getMaxScale(),
                            Math.max(targetScale, getMinScale()));

                    zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
                    // After a pinch, the next double tap zooms in again.
                    mDoubleTapDirection = 1;

                    gesturesListener.onScale(targetScale,targetScale,detector.getFocusX(), detector.getFocusY());

                    // Pan along with the pinch focus movement since the last scale step
                    if (lastFocusX != -1 && lastFocusY != -1) {
                        // For example, a focus that moves from (100,200) to (110,195) gives
                        // scrollBy(10,-5).
                        scrollBy(-(lastFocusX - detector.getFocusX()), -(lastFocusY - detector.getFocusY()));
                    }

                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();

                    invalidate();
                    return true;
                } else {
                    if (!mScaled) {
                        mScaled = true;
                    }
                }
            }

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            lastFocusX = -1;
            lastFocusY = -1;
        }
    }

    /**
     * Checks whether each gesture should be handled, then hands it to gesturesListener. Taps also
     * notify the optional double-tap or single-tap listener first.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {



        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTap();
            }
            return gesturesListener.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return gesturesListener.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mScrollEnabled) {
                return false;
            }
            if (e1 == null || e2 == null) {
                return false;
            }

            // Multi-finger movement belongs to the scale detector, not to fling handling.
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }

            if (mScaleDetector.isInProgress()) {
                return false;
            }

            // An image at exactly scale 1 is not flung.
            if (getScale() == 1f) {
                return false;
            }
            return gesturesListener.onFling(e1,e2,velocityX,velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {

            // A long press is not reported while a pinch is in progress.
            if (!mScaleDetector.isInProgress()) {
                gesturesListener.onLongPress(e.getX(), e.getY());
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (!mScrollEnabled) {
                return false;
            }

            if (e1 == null || e2 == null) {
                return false;
            }

            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
            if (mScaleDetector.isInProgress()) {
                return false;
            }
            return gesturesListener.onScroll(e1,e2,distanceX,distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (singleTapListener != null) {
                singleTapListener.onSingleTapConfirmed();
            }

            return gesturesListener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return gesturesListener.onSingleTapUp(e);
        }
    }


}
