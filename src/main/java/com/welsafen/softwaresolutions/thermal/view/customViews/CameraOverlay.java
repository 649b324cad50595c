/*
 * Zoomable image view that serves both as the camera screen overlay and as the viewer for a
 * captured photo. While no review bitmap is set, it draws a thirds grid beneath the image, plus a
 * green frame in automeasurement mode on a vertical layout. Once a bitmap is set, it paints a
 * light grey backdrop instead. Focus mode replaces all of this with a cleared canvas, a centred
 * ring and a border. The gesture and pinch detectors filter touches and pass the accepted ones to
 * gesturesListener.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.ImageViewTouchBase;

public class CameraOverlay extends ImageViewTouchBase {
	
	// Private
	private int maxBitmapHeight;
	/**
	 * Together with maxBitmapHeight, holds the canvas bitmap size limits recorded by the last draw
	 * made outside focus mode; both read 0 until such a draw happens.
	 */
	private int maxBitmapWidth;
	/**
	 * When false, neither the grid nor the review backdrop is drawn; setNotFocusing redraws at
	 * once.
	 */
	private boolean notFocusing;
	private RectF drawableRect = new RectF();
	private RectF imageCurrentRect = new RectF();
	/**
	 * Null means live camera mode (see isInCameraMode); non-null means a captured photo is being
	 * reviewed.
	 */
	private Bitmap photoReview;
	private Paint greenFramePaint;
	private Paint gridPaint = new Paint();
	private Paint shutterPaint;
	private float gridWidth;
	/**
	 * Stroke paint of grid width with the ADD transfer mode, used for the ring drawn over the
	 * freshly cleared canvas in focus mode.
	 */
	private final Paint circleClearPaint;
	private boolean inAutomeasurementMode;
	private boolean vertical;
	
	protected GestureDetector mGestureDetector;
	protected GestureDetector.OnGestureListener mGestureListener;
	protected ScaleGestureDetector mScaleDetector;
	protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
	protected boolean mScaleEnabled = true;
	protected boolean mScrollEnabled = true;
	protected int mTouchSlop;
	protected int mDoubleTapDirection;
	protected float mScaleFactor;
	/**
	 * Receives every forwarded gesture; each forwarding callback calls it directly, so it must be
	 * non-null before the first touch reaches the detectors.
	 */
	IGesturesListener gesturesListener;
	private boolean shouldDrawFocus;
	
	public CameraOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gridPaint.setColor(this.getResources().getColor(R.color.white_overlay_camera_grid));
		this.gridPaint.setStrokeWidth(3.0f);
		this.greenFramePaint = new Paint();
		this.greenFramePaint.setColor(this.getResources().getColor(R.color.green_grid_take_photo));
		this.greenFramePaint.setStyle(Paint.Style.STROKE);
		this.greenFramePaint.setStrokeWidth(this.getResources().getDimension(R.dimen.photo_capture_green_frame_stroke_width));
		this.shutterPaint = new Paint();
		this.shutterPaint.setColor(this.getResources().getColor(R.color.theme_color_transparent_super_super_light_grey));
		this.shutterPaint.setStrokeWidth(this.getResources().getDimension(R.dimen.dimen_camera_shutter_picture));
		this.shutterPaint.setStyle(Paint.Style.STROKE);
		this.gridWidth = context.getResources().getDimension(R.dimen.camera_grid_width);
		this.circleClearPaint = new Paint();
		this.circleClearPaint.setColor(this.getResources().getColor(R.color.theme_color_transparent_super_super_light_grey));
		this.circleClearPaint.setStrokeWidth(this.gridWidth);
		this.circleClearPaint.setStyle(Paint.Style.STROKE);
		this.circleClearPaint.setAntiAlias(true);
		this.circleClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
	}
	
	/**
	 * Clears the whole canvas to transparent, then draws a 75 px radius ring at the centre and a
	 * stroked border along the view bounds. The border stroke is centred on the edge, so only half
	 * its width falls inside the view.
	 */
	private void drawFocusOverlay(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, 75, this.circleClearPaint);
		canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), this.shutterPaint);
	}
	
	@Override
	protected void _setImageDrawable(final Drawable drawable, final Matrix initial_matrix, float min_zoom, float max_zoom) {
		super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);
		// Derives the scale factor from the maximum zoom allowed for the new drawable; for
		// example, a maximum scale of 6 gives 2.
		mScaleFactor = getMaxScale() / 3;
	}
	
	public void drawCameraGridAndBackground(Canvas canvas) {
		// Focus mode takes precedence over everything else, and in that branch the bitmap size
		// limits are not refreshed.
		if (shouldDrawFocus) {
			drawFocusOverlay(canvas);
		} else {
			this.maxBitmapHeight = canvas.getMaximumBitmapHeight();
			this.maxBitmapWidth = canvas.getMaximumBitmapWidth();
			if (this.isInCameraMode() && this.notFocusing) {
				final int width = this.getWidth();
				final int height = this.getHeight();
				// Integer thirds: a 1000 px wide view gives a cellWidth of 333, so vertical lines
				// fall at 333 and 666 and the last column is 334 px wide.
				final int cellWidth = width / 3;
				final int cellHeight = height / 3;
				// Two iterations draw the two interior horizontal lines and the two interior
				// vertical lines of a 3 by 3 grid.
				for (int i = 0; i < 2; i++) {
					canvas.drawLine(0, (i + 1) * cellHeight, width, (i + 1) * cellHeight, this.gridPaint);
					canvas.drawLine((i + 1) * cellWidth, 0, (i + 1) * cellWidth, height, this.gridPaint);
				}
				Log.e("ImageViewTouchBase", "Draw" + inAutomeasurementMode + vertical);
				// The green frame needs both flags. setIsInAutomeasurementMode does not
				// invalidate, so a change to it shows only on the next redraw.
				if (inAutomeasurementMode && vertical) {
					canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), greenFramePaint);
				}
			} else if (this.notFocusing) {
				canvas.drawColor(Color.argb(255, 235, 235, 235));
			}
		}
	}
	
	protected GestureDetector.OnGestureListener getGestureListener() {
		return new GestureListener();
	}
	
	public RectF getImageCurrentRect() {
		getImageMatrix().mapRect(imageCurrentRect, drawableRect);
		// Maps the drawable's intrinsic bounds through the current image matrix to find where the
		// image sits in the view. The returned RectF is a field that each call overwrites, and a
		// null drawable throws here.
		drawableRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		getImageMatrix().mapRect(imageCurrentRect, drawableRect);
		return imageCurrentRect;
	}
	
	public int getMaxBitmapHeight() {
		return this.maxBitmapHeight;
	}
	
	public int getMaxBitmapWidth() {
		return this.maxBitmapWidth;
	}
	
	public Bitmap getPhotoReview() {
		return this.photoReview;
	}
	
	protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
		return new ScaleListener();
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		
		mGestureListener = getGestureListener();
		mScaleListener = getScaleListener();
		
		mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
		// The detectors are built from the listeners just obtained, so a subclass that overrides
		// getGestureListener or getScaleListener changes what gets forwarded.
		mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
		
		mDoubleTapDirection = 1;
	}
	
	public boolean isInCameraMode() {
		return this.photoReview == null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The grid or backdrop is drawn first so that the image drawn by super.onDraw lands on top
		// of it.
		drawCameraGridAndBackground(canvas);
		super.onDraw(canvas);
	}
	
	public void setIsInAutomeasurementMode(boolean inAutomeasurementMode) {
		this.inAutomeasurementMode = inAutomeasurementMode;
	}
	
	public void setNotFocusing(boolean notFocusing) {
		this.notFocusing = notFocusing;
		invalidate();
	}
	
	@SuppressWarnings("deprecation")
	public void setPhotoReview(Bitmap photoReview) {
		this.photoReview = photoReview;
		// Shows the bitmap with an identity matrix and ZOOM_INVALID bounds; a null argument makes
		// isInCameraMode true again.
		this.setImageBitmap(this.photoReview, new Matrix(), ZOOM_INVALID, ZOOM_INVALID);
	}
	
	public void setShouldDrawFocus(boolean shouldDrawFocus) {
		this.shouldDrawFocus = shouldDrawFocus;
		invalidate();
	}
	
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
		this.invalidate();
	}
	
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double taps, downs and single taps are forwarded without any of the filtering
			// applied to flings and scrolls.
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
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
				return false;
			}
			if (mScaleDetector.isInProgress()) {
				return false;
			}
			
			// A fling is ignored only while the scale is exactly 1; any other scale, even one
			// below 1, lets it through.
			if (getScale() == 1f) {
				return false;
			}
			return gesturesListener.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			// Long presses during a pinch are dropped, and only the coordinates are passed on.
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
			// Unlike onFling there is no scale check, so scrolls are forwarded at any zoom level,
			// including 1.
			if (mScaleDetector.isInProgress()) {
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
	
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Set by the first onScale call and not cleared in onScaleEnd, so only the very first
		 * scale event this listener receives is skipped.
		 */
		protected boolean mScaled = false;
		/**
		 * -1 means no focus point has been seen yet in the current gesture; onScaleEnd restores
		 * it.
		 */
		float lastFocusX = -1;
		float lastFocusY = -1;
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Change in finger span since the previous event; a change of zero skips zooming for
			// this event.
			final float span = detector.getCurrentSpan() - detector.getPreviousSpan();
			float targetScale = getScale() * detector.getScaleFactor();
			
			if (mScaleEnabled) {
				if (mScaled && span != 0) {
					mUserScaled = true;
					// Clamps to at most the max scale and at least 0.1 below the min scale. For
					// example, a scale of 2 times a factor of 1.1 gives 2.2, which is kept when
					// the max is 3; with a min of 1, a target of 0.5 becomes 0.9.
					targetScale = Math.min(getMaxScale(), Math.max(targetScale, getMinScale() - 0.1f));
					zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
					mDoubleTapDirection = 1;
					gesturesListener.onScale(targetScale, targetScale, detector.getFocusX(), detector.getFocusY());
					if (lastFocusX != -1 && lastFocusY != -1) {
						// Pans by how far the focus point moved since the last event, so the
						// content under the fingers follows them. For example, a move from (100,
						// 200) to (110, 190) scrolls by (10, -10).
						scrollBy(-lastFocusX + detector.getFocusX(), -lastFocusY + detector.getFocusY());
					}
					lastFocusX = detector.getFocusX();
					lastFocusY = detector.getFocusY();
					invalidate();
					return true;
				}
				
				if (!mScaled) {
					mScaled = true;
				}
			}
			// Always reports the event as handled, so the detector does not fold skipped movement
			// into the next scale factor.
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			
			super.onScaleEnd(detector);
			lastFocusX = -1;
			lastFocusY = -1;
		}
	}
	
}
