/*
 * Setting an image goes through _setImageDrawable, which stores the zoom limits and a copy of the
 * initial matrix and marks the drawable as changed. applyLayout then runs at once if the view has
 * a size, or otherwise from onLayout, rebuilding the base matrix and installing the initial supp
 * matrix. Zoom and pan change only the supp matrix, through postScale and postTranslate, which
 * push the combined matrix to the ImageView and notify the listener. Animated zoom and scroll
 * repost themselves on a main-looper Handler until their duration has passed, and dispose cancels
 * them.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.easing.Cubic;
import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.easing.Easing;
import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.utils.ICoordinatesTransformationListener;
import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.utils.IDisposable;

/**
 * ImageView that shows its drawable through a base matrix (the drawable fitted and centred in the
 * view) followed by a "supp" matrix holding the user's zoom and pan. Every zoom and pan of the supp
 * matrix is reported to the ICoordinatesTransformationListener, so overlays kept in screen
 * coordinates can follow the image.
 */
public abstract class ImageViewTouchBase extends ImageView implements IDisposable {

    /** Marks a min/max zoom that is not given and must be computed from the drawable. */
    public static final float ZOOM_INVALID = -1f;
    /** Max zoom over the fitted drawable when the caller gives none. */
    public static final float DEFAULT_MAX_ZOOM = 4f;

    /**
     * Shared by the animated zoom and the animated scroll.
     */
    protected Easing mEasing = new Cubic();
    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    /**
     * Pending initial supp matrix, held until applyLayout can use it, then cleared.
     */
    protected Matrix mNextMatrix;
    /**
     * Bound to the main looper, so animation frames run on the UI thread whatever thread starts
     * them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by subclasses on user gestures and reset to false when a new drawable is laid out.
     */
    protected boolean mUserScaled = false;

    /**
     * ZOOM_INVALID until given, or until resolved lazily by getMaxScale and getMinScale.
     */
    private float mMaxZoom = ZOOM_INVALID;
    private float mMinZoom = ZOOM_INVALID;

    /**
     * Reused: getImageViewMatrix returns this same instance, overwritten on its next call.
     */
    protected final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch array for getValue, overwritten on every call.
     */
    protected final float[] mMatrixValues = new float[9];

    /**
     * Last laid-out size, -1 before the first layout; centring and scroll clamping measure against
     * it.
     */
    private int mThisWidth = -1;
    private int mThisHeight = -1;
    /**
     * True from setting a drawable until a layout with a real size has applied it.
     */
    private boolean mBitmapChanged;

    /**
     * These rects are returned to callers and reused, so a result is only valid until the next
     * call.
     */
    protected RectF mBitmapRect = new RectF();
    protected RectF mCenterRect = new RectF();
    protected RectF mScrollRect = new RectF();

    private RectF imageCurrentRect = new RectF();

