package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.util.List;

/**
 * Fits lines into the visible rect by zooming about the shape centre and panning that centre onto
 * the rect centre. This happens either animated through property setters or at once.
 */
public class CameraManager {

	/***
	 * Camera params
	 */

	public static final int ANIMATION_DURATION = 300;

	public float previousRatio;
	float deltaX;
	float deltaY;
	private float ratioStep;
	private float stepDeltaX;
	private float stepDeltaY;
	private float focusX;
	private float focusY;

	/**
	 * Static rects are shared by every instance and call. createShapeBounds returns this same
	 * object, so the next bounds call overwrites it, and callers that keep it need a copy.
	 */
	private static RectF shapeBounds = new RectF();
	private static RectF lineBounds = new RectF();
	private static RectF focusBounds = new RectF();

    Context context;
    SketchViewModel viewModel;

    public CameraManager(Context ctx, SketchViewModel sketchViewModel) {
        context = ctx;
        viewModel = sketchViewModel;
    }

	/***
	 * Animate
	 */
	public void animate(List<SketchLine> lines, SketchLine sketchLine) {
		animate(lines, ANIMATION_DURATION);
	}

	/**
	 * Animate to fit shape
     */
	public void animate(List<SketchLine> lines, int duration) {
		// An empty list leaves the bounds empty and the camera unmoved.
		shapeBounds.setEmpty();
		if (lines.size() > 0) {
			SketchLine sketchLine = lines.get(0);
			fitLineBounds(shapeBounds, sketchLine, 0);
			for (int i = 1; i < lines.size(); i++) {
				sketchLine = lines.get(i);
				fitLineBounds(lineBounds, sketchLine, 0);
                // Add the line to the shape rect
				expandShapeBounds();
			}

			focusBounds.set(viewModel.getSketchVisibleRect());
            if (viewModel.isFullSize()) focusBounds.inset(context.getResources().getDimension(R.dimen.focusing_margin_full), context.getResources().getDimension(R.dimen.focusing_margin_full));
            else focusBounds.inset(context.getResources().getDimension(R.dimen.focusing_margin), context.getResources().getDimension(R.dimen.focusing_margin));


            // Uses the scale that fits both axes. With focus 1000x600 and shape 200x200, scaleX is
            // 5, 200*5 is not < 600, so scale becomes scaleY, 3. A horizontal line has height 0,
            // which makes 0 < height true and picks scaleX. A vertical line makes the product NaN,
            // which picks scaleY.
            float scaleX = focusBounds.width() / shapeBounds.width();
			float scaleY = focusBounds.height() / shapeBounds.height();
			float scale;
			if (shapeBounds.height() * scaleX < focusBounds.height()) {
				scale = scaleX;
			} else {
				scale = scaleY;
			}

            animateToRect(focusBounds, scale, duration);
        }
    }

    /**
     * Compute the bounds of a shape or a collection of shapes
     * @param shapeList
     * @return RectF of the bounds of all the shapes
     */
    public static RectF createShapeBounds(List<SketchLine> shapeList) {
        shapeBounds.setEmpty();
        if (shapeList.size() > 0) {
            SketchLine sketchLine = shapeList.get(0);
            fitLineBounds(shapeBounds, sketchLine, 0);
            for (int i = 1; i < shapeList.size(); i++) {
                sketchLine = shapeList.get(i);
                fitLineBounds(lineBounds, sketchLine, 0);
                // Add the line to the shape rect
                expandShapeBounds();
            }
        }
        return shapeBounds;
    }


    /**
     * Set the values necessary for zooming to a line (or a collection of lines within visible bounds of window)
     * @param shapeList
     */
	public void focus(List<SketchLine> shapeList) {
		shapeBounds.setEmpty();
		if (shapeList.size() > 0) {
			SketchLine sketchLine = shapeList.get(0);
			fitLineBounds(shapeBounds, sketchLine, 0);
			for (int i = 1; i < shapeList.size(); i++) {
				sketchLine = shapeList.get(i);
				fitLineBounds(lineBounds, sketchLine, 0);
				// Add the line to the shape rect
				expandShapeBounds();
			}

			focusBounds.set(viewModel.getSketchVisibleRect());
            if (viewModel.isFullSize()) focusBounds.inset(context.getResources().getDimension(R.dimen.focusing_margin_full), context.getResources().getDimension(R.dimen.focusing_margin_full));
            else focusBounds.inset(context.getResources().getDimension(R.dimen.focusing_margin), context.getResources().getDimension(R.dimen.focusing_margin));


            float scaleX = focusBounds.width() / shapeBounds.width();
			float scaleY = focusBounds.height() / shapeBounds.height();
			float scale;
			if (shapeBounds.height() * scaleX < focusBounds.height()) {
				scale = scaleX;
			} else {
				scale = scaleY;
			}

            focusOnRect(focusBounds, scale);
        }
    }

    /**
     *  Focusing with Rect
     */
    private void focusOnRect(RectF rect, float ratio) {
		// Resets step state so the setters start from 0 offsets and ratio 1. Zooming comes first:
		// the zoom keeps the shape centre in place, and the pan then moves it by dX, dY onto the
		// rect centre.
		focusX = shapeBounds.centerX();
		focusY = shapeBounds.centerY();
		stepDeltaX = 0f;
		stepDeltaY = 0f;
		deltaX = 0;
		deltaY = 0;
		previousRatio = 1;

        float dX = rect.centerX() - focusX;
        float dY = rect.centerY() - focusY;
		setRatioForFocus(ratio);
		// The X setter only stores its step. The pan happens in the Y setter, so X must be set
		// before Y.
		setDeltaXForFocus(dX);
		setDeltaYForFocus(dY);
	}

