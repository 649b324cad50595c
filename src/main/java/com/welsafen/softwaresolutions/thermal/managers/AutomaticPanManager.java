/*
 * Pans the sketch continuously while a touch sits near a screen edge, carrying a selected point,
 * line or temporary shape along with it. automaticPan checks the edge through isValid, which also
 * stores the direction in angle, and starts an endless animator whose frames call setDelta.
 * setDelta arranges the shape's point list around one applyPan call. applyPan turns angle into a
 * fixed step and corrects that step by how far a selected line really moved. clear ends the
 * animator.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.util.List;

public class AutomaticPanManager {

	Context context;
	private SketchViewModel viewModel;

	SketchLine line;

	InteractionManager.Edge edge;

	ObjectAnimator animator;

	/**
	 * Pan direction in radians, written by isValid and read by applyPan on each frame.
	 */
	private float angle;

	private boolean useTemporaryShape;
	TemporaryShape temporaryShape;

	int startIndex;
	int endIndex;

	private final int interval = 400;
	float panSpeed = 5;

	public AutomaticPanManager(Context context, SketchViewModel viewModel) {
		this.context = context;
		this.viewModel = viewModel;
		// The animator calls setDelta by reflection on each frame, and its int values are ignored;
		// the huge duration keeps frames coming until clear ends it.
		animator = ObjectAnimator.ofInt(this, "delta", 0, 10);
		animator.setDuration(Integer.MAX_VALUE);
		animator.setRepeatMode(ObjectAnimator.INFINITE);
	}

	public class AnimationListener implements Animator.AnimatorListener {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	}


	private void applyPan() {
		// The step has length panSpeed and points opposite to angle. Angle 0 (Right, no line)
		// gives (-5, 0), and angle π/2 (Bottom) gives about (0, -5); with no edge the step is
		// zero.
		float panX = 0.0f;
		float panY = 0.0f;
		if (edge != null) {
			switch (edge) {
				case Bottom:
					panY = (float) (-panSpeed * Math.sin(angle));
					panX = (float) (-panSpeed * Math.cos(angle));
					break;
				case Top:
					panY = (float) (-panSpeed * Math.sin(angle));
					panX = (float) (-panSpeed * Math.cos(angle));
					break;
				case Right:
					panY = (float) (-panSpeed * Math.sin(angle));
					panX = (float) (-panSpeed * Math.cos(angle));
					break;
				case Left:
					panY = (float) (-panSpeed * Math.sin(angle));
					panX = (float) (-panSpeed * Math.cos(angle));
					break;
			}
		}
		// Drag the selected line against the pan so it stays under the finger,
		// then pan by the distance the line actually moved
		SketchLine sketchLine = viewModel.getSelectedLine();
		if (sketchLine != null) {
			double x1 = sketchLine.getStartPoint().getX();
			double y1 = sketchLine.getStartPoint().getY();
			viewModel.dragLine(sketchLine, -panX, -panY, false, true);
			double x2 = sketchLine.getStartPoint().getX();
			double y2 = sketchLine.getStartPoint().getY();
			double deltaX = x2 - x1;
			double deltaY = y2 - y1;
			double distance = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));

			// The measured distance is split again by the line's angle, and each part takes the
			// sign of its displacement. For example, a displacement of (3, 4) has distance 5; with
			// lineAngle π/2 this gives panX = -5 and panY ≈ 0.
			double lineAngle = GeometryTools.getAngle(sketchLine);
			if(edge != null) {
				switch (edge) {
					case Bottom:
						panX = -(float)(Math.signum(deltaX) * Math.abs(distance * Math.sin(lineAngle)));
						panY = -(float)(Math.signum(deltaY) * Math.abs(distance * Math.cos(lineAngle)));
						break;
					case Top:
						panX = -(float)(Math.signum(deltaX) * Math.abs(distance * Math.sin(lineAngle)));
						panY = -(float)(Math.signum(deltaY) * Math.abs(distance * Math.cos(lineAngle)));
						break;
					case Right:
						panX = -(float)(Math.signum(deltaX) * Math.abs(distance * Math.sin(lineAngle)));
						panY = -(float)(Math.signum(deltaY) * Math.abs(distance * Math.cos(lineAngle)));
						break;
					case Left:
						panX = -(float)(Math.signum(deltaX) * Math.abs(distance * Math.sin(lineAngle)));
						panY = -(float)(Math.signum(deltaY) * Math.abs(distance * Math.cos(lineAngle)));
						break;
				}
			}
		}
		viewModel.pan(panX, panY);
	}

	/**
	 * Starts the animator only when isValid accepts the edge and the animator isn't running yet. A
	 * valid edge while running, or an invalid one while stopped, changes nothing; a null edge, or
	 * an invalid edge while running, stops panning through clear.
	 */
	public void automaticPan(boolean useTemporaryShape, InteractionManager.Edge edge, SketchLine sketchLine) {
		this.line = sketchLine;
		this.useTemporaryShape = useTemporaryShape;
		if (useTemporaryShape) {
			temporaryShape = viewModel.getTemporaryShape();
		}
		if (edge != null) {
			boolean isValid = isValid(edge, useTemporaryShape);
			boolean isRunning = animator.isRunning();
			if (isValid && !isRunning) {
				animator.start();
				this.edge = edge;
				return;
			} else if (isValid || !isRunning) {
				return;
			}
		}
		clear();
	}

	public void clear() {

		if (animator != null) {
			if (animator.isRunning() || animator.isStarted()) {
				animator.end();
			}
		}
	}

	/**
	 * Reports whether panning toward edge fits the current line, and sets angle as a side effect.
	 */
	public boolean isValid(InteractionManager.Edge edge, boolean useTemporaryShape) {

		//Temporary shape
		//.............................................................
		if (line == null) {
			// With no line the direction is a fixed axis: Right 0, Bottom π/2, Top -π/2, Left π.
			// Any other edge value is accepted without changing angle.
			if (edge == InteractionManager.Edge.Right) {
				angle = 0;
			} else if (edge == InteractionManager.Edge.Bottom) {
				angle = (float) (Math.PI / 2);
			} else if (edge == InteractionManager.Edge.Top) {
				angle = (float) (-Math.PI / 2);
			} else if (edge == InteractionManager.Edge.Left) {
				angle = (float) (Math.PI);
			} else {
				return true;
			}
		} else if (useTemporaryShape) {
			// For a temporary-shape line, refuse an edge the line points away from. Also refuse an
			// edge perpendicular to the line, such as Right for a vertical line at ±π/2.
			angle = (float) GeometryTools.getAngle(line);

			if (edge == InteractionManager.Edge.Right) {
				if (line.getEndPoint().getX() < line.getStartPoint().getX()) {
					return false;
				} else if (GeometryTools.equality(angle, Math.PI / 2) || GeometryTools.equality(angle, -Math.PI / 2)) {
					return false;
				}

			} else if (edge == InteractionManager.Edge.Bottom) {
				if (line.getEndPoint().getY() < line.getStartPoint().getY()) {
					return false;
				} else if (GeometryTools.equality(angle, Math.PI) || GeometryTools.equality(angle, 0)) {
					return false;
				}
			} else if (edge == InteractionManager.Edge.Top) {
				if (line.getEndPoint().getY() > line.getStartPoint().getY()) {
					return false;
				} else if (GeometryTools.equality(angle, Math.PI) || GeometryTools.equality(angle, 0)) {
					return false;
				}
			} else if (edge == InteractionManager.Edge.Left) {
				if (line.getEndPoint().getX() > line.getStartPoint().getX()) {
					return false;
				} else if (GeometryTools.equality(angle, Math.PI / 2) || GeometryTools.equality(angle, -Math.PI / 2)) {
					return false;
				}
			}
		}
		//Segment creation
		//.............................................................
		else if (line != null) {
			// During segment creation, an edge is accepted only if either endpoint lies within
			// edge_touch_offset of that side of the visible rect; angle is then rotated a quarter
			// turn in a direction chosen per edge.
			angle = (float) GeometryTools.getAngleRelativeToLeftAxis(line);

			float offset = context.getResources().getDimension(R.dimen.edge_touch_offset);
			float firstOffsetTop = 0;
			float firstOffsetBottom = 0;
			float firstOffsetLeft = 0;
			float firstOffsetRight = 0;

			firstOffsetTop = viewModel.getSketchVisibleRect().top + offset;
			firstOffsetBottom = viewModel.getSketchVisibleRect().bottom - offset;
			firstOffsetLeft = viewModel.getSketchVisibleRect().left + offset;
			firstOffsetRight = viewModel.getSketchVisibleRect().right - offset;

			SketchPoint point1 = line.getStartPoint();
			SketchPoint point2 = line.getEndPoint();
			boolean isRight = point1.getX() >= firstOffsetRight || point2.getX() >= firstOffsetRight;
			boolean isLeft = point1.getX() < firstOffsetLeft || point2.getX() < firstOffsetLeft;
			boolean isTop = point1.getY() < firstOffsetTop || point2.getY() < firstOffsetTop;
			boolean isBottom = point1.getY() >= firstOffsetBottom || point2.getY() >= firstOffsetBottom;

			if (edge == InteractionManager.Edge.Right) {

				if (isRight) {
					// Right example: angle 0.3 becomes 0.3 - π/2 ≈ -1.27, while -0.3 becomes -0.3
					// + π/2 ≈ 1.27.
					angle = angle >= 0 ? (float) (angle - Math.PI / 2) : (float) (angle + Math.PI / 2);
				} else {
					return false;
				}
			} else if (edge == InteractionManager.Edge.Bottom) {

				if (isBottom) {
					angle = (angle - Math.PI / 2) >= 0 ? (float) (angle - Math.PI / 2) : (float) (angle + Math.PI / 2);
				} else {
					return false;
				}
			} else if (edge == InteractionManager.Edge.Top) {
				if (isTop) {
					angle = angle - Math.PI / 2 >= 0 ? (float) (angle + Math.PI / 2) : (float) (angle - Math.PI / 2);
				} else {
					return false;
				}
			} else if (edge == InteractionManager.Edge.Left) {

				if (isLeft) {
					angle = angle >= 0 ? (float) (angle + Math.PI / 2) : (float) (angle - Math.PI / 2);
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Called on each frame; delta is unused. It does nothing unless the animator is running, and
	 * each branch arranges the shape's point list around a single applyPan call.
	 */
	public void setDelta(int delta) {
		List<SketchPoint> points = viewModel.getSketch().getShape().getPoints();
		SketchPoint point;
		if (animator.isRunning()) {
			if (useTemporaryShape) {
				// The enabled intermediate point is in the point list only while applyPan runs.
				if (temporaryShape.getIntermediatePoint().isEnabled()) {
					points.add(temporaryShape.getIntermediatePoint());
					applyPan();
					points.remove(temporaryShape.getIntermediatePoint());
				} else {
					applyPan();
				}
			} else if (line == null) {
				point = viewModel.getSelectedPoint();
				if (point == null) {
					return;
				}
				// The selected point is taken out for the pan and put back at its old index, so
				// the order of points is kept.
				int index = points.indexOf(point);
				points.remove(point);
				applyPan();
				points.add(index, point);
			} else {
				try {
					applyPan();
					return;
				} catch (Exception e) {
					SketchLine line = viewModel.getSelectedLine();
					// If applyPan throws and the start point has left the list, both endpoints go
					// back at the stored indices. The lower index is inserted first so the higher
					// one still names the right slot, e.g. start at 2, then end at 5.
					if (points.contains(line.getStartPoint())) {
						return;
					} else {
						if (startIndex < endIndex) {
							points.add(startIndex, line.getStartPoint());
							points.add(endIndex, line.getEndPoint());
						} else {
							points.add(endIndex, line.getEndPoint());
							points.add(startIndex, line.getStartPoint());
						}
					}
				}
			}

		}
	}
}