    private ICoordinatesTransformationListener coordinatesTransformationListener;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init is overridable and runs here, before subclass constructors and field initializers.
        init(context, attrs, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void dispose() {
        // Drops every pending animation frame before the drawable is cleared.
        mHandler.removeCallbacksAndMessages(null);
        setImageDrawable(null);
    }

    public ICoordinatesTransformationListener getCoordinatesTranformationListener() {
        return coordinatesTransformationListener;
    }

    public void setCoordinatesTranformationListener(ICoordinatesTransformationListener listener) {
        this.coordinatesTransformationListener = listener;
    }

    /**
     * min_zoom / max_zoom of ZOOM_INVALID (or below) are computed from the drawable and the view.
     * The initial matrix becomes the supp matrix once the view has its size.
     */
    public void setImageBitmap(final Bitmap bitmap, final Matrix matrix, float min_zoom, float max_zoom) {
        if (bitmap != null) {
            _setImageDrawable(new BitmapDrawable(getResources(), bitmap), matrix, min_zoom, max_zoom);
        } else {
            _setImageDrawable(null, matrix, min_zoom, max_zoom);
        }
    }

    protected void _setImageDrawable(final Drawable drawable, final Matrix initial_matrix, float min_zoom, float max_zoom) {
        super.setImageDrawable(drawable);

        // Swapped only when both limits are given; min 3 and max 2 become min 2 and max 3.
        if (min_zoom != ZOOM_INVALID && max_zoom != ZOOM_INVALID && min_zoom > max_zoom) {
            float swap = min_zoom;
            min_zoom = max_zoom;
            max_zoom = swap;
        }
        mMinZoom = min_zoom;
        mMaxZoom = max_zoom;

        // Copied so later changes to the caller's matrix do not leak in.
        mNextMatrix = (initial_matrix != null) ? new Matrix(initial_matrix) : null;
        mBitmapChanged = true;

        // Without a size yet, onLayout applies the drawable once layout happens.
        if (getWidth() > 0 && getHeight() > 0) {
            applyLayout(getWidth(), getHeight());
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // A pending drawable or a new size triggers applyLayout even if the framework reports no
        // change.
        if (changed || mBitmapChanged || width != mThisWidth || height != mThisHeight) {
            applyLayout(width, height);
        }
    }

    /**
     * Fits the drawable into a width x height view; a freshly set drawable starts from its initial
     * matrix (or none), a resize keeps the user's supp matrix.
     */
    private void applyLayout(int width, int height) {
        mThisWidth = width;
        mThisHeight = height;
        Drawable drawable = getDrawable();
        // No drawable or no size: identity base matrix; the supp matrix is dropped only for a new
        // drawable, so a resize keeps the zoom.
        if (drawable == null || width <= 0 || height <= 0) {
            mBaseMatrix.reset();
            if (mBitmapChanged) {
                mSuppMatrix.reset();
            }
        } else {
            getProperBaseMatrix(drawable, mBaseMatrix);
            if (mBitmapChanged) {
                mSuppMatrix.reset();
                if (mNextMatrix != null) {
                    mSuppMatrix.set(mNextMatrix);
                    mNextMatrix = null;
                }
                mUserScaled = false;
            }
        }
        // The flag survives only for a drawable laid out at zero size, so the next sized layout
        // still installs its initial matrix; otherwise it is cleared.
        mBitmapChanged = mBitmapChanged && drawable != null && (width <= 0 || height <= 0);
        setImageMatrix(getImageViewMatrix());
        notifyChanged();
    }

    /**
     * Scales the drawable to fit inside the view keeping its aspect ratio, and centres it.
     */
    protected void getProperBaseMatrix(Drawable drawable, Matrix matrix) {
        float viewWidth = mThisWidth;
        float viewHeight = mThisHeight;
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        matrix.reset();
        // A drawable without an intrinsic size (-1) keeps the identity matrix.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Example: view 1000x500 and drawable 200x200 give scale min(5, 2.5) = 2.5, so 500x500
        // translated by (250, 0).
        float scale = Math.min(viewWidth / w, viewHeight / h);
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
    }

    /** Base matrix followed by the supp matrix: what the ImageView draws with. */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        // postConcat applies the supp matrix after the base one, so zoom centres and pans are in
        // view pixels.
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /** A copy of the user's zoom/pan matrix. */
    public Matrix getSuppMatrix() {
        return new Matrix(mSuppMatrix);
    }

    /** Replaces the user's zoom/pan matrix; a null matrix resets it. */
    public void setSuppMatrix(Matrix matrix) {
        if (matrix == null) {
            mSuppMatrix.reset();
        } else {
            mSuppMatrix.set(matrix);
        }
        setImageMatrix(getImageViewMatrix());
        notifyChanged();
        invalidate();
    }

    /** The given max zoom, or DEFAULT_MAX_ZOOM when none was given. */
    public float getMaxScale() {
        if (mMaxZoom == ZOOM_INVALID) {
            // Without a drawable, 1 is returned but not stored, so a later drawable still gets
            // DEFAULT_MAX_ZOOM.
            if (getDrawable() == null) {
                return 1f;
            }
            mMaxZoom = DEFAULT_MAX_ZOOM;
        }
        return mMaxZoom;
    }

    /** The given min zoom, or 1 (the drawable fitted into the view) when none was given. */
    public float getMinScale() {
        if (mMinZoom == ZOOM_INVALID) {
            // Capped by max: a max of 0.5 makes the min 0.5 too. The result is stored.
            mMinZoom = Math.min(1f, getMaxScale());
        }
        return mMinZoom;
    }

    protected float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /** The user's zoom: 1 when the drawable is just fitted into the view. */
    public float getScale() {
        // Only the X scale is read; postScale always scales both axes equally.
        return getValue(mSuppMatrix, Matrix.MSCALE_X);
    }

    /** The drawable's bounds on screen, or null without a drawable. */
    public RectF getBitmapRect() {
        return getBitmapRect(mSuppMatrix);
    }

    protected RectF getBitmapRect(Matrix supportMatrix) {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Same composition as getImageViewMatrix but with any supp matrix, so callers can measure
        // a candidate matrix.
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(supportMatrix);
        mBitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        m.mapRect(mBitmapRect);
        return mBitmapRect;
    }

    public RectF getImageCurrentRect() {
        RectF rect = getBitmapRect();
        if (rect == null) {
            imageCurrentRect.setEmpty();
        } else {
            imageCurrentRect.set(rect);
        }
        return imageCurrentRect;
    }

    /**
     * Clamps the wanted scroll in scrollRect (left = dx, top = dy) so the bitmap never leaves a
     * gap at an edge of the view: a bitmap smaller than the view on an axis does not move on it.
     */
    protected void updateRect(RectF bitmapRect, RectF scrollRect) {
        if (bitmapRect == null) {
            return;
        }
        scrollRect.left = clampScroll(scrollRect.left, bitmapRect.left, bitmapRect.right, mThisWidth);
        scrollRect.top = clampScroll(scrollRect.top, bitmapRect.top, bitmapRect.bottom, mThisHeight);
    }

    private float clampScroll(float delta, float start, float end, float size) {
        // Example, width 1000: a bitmap from 100 to 900 gives 0; one from -200 to 1200 with delta
        // +300 has start + delta = 100 > 0, so delta becomes 200 and the left edge lands at 0.
        if (start >= 0 && end <= size) {
            return 0;
        }
        if (start + delta > 0) {
            delta = -start;
        }
        if (end + delta < size) {
            delta = size - end;
        }
        return delta;
    }

    /**
     * The translation that brings the bitmap back into view: centred on an axis where it is
     * smaller than the view, flush with the edges otherwise.
     */
    protected RectF getCenter(Matrix supportMatrix, boolean horizontal, boolean vertical) {
        mCenterRect.set(0, 0, 0, 0);
        RectF rect = getBitmapRect(supportMatrix);
        if (rect == null) {
            return mCenterRect;
        }
        float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            if (height < mThisHeight) {
                // Example, view height 500: a 400-high bitmap with top 30 gives deltaY = 50 - 30 =
                // 20, which centres it.
                deltaY = (mThisHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                // Taller than the view: a gap at the top is pulled up, or else a gap at the bottom
                // pushed down; a rect already covering the view gets 0.
                deltaY = -rect.top;
            } else if (rect.bottom < mThisHeight) {
                deltaY = mThisHeight - rect.bottom;
            }
        }
        if (horizontal) {
            if (width < mThisWidth) {
                deltaX = (mThisWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < mThisWidth) {
                deltaX = mThisWidth - rect.right;
            }
        }
        // The deltas travel in left and top; right and bottom stay 0.
        mCenterRect.set(deltaX, deltaY, 0, 0);
        return mCenterRect;
    }

    protected void center(boolean horizontal, boolean vertical) {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getCenter(mSuppMatrix, horizontal, vertical);
        if (rect.left != 0 || rect.top != 0) {
            postTranslate(rect.left, rect.top);
        }
    }

    protected void postTranslate(float deltaX, float deltaY) {
        // A zero move changes nothing and notifies no one.
        if (deltaX == 0 && deltaY == 0) {
            return;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
        // The listener gets the relative pan, then onChanged; postScale keeps the same order.
        if (coordinatesTransformationListener != null) {
            coordinatesTransformationListener.pan(deltaX, deltaY);
        }
        notifyChanged();
    }

    protected void postScale(float scale, float centerX, float centerY) {
        mSuppMatrix.postScale(scale, scale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        if (coordinatesTransformationListener != null) {
            coordinatesTransformationListener.scale(scale, scale, centerX, centerY);
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (coordinatesTransformationListener != null) {
            coordinatesTransformationListener.onChanged();
        }
    }

    /** Zooms to an absolute scale (capped at the max scale) about a point, then recentres. */
    public void zoomTo(float scale, float centerX, float centerY) {
        if (scale > getMaxScale()) {
            scale = getMaxScale();
        }
        float oldScale = getScale();
        // A zero scale gives no ratio, so nothing happens.
        if (oldScale == 0) {
            return;
        }
        // postScale works in ratios: going from 2 to 3 posts 1.5 about the given point; only the
        // max is enforced here, not the min.
        float deltaScale = scale / oldScale;
        postScale(deltaScale, centerX, centerY);
        center(true, true);
    }

    /** Multiplies the current zoom by scaleFactor about a point, without recentring. */
    public void zoomToNoCenter(float scaleFactor, float centerX, float centerY) {
        postScale(scaleFactor, centerX, centerY);
        invalidate();
    }

    /** Zooms to an absolute scale over durationMs, eased by Cubic. */
    public void zoomToWithAnimation(float scale, final float centerX, final float centerY, final long durationMs) {
        if (scale > getMaxScale()) {
            scale = getMaxScale();
        }
        final long startTime = System.currentTimeMillis();
        final float oldScale = getScale();
        // Each frame asks the easing for a part of this difference at the elapsed time and zooms
        // to oldScale plus that part; zoomTo turns it into a ratio from the current scale.
        final float deltaScale = scale - oldScale;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Elapsed time is capped at the duration so the last frame lands on the target;
                // the Runnable reposts itself until then.
                double currentMs = Math.min(durationMs, now - startTime);
                float newScale = (float) mEasing.easeInOut(currentMs, 0, deltaScale, durationMs);
                zoomTo(oldScale + newScale, centerX, centerY);
                invalidate();
                if (currentMs < durationMs) {
                    mHandler.post(this);
                }
            }
        });
    }

    /** Pans the image, clamped so no gap opens at an edge. */
    public void scrollBy(float x, float y) {
        // updateRect reads rect before postTranslate moves anything.
        RectF rect = getBitmapRect();
        mScrollRect.set(x, y, 0, 0);
        updateRect(rect, mScrollRect);
        postTranslate(mScrollRect.left, mScrollRect.top);
        // Recentring afterwards keeps an axis smaller than the view centred.
        center(true, true);
    }

    /** Pans by (x, y) over durationMs, eased by Cubic. */
    public void scrollBy(float x, float y, final double durationMs) {
        final double dx = x;
        final double dy = y;
        final long startTime = System.currentTimeMillis();
        mHandler.post(new Runnable() {
            double old_x = 0;
            double old_y = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                double currentMs = Math.min(durationMs, now - startTime);
                double x = mEasing.easeOut(currentMs, 0, dx, durationMs);
                double y = mEasing.easeOut(currentMs, 0, dy, durationMs);
                // scrollBy is relative, so each frame passes only the eased increment since the
                // previous frame; each step is clamped, so the total can fall short of (x, y).
                scrollBy((float) (x - old_x), (float) (y - old_y));
                old_x = x;
                old_y = y;
                invalidate();
                if (currentMs < durationMs) {
                    mHandler.post(this);
                }
            }
        });
    }

    /** Pans the image by exactly (x, y), unclamped. */
    public void scrollByNoCenter(float x, float y) {
        // No clamp and no recentring, unlike scrollBy.
        postTranslate(x, y);
        invalidate();
    }
}