    /**
     * Animate camera to given Rect
     */
    private void animateToRect(RectF rect, float ratio, int animationDuration) {
		focusX = shapeBounds.centerX();
		focusY = shapeBounds.centerY();
		stepDeltaX = 0f;
		stepDeltaY = 0f;
		deltaX = 0;
		deltaY = 0;
		previousRatio = 1;

        float dX = rect.centerX() - focusX;
        float dY = rect.centerY() - focusY;
        if (animationDuration > 0) {
			AnimatorSet set = new AnimatorSet();
			set.setDuration(animationDuration);
			set.setInterpolator(new DecelerateInterpolator());
			// Each animator calls setRatio, setDeltaX or setDeltaY by name. Every frame applies
			// only the change since the previous frame.
			set.playTogether(
                ObjectAnimator.ofFloat(this, "ratio", 1, ratio),
                ObjectAnimator.ofFloat(this, "deltaX", 0, dX),
                ObjectAnimator.ofFloat(this, "deltaY", 0, dY));
			set.start();
		}
        else {
			//We don't want animation
			setDeltaX(dX);
			setDeltaY(dY);
			setDeltaXForFocus(dX);
			setDeltaYForFocus(dY);
            setRatio(ratio);
        }
	}

    /**
     * Zooming with fixed Focus points
     */
    public void animateZoom(float x, float y, float ratio) {
		AnimatorSet set = new AnimatorSet();
		set.setDuration(ANIMATION_DURATION);
		set.setInterpolator(new DecelerateInterpolator());
		focusX = x;
		focusY = y;
		// Resetting to 1 makes the first step relative to the current zoom.
		previousRatio =1;

		set.play(ObjectAnimator.ofFloat(this, "ratio", 1, ratio));
		set.start();
	}

    /**
     * Update the camera to a new focus point after a given pan offset
     * @param dX
     */
	public void setDeltaX(float dX) {
		// Stores only the X step, which setDeltaY applies together with Y in one pan call.
		stepDeltaX = dX - deltaX;
		deltaX = dX;
	}

    /**
     * Update the camera to a new focus point after a given pan offset
     * @param dX
     */
	public void setDeltaXForFocus(float dX) {
		stepDeltaX = dX - deltaX;
		deltaX = dX;
	}

    /**
     * Update the camera to a new focus point after a given pan offset
     * @param dY
     */
	public void setDeltaY(float dY) {
		stepDeltaY = dY - deltaY;
		viewModel.pan(stepDeltaX, stepDeltaY);
		// The focus follows the pan so later zoom steps stay centred on the same content point.
		this.focusX = focusX + stepDeltaX;
		focusY += stepDeltaY;
		deltaY = dY;
	}

    /**
     * Update the camera to a new focus point after a given pan offset
     * @param dY
     */
	public void setDeltaYForFocus(float dY) {
		stepDeltaY = dY - deltaY;
		viewModel.pan(stepDeltaX, stepDeltaY);
		this.focusX = focusX + stepDeltaX;
		focusY += stepDeltaY;
		deltaY = dY;
	}

    /**
     * Set up the camera with a new ratio value based on set focus points
     * @param ratio
     */
    public void setRatio(float ratio) {
        // ratio is cumulative from 1, and each call zooms by the change since the last call.
        // Frames 1.5 then 2.0 zoom by 1.5 and then 1.333, 2.0 in total.
        ratioStep = ratio / previousRatio;
        viewModel.zoom(focusX, focusY, ratioStep);
        previousRatio = ratio;
    }

	public void setRatioForFocus(float ratio) {
		ratioStep = ratio / previousRatio;
		viewModel.zoom(focusX, focusY, ratioStep);
		previousRatio = ratio;
	}

	/**
	 * Rect utils to calculate the bounds of a shape
	 */
    private static void fitLineBounds(RectF rect, SketchLine sketchLine, int margin) {
        fitPointBounds(rect, sketchLine.getStartPoint(), sketchLine.getEndPoint(), margin);
    }

    /**
     * A vertical line gets its margin at its ends; every other line gets it left and right. A
     * margin of 0, as the callers pass, leaves the box unchanged.
     */
    private static void fitPointBounds(RectF rect, SketchPoint point1, SketchPoint point2, int margin) {
        rect.setEmpty();

        float left = Math.min(point1.getX(), point2.getX());
        float top = Math.min(point1.getY(), point2.getY());
        float right = Math.max(point1.getX(), point2.getX());
        float bottom = Math.max(point1.getY(), point2.getY());

        rect.set(left, top, right, bottom);

        if (left == right) {
            rect.inset(0, -margin);
        } else {
            rect.inset(-margin, 0);
        }
    }

    /**
     * Grows shapeBounds to cover lineBounds. shapeBounds must already be seeded from the first
     * line, because an empty rect at 0,0 would pull the origin into the bounds.
     */
    private static void expandShapeBounds() {
        if (shapeBounds.top > lineBounds.top) {
            shapeBounds.top = lineBounds.top;
        }
        if (shapeBounds.left > lineBounds.left) {
            shapeBounds.left = lineBounds.left;
        }
        if (shapeBounds.bottom < lineBounds.bottom) {
            shapeBounds.bottom = lineBounds.bottom;
        }
        if (shapeBounds.right < lineBounds.right) {
            shapeBounds.right = lineBounds.right;
        }
    }
}
