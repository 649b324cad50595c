/*
 * Drives the line being drawn from a start point to the current touch, keeping it axis-aligned. A
 * touch farther than half of thermal_area_min_size on both axes gets a corner (the intermediate
 * point) and two legs; otherwise one leg runs along the axis that exceeds it. createTemporaryShape
 * sets the start, and updateProjection runs on each move to set projectedX/projectedY, the corner
 * and the snap target intersectionPoint. canSave aligns the geometry to that target and builds one
 * or two lines. cancel sets a flag that makes updateProjection do nothing until canSave clears it.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

public class OrtoSketchingTemporaryManager implements ISketchingTemporaryManager {
    /**
     * Working result of projectPoint and updateIntermediatePoint; updateProjection copies it into
     * the end point.
     */
    float projectedX, projectedY;
    /**
     * Picks the corner: when true the corner shares the start's x, otherwise its y. It is flipped
     * when a leg would run along an existing line.
     */
    boolean horizontalFirst;
    Context context;
    /**
     * Set by cancel and cleared only at the end of canSave.
     */
    boolean cancelled = false;
    private SketchViewModel sketchViewModel;
    private TemporaryShape temporaryShape = new TemporaryShape();
    /**
     * Open point the current end snaps to, or null; canSave replaces the end point with it.
     */
    private SketchPoint intersectionPoint;
    private InteractionManager interactionManager;

    public OrtoSketchingTemporaryManager(Context context, SketchViewModel sketchViewModel, InteractionManager interactionManager) {
        this.context = context;
        this.sketchViewModel = sketchViewModel;
        this.interactionManager = interactionManager;
    }

    /**
     * Places the projection at distance along lineAngle from start. Since updateProjection derives
     * both values from the touch, this lands on the touch; the corner and snap are then adjusted.
     */
    private void projectPoint(SketchPoint start, SketchLine firstLine, double distance, double lineAngle, double firstAngle, float x, float y) {
        projectedX = (float) (start.getX() + Math.cos(lineAngle) * distance);
        projectedY = (float) (start.getY() + distance * Math.sin(lineAngle));
        boolean angledLines = false;
        updateIntermediatePoint(false);

        // If the corner lies in the same direction from start as the previous line's far point,
        // the first leg would run back over that line, so the corner is flipped to the other side.
        if (firstLine != null && firstAngle == GeometryTools.getAngle(start, temporaryShape.getIntermediatePoint().getX(), temporaryShape.getIntermediatePoint().getY())) {
            if (temporaryShape.getIntermediatePoint().isEnabled())
                updateIntermediatePoint(true);
            angledLines = true;
        }

        intersectionPoint = interactionManager.checkIfLocationIsOpenPoint(start, projectedX, projectedY);
        if (intersectionPoint != null) {
            // angleA is the direction in which the open point's line arrives at it.
            double angleA = GeometryTools.getAngle(intersectionPoint.getFirstLine().getOtherPoint(intersectionPoint), intersectionPoint);

            if (temporaryShape.getIntermediatePoint().isEnabled()) {
                double angleB = GeometryTools.getAngle(temporaryShape.getIntermediatePoint(), projectedX, projectedY);
                // A last leg continuing straight along that line would join collinear with it, so
                // the corner is flipped. If the flip makes the first leg run along the previous
                // line instead, the corner is dropped and the snap given up.
                if (angleA == angleB) {
                    updateIntermediatePoint(true);
                    if (firstLine != null && GeometryTools.getAngle(temporaryShape.getStartPoint(), temporaryShape.getIntermediatePoint()) == GeometryTools.getAngle(temporaryShape.getStartPoint(), temporaryShape.getStartPoint().getFirstLine().getOtherPoint(temporaryShape.getStartPoint()))) {
                        temporaryShape.getIntermediatePoint().disable();
                        intersectionPoint = null;
                    }
                    angledLines = true;
                }
            } else {
                double angleB = GeometryTools.getAngle(temporaryShape.getStartPoint(), projectedX, projectedY);
                // A single straight leg collinear with the open point's line is not snapped.
                if (angleA == angleB) {
                    intersectionPoint = null;
                }
            }
        }

        // When a flip was needed but no corner remains, the projection collapses onto start,
        // giving a zero-length preview.
        if (angledLines && !temporaryShape.getIntermediatePoint().isEnabled()) {
            projectedX = start.getX();
            projectedY = start.getY();
        }
    }

    /**
     * The threshold is half of thermal_area_min_size: past it on both axes the corner is placed,
     * otherwise the projection is flattened onto one axis. With a half size of 20, start (0, 0)
     * and projection (50, 10), only x exceeds, so the projection becomes (50, 0) and
     * horizontalFirst becomes false.
     */
    private void updateIntermediatePoint(boolean flipCorner) {
        if (flipCorner)
            horizontalFirst = !horizontalFirst;

        SketchPoint startPoint = temporaryShape.getStartPoint();
        if (Math.abs(projectedX - startPoint.getX()) > (context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2f) &&
                Math.abs(projectedY - startPoint.getY()) > (context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2f)) {
            if (horizontalFirst) {
                temporaryShape.getIntermediatePoint().updateTo(temporaryShape.getStartPoint().getX(), projectedY);
            } else {
                temporaryShape.getIntermediatePoint().updateTo(projectedX, temporaryShape.getStartPoint().getY());
            }
        } else {
            // When a corner was active and the touch moves back inside the band, the corner is
            // disabled and the projection takes the corner point's coordinates.
            if (temporaryShape.getIntermediatePoint().isEnabled()) {
                temporaryShape.getIntermediatePoint().disable();
                projectedX = temporaryShape.getIntermediatePoint().getX();
                projectedY = temporaryShape.getIntermediatePoint().getY();
            } else {
                if (Math.abs(projectedX - startPoint.getX()) > (context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2f)) {
                    projectedY = temporaryShape.getStartPoint().getY();
                    horizontalFirst = false;
                } else if (Math.abs(projectedY - startPoint.getY()) > (context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2f)) {
                    projectedX = temporaryShape.getStartPoint().getX();
                    horizontalFirst = true;
                } else {
                    projectedX = temporaryShape.getStartPoint().getX();
                    projectedY = temporaryShape.getStartPoint().getY();
                }
                // The corner is parked on the projection and disabled, so the shape holds a single
                // leg.
                temporaryShape.getIntermediatePoint().updateTo(projectedX, projectedY);
                temporaryShape.getIntermediatePoint().disable();
            }
        }
    }

    @Override
    public boolean canSave() {
        // Ends the gesture. The shape is deactivated, and lines are built only when not cancelled
        // and the end lies farther than half of thermal_area_min_size from start. Returns whether
        // lines were created.
        temporaryShape.setActive(false);
        boolean created = false;
        SketchPoint startPoint = temporaryShape.getStartPoint();
        // endPoint keeps the projected end even after setEndPoint swaps in the snap target, so the
        // alignment tests below use the projected position.
        SketchPoint endPoint = temporaryShape.getEndPoint();
        if (!cancelled) {
            if (GeometryTools.distanceBetweenTwoPoints(startPoint, endPoint.getX(), endPoint.getY()) > (context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2f)) {
                created = true;

                if (intersectionPoint != null) {
                    temporaryShape.setEndPoint(intersectionPoint);
                    // With a corner, only the corner moves, sliding along its leg so that leg
                    // stays axis-aligned with the snapped point.
                    if (temporaryShape.getIntermediatePoint().isEnabled()) {
                        /* Update intermediate point*/
                        if (GeometryTools.isVertical(temporaryShape.getIntermediatePoint(), endPoint)) {// If intermediate point is vertical to end point, then align intermediate point to end point
                            temporaryShape.getIntermediatePoint().updateTo(intersectionPoint.getX(), temporaryShape.getIntermediatePoint().getY());
                        } else if (GeometryTools.isHorizontal(temporaryShape.getIntermediatePoint(), endPoint)) {// If intermediate point is horizontal to end point, then align intermediate point to end point
                            temporaryShape.getIntermediatePoint().updateTo(temporaryShape.getIntermediatePoint().getX(), intersectionPoint.getY());
                        }
                    } else {
                        /* Update start point and previous line */
                        SketchPoint lastPoint = null;
                        if (GeometryTools.isVertical(startPoint, endPoint)) { // If start and end point is vertical to each other, then update start (and last) point to match end point
                            SketchLine previousLine = startPoint.getFirstLine();
                            // The previous line's far point also moves only when that line runs in
                            // the same direction, so the previous line stays straight as start
                            // shifts.
                            if (previousLine != null && GeometryTools.isVertical(previousLine.getStartPoint(), previousLine.getEndPoint())) {
                                lastPoint = previousLine.getOtherPoint(startPoint);
                            }
                            startPoint.updateTo(intersectionPoint.getX(), startPoint.getY());
                            if (lastPoint != null)
                                lastPoint.updateTo(intersectionPoint.getX(), lastPoint.getY());
                        } else if (GeometryTools.isHorizontal(startPoint, endPoint)) {// If start and end point is horizontal to each other, then update start (and last) point to match end point
                            SketchLine previousLine = startPoint.getFirstLine();
                            if (previousLine != null && GeometryTools.isHorizontal(previousLine.getStartPoint(), previousLine.getEndPoint())) {
                                lastPoint = previousLine.getOtherPoint(startPoint);
                            }
                            startPoint.updateTo(startPoint.getX(), intersectionPoint.getY());
                            if (lastPoint != null)
                                lastPoint.updateTo(lastPoint.getX(), intersectionPoint.getY());
                        }

                    }
                    // The snap is consumed so a later gesture starts without one.
                    intersectionPoint = null;
                }
            }

            if (created) {
                if (temporaryShape.getIntermediatePoint().isEnabled()) {
                    temporaryShape.createTwoLines();
                } else {
                    temporaryShape.createOneLine();
                }
            }
        }
        // Reset on every path, which is what re-enables updateProjection after cancel.
        cancelled = false;

        return created;
    }

    @Override
    public void cancel() {
        // Only an active shape is marked cancelled. The start point is reported only if no line is
        // attached to it yet; the view model is notified in every case, with null otherwise.
        SketchPoint startPoint = null;
        if (temporaryShape.isActive()) {
            cancelled = true;
            temporaryShape.setActive(false);
            if (temporaryShape.getStartPoint().getConnectedLines().size() == 0) {
                startPoint = temporaryShape.getStartPoint();
            }
            disable();
        }
        sketchViewModel.onTemporaryShapeCancelled(startPoint);
    }

    @Override
    public SketchPoint createTemporaryShape(float x, float y) {
        // Creates the start point at the touch, hands it to the shape and returns it to the
        // caller.
        SketchPoint touchPoint = new SketchPoint(x, y);
        temporaryShape.createNewPoints(touchPoint);
        return touchPoint;
    }

    @Override
    public void createTemporaryShape(SketchPoint touchPoint) {
        temporaryShape.createNewPoints(touchPoint);
    }

    @Override
    public void disable() {
        temporaryShape.disable();
    }

    @Override
    public SketchPoint getIntersectionPoint() {
        return intersectionPoint;
    }

    @Override
    public TemporaryShape getTemporaryShape() {
        return temporaryShape;
    }

    @Override
    public SketchPoint getTemporaryStartPoint() {
        return temporaryShape.getStartPoint();
    }

    @Override
    public void isOpenPointLineAndOpenDraggedLineGradientTheSame(SketchLine draggedLine) {
        // Drops the snap when the line arriving at the open point and the dragged line, taken
        // toward its open point, have the same angle; nothing is returned.
        if (intersectionPoint != null) {
            SketchLine attachedToOpenSpotLine = intersectionPoint.getFirstLine();
            SketchPoint attachedToOpenSpotOtherPoint = attachedToOpenSpotLine.getOtherPoint(intersectionPoint);
            double openPointLineAngle = GeometryTools.getAngle(attachedToOpenSpotOtherPoint, intersectionPoint);

            SketchPoint draggingLineOtherPoint = draggedLine.getOtherPoint(draggedLine.getOpenPoint());
            double draggedLineAngle = GeometryTools.getAngle(draggingLineOtherPoint, draggedLine.getOpenPoint());

            if (openPointLineAngle == draggedLineAngle) {
                intersectionPoint = null;
            }
        }
    }

    @Override
    public void setIntersectionPoint(SketchPoint intersectionPoint) {
        this.intersectionPoint = intersectionPoint;
    }

    @Override
    public void updateProjection(float x, float y) {
        // Ignored after cancel until canSave resets the flag.
        if (!cancelled) {
            temporaryShape.setActive(true);
            SketchPoint startPoint = temporaryShape.getStartPoint();
            SketchLine firstLine = startPoint.getFirstLine();
            double lineAngle = GeometryTools.getAngle(startPoint, x, y);
            // The fifth argument is the direction from start to its previous line's far point, or
            // 0 when there is no previous line.
            projectPoint(startPoint,
                    firstLine,
                    GeometryTools.distanceBetweenTwoPoints(startPoint, x, y),
                    lineAngle,
                    (firstLine != null) ? GeometryTools.getAngle(startPoint, firstLine.getOtherPoint(startPoint)) : 0,
                    x, y);
            temporaryShape.getEndPoint().updateTo(projectedX, projectedY);
            // The snap is re-checked at the final end, since updateIntermediatePoint may have
            // moved the projection. It becomes null if that spot is no longer an open point.
            if (intersectionPoint != null)
                intersectionPoint = interactionManager.checkIfLocationIsOpenPoint(startPoint, temporaryShape.getEndPoint().getX(), temporaryShape.getEndPoint().getY());
        }
    }
}
