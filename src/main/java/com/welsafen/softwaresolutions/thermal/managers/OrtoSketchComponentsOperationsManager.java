/*
 * Keeps a sketch's shape consistent while lines and points are added, removed and dragged. addLine
 * first merges the new line with a neighbour when interactionManager reports that the lines
 * meeting at one of its ends share an orientation. insertLine then puts it at the front or back of
 * the line list, orients it head-to-tail and registers it on both end points. addPoint and
 * removePoint edit only the shape's point list, and removeLine detaches a line from its points
 * before dropping it. dragLine moves a line perpendicular to itself while its ends slide along the
 * neighbouring lines, then calls itself once with a correction when a quadrant flips or a line
 * gets too short.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;

import java.util.List;

/**
 * Holds no sketch state of its own: context is used only to read the minimum line length, and
 * interactionManager only to test orientation at a point.
 */
public class OrtoSketchComponentsOperationsManager implements ISketchComponentsOperationsManager {
    private Context context;
    private InteractionManager interactionManager;

    public OrtoSketchComponentsOperationsManager(Context context, InteractionManager interactionManager) {
        this.context = context;
        this.interactionManager = interactionManager;
    }

    /**
     * Adds the line so the list stays a chain. A line touching the shape's first point, compared
     * by identity, goes to index 0, and any other line is appended. An empty list simply gets it
     * at index 0.
     */
    private void insertLine(Sketch sketch, SketchLine line) {
        List<SketchLine> lines = sketch.getShape().getLines();
        List<SketchPoint> points = sketch.getShape().getPoints();
        int insertTo = 0;
        if (lines.size() > 0) {
            if (line.getEndPoint() == points.get(0) || line.getStartPoint() == points.get(0))
                insertTo = 0;
            else
                insertTo = lines.size();

            // If the start point already has another line and that line also starts there, the two
            // would point away from each other. The new line's ends are then swapped to keep
            // start-to-end order along the chain; only the start point is checked.
            SketchLine secondLine = line.getStartPoint().getOtherLine(line);
            if (secondLine != null) {
                if (secondLine.getStartPoint().equals(line.getStartPoint())) {
                    SketchPoint temp = line.getStartPoint();
                    line.setStartPoint(line.getEndPoint());
                    line.setEndPoint(temp);
                }
            }
        }

        // The index was chosen before the swap, so swapping does not change where the line goes.
        lines.add(insertTo, line);
        // Registration is guarded with contains, so a line already attached at one end, as
        // changePoint does for the new end, is not added twice.
        if (!line.getStartPoint().getConnectedLines().contains(line))
            line.getStartPoint().getConnectedLines().add(line);
        if (!line.getEndPoint().getConnectedLines().contains(line))
            line.getEndPoint().getConnectedLines().add(line);

        // Runs after both connected lists are updated, so the label check sees the new line
        // attached at both ends.
        GeometryTools.checkLabelPlace(lines, points);
    }

    @Override
    public void addLine(Sketch sketch, SketchLine line) {
        // When the new line and the line already at its start share an orientation, the shared
        // point is redundant. It is dropped from the point list, the new line's start moves to the
        // far end of the existing line, and that line is removed, leaving one longer line.
        if (interactionManager.doLinesConnectedInPointHaveSameOrientation(line.getStartPoint())) {
            //Remove the point in the middle and merge the line attached to it into the new line
            removePoint(sketch, line.getStartPoint());
            // The neighbour must be read before changePoint, because afterwards
            // line.getStartPoint() is the far point rather than the shared one.
            SketchLine connectedLine = line.getStartPoint().getFirstLine();
            changePoint(line, line.getStartPoint(), connectedLine.getOtherPoint(line.getStartPoint()), true);
            // removeLine detaches the old neighbour from both its ends, so the far point is left
            // referencing the new line in place of the old one.
            removeLine(sketch, connectedLine);
        }

        // Same merge for the end point. It runs after the start merge, so a line drawn between two
        // collinear neighbours can absorb both.
        if (interactionManager.doLinesConnectedInPointHaveSameOrientation(line.getEndPoint())) {
            //Remove the point in the middle and merge the line attached to it into the new line
            removePoint(sketch, line.getEndPoint());
            SketchLine connectedLine = line.getEndPoint().getFirstLine();
            changePoint(line, line.getEndPoint(), connectedLine.getOtherPoint(line.getEndPoint()), true);
            removeLine(sketch, connectedLine);
        }
        // Insertion comes last so insertLine sees the final end points when choosing position and
        // orientation.
        insertLine(sketch, line);
    }

    @Override
    public void addPoint(Sketch sketch, SketchPoint point) {
        // A point not yet in the shape is placed next to the point its first line leads to. It is
        // prepended when that point is the shape's first and the shape has more than one point;
        // otherwise it is appended.
        if (!point.isPointInShape()) {
            SketchLine line = point.getFirstLine();
            SketchPoint lastPointInChain = (line != null) ? line.getOtherPoint(point) : null;

            if (sketch.getShape().getPoints().size() > 1 && sketch.getShape().getPoints().get(0).equals(lastPointInChain)) {
                sketch.getShape().getPoints().add(0, point);
            } else {
                sketch.getShape().getPoints().add(sketch.getShape().getPoints().size(), point);
            }
            // Marking the point makes a later call for the same point take the else branch instead
            // of inserting it twice.
            point.setPointInShape();
        } else {
            // Adding a point that is already in the shape closes the shape and makes it permanent.
            sketch.getShape().setClosed(true);
            sketch.getShape().setPermanent(true);
        }
    }

    @Override
    public void changePoint(SketchLine line, SketchPoint lastPoint, SketchPoint newPoint, boolean setPointInShape) {
        // Replaces lastPoint with newPoint on the line and registers the line on newPoint. The
        // line is not removed from lastPoint's connected list here.
        line.setCurrentPoint(lastPoint, newPoint);
        if (!newPoint.getConnectedLines().contains(line))
            newPoint.getConnectedLines().add(line);
    }

    /**
     * Moves draggedLine by the part of (_dx, _dy) perpendicular to it, sliding each end along the
     * line connected there. Returns true when the move stood as computed. If a neighbour or the
     * dragged line changes quadrant, or one gets shorter than line_minimum_lenght, it calls itself
     * once with a correcting offset and the flag set, and returns false.
     */
    @Override
    public boolean dragLine(SketchLine draggedLine, float _dx, float _dy, boolean isPointConnectedToIncorrectlyDraggedLine, boolean isDragButtonPressed) {
        float dx = _dx;
        float dy = _dy;
        double draggedLineGradientAngle = -GeometryTools.getAngle(draggedLine);

        //Project the drag vector onto the direction perpendicular to the dragged line
        double diagonalDirectionAngle = (float) Math.atan2(_dy, _dx);
        // With θ from GeometryTools.getAngle and φ the drag direction, cos(π/2 + θ − φ) equals
        // sin(φ − θ), so the product below is the signed drag component across the line. For a
        // line of angle 0 and a drag of (3, 4), the distance is 5, the factor 4/5 and the
        // perpendicular distance 4.
        float draggedLineDiagonalDragCos = (float) Math.cos(Math.PI / 2 - draggedLineGradientAngle - diagonalDirectionAngle);

        double draggedLineDiagonalDragDistance = Math.sqrt(Math.pow(_dx, 2) + Math.pow(_dy, 2));
        float draggedLineVerticalDraggingDistance = (float) (draggedLineDiagonalDragDistance * draggedLineDiagonalDragCos);

        // The perpendicular distance is turned back into a vector along (−sin θ, cos θ). The
        // angle-0 example gives dx = 0, dy = 4, so any drag along the line is discarded.
        dx = (float) (draggedLineVerticalDraggingDistance * Math.sin(draggedLineGradientAngle));
        dy = (float) (draggedLineVerticalDraggingDistance * Math.cos(draggedLineGradientAngle));

        // Each is the neighbour sharing that end, or null at an open end, where the end simply
        // moves by the perpendicular vector.
        SketchLine startPointConnectedLine = draggedLine.getStartPoint().getOtherLine(draggedLine);
        SketchLine endPointConnectedLine = draggedLine.getEndPoint().getOtherLine(draggedLine);

        // The start keeps its own delta because the end block below reads dx and dy as input and
        // then overwrites them, so the start block must run first.
        float startDx = dx;
        float startDy = dy;
        if (startPointConnectedLine != null) {
            float startPointDraggedLineGradient = (float) GeometryTools.getGradient(draggedLine);
            float startPointConnectedToDraggedLineGradient = (float) GeometryTools.getGradient(startPointConnectedLine);
            // The gradients are cast to float, but an infinite float stays infinite when widened,
            // so this vertical test still works.
            if (Double.isInfinite(startPointConnectedToDraggedLineGradient) || Double.isInfinite(startPointDraggedLineGradient)) { //if a gradient is infinite (vertical line) then calculations are made differently

                if (Double.isInfinite(startPointConnectedToDraggedLineGradient)) {
                    // A vertical neighbour forces the start to keep its x, so the whole
                    // perpendicular distance is taken along y, scaled by 1 / cos of the dragged
                    // line's angle.
                    startDx = 0;
                    startDy = (float) (draggedLineVerticalDraggingDistance / Math.cos(GeometryTools.getAngle(draggedLine)));
                } else {
                    if (Double.isInfinite(startPointDraggedLineGradient)) {
                        // With a vertical dragged line the perpendicular move is horizontal, so x
                        // moves by dx and y follows the neighbour's slope: dy = dx · tan(neighbour
                        // angle).
                        startDy = (float) (dx * Math.tan(GeometryTools.getAngle(startPointConnectedLine)));
                    }
                }

            } else { //if there are no vertical lines use normal: y=ax+b formula for calculation of square sketching
                // Otherwise the new start is where the dragged line, shifted by the perpendicular
                // vector, meets the unmoved neighbour, each given by a gradient and one point. The
                // delta is that intersection minus the current start.
                SketchPoint intersectionPoint = GeometryTools.findIntersection(startPointDraggedLineGradient, draggedLine.getStartPoint().getX() + dx, draggedLine.getStartPoint().getY() + dy, startPointConnectedToDraggedLineGradient, startPointConnectedLine.getStartPoint().getX(), startPointConnectedLine.getStartPoint().getY());

                startDx = intersectionPoint.getX() - draggedLine.getStartPoint().getX();
                startDy = intersectionPoint.getY() - draggedLine.getStartPoint().getY();
            }

        }

        // Same computation for the end, written straight into dx and dy.
        if (endPointConnectedLine != null) {
            float endPointDraggedLineGradient = (float) GeometryTools.getGradient(draggedLine);
            float endPointConnectedToDraggedLineGradient = (float) GeometryTools.getGradient(endPointConnectedLine);
            if (Double.isInfinite(endPointConnectedToDraggedLineGradient) || Double.isInfinite(endPointDraggedLineGradient)) { //if a gradient is infinite (vertical line) then calculations are made differently
                if (Double.isInfinite(endPointConnectedToDraggedLineGradient)) {
                    dx = 0;
                    dy = (float) (draggedLineVerticalDraggingDistance / Math.cos(GeometryTools.getAngle(draggedLine)));
                } else {
                    if (Double.isInfinite(endPointDraggedLineGradient)) {
                        dy = (float) (dx * Math.tan(GeometryTools.getAngle(endPointConnectedLine)));
                    }
                }
            } else {//if there are no vertical lines use normal: y=ax+b formula for calculation of sketching
                SketchPoint intersectionPoint = GeometryTools.findIntersection(endPointDraggedLineGradient, draggedLine.getEndPoint().getX() + dx, draggedLine.getEndPoint().getY() + dy, endPointConnectedToDraggedLineGradient, endPointConnectedLine.getStartPoint().getX(), endPointConnectedLine.getStartPoint().getY());

                dx = intersectionPoint.getX() - draggedLine.getEndPoint().getX();
                dy = intersectionPoint.getY() - draggedLine.getEndPoint().getY();
            }
        }
        /*Saving intial lines quadrants before we move the line*/
        byte initialStartPointQuadrant = (startPointConnectedLine != null) ? GeometryTools.getQuadrang(startPointConnectedLine) : 0;
        // Quadrants are read before updateBy so they can be compared after the move. A missing
        // neighbour counts as 0 both times and never registers a change.
        byte initialEndPointQuadrant = (endPointConnectedLine != null) ? GeometryTools.getQuadrang(endPointConnectedLine) : 0;
        byte initialDraggedLineQuadrant = GeometryTools.getQuadrang(draggedLine);

        // Both ends move only now, so every intersection above was computed from the original
        // positions.
        draggedLine.getStartPoint().updateBy(startDx, startDy);
        draggedLine.getEndPoint().updateBy(dx, dy);

        // The correction call passes true here, so it moves the line once and returns without
        // checking again, which limits recursion to one level.
        if (isPointConnectedToIncorrectlyDraggedLine) {
            return true;
        }
        /**
         * Calculating of line connected point rebalancing while we moving the line
         * If some lines who are connected to our line changed quadrant or became too short then we have to rebalance the points!
         */

        float adjX = 0, adjY = 0;
        boolean adjusted = false;

        /*Saving lines (which are connected to our draggable line) quadrants after we move our line */
        byte afterStartPointQuadrant = (startPointConnectedLine != null) ? GeometryTools.getQuadrang(startPointConnectedLine) : 0;
        byte afterEndPointQuadrant = (endPointConnectedLine != null) ? GeometryTools.getQuadrang(endPointConnectedLine) : 0;
        byte afterDraggableLineQuadrant = GeometryTools.getQuadrang(draggedLine);

        // A missing neighbour gets Float.MAX_VALUE, so the minimum-length checks below never
        // trigger for it.
        float startPointLineDistance = startPointConnectedLine != null ? GeometryTools.lineDistance(startPointConnectedLine) : Float.MAX_VALUE;
        float endPointLineDistance = endPointConnectedLine != null ? GeometryTools.lineDistance(endPointConnectedLine) : Float.MAX_VALUE;
        float draggableLineDistance = GeometryTools.lineDistance(draggedLine);

        // The minimum length is a dimension resource converted to whole pixels.
        float minLineLength = context.getResources().getDimensionPixelOffset(R.dimen.line_minimum_lenght);

        // Quadrant flips take priority; the length checks below run only when no quadrant changed.
        if ((afterStartPointQuadrant != initialStartPointQuadrant || afterEndPointQuadrant != initialEndPointQuadrant || afterDraggableLineQuadrant != initialDraggedLineQuadrant)) {
            adjusted = true;
            float distance = 0;
            double directionAngle = 0;


            /*StartPoint and dragged line rebalancing*/
            if (afterStartPointQuadrant != initialStartPointQuadrant) {
                // A flipped start neighbour asks for a move of its current length plus the
                // minimum, along that neighbour's angle.
                distance = startPointLineDistance + minLineLength;
                directionAngle = GeometryTools.getAngle(startPointConnectedLine);
            }

            /*EndPoint and dragged line rebalancing*/
            if (afterEndPointQuadrant != initialEndPointQuadrant) {
                // If both neighbours flipped, the larger required distance wins, together with its
                // line's angle.
                if (Math.abs(distance) < endPointLineDistance + minLineLength) {
                    distance = endPointLineDistance + minLineLength;
                    directionAngle = GeometryTools.getAngle(endPointConnectedLine);
                }
            }

            /*Both sides left and right  - rebalancing*/
            if (afterDraggableLineQuadrant != initialDraggedLineQuadrant) { //we need to change the direction of dragged line
                // A flipped dragged line ignores the neighbour distances and uses the corner
                // angles at both of its ends instead.
                double draggedLineAngle = GeometryTools.getAbsoluteAngle(draggedLine.getStartPoint(), draggedLine.getEndPoint());

                double dragLineStartConnectedLineAngle = 0;
                if (startPointConnectedLine != null) {
                    SketchPoint draglineStartPoint = draggedLine.getStartPoint();
                    SketchLine lineStartConnectedLine = draglineStartPoint.getOtherLine(draggedLine);
                    SketchPoint connectedLineOtherPoint = lineStartConnectedLine.getOtherPoint(draglineStartPoint);
                    dragLineStartConnectedLineAngle = GeometryTools.getAbsoluteAngle(connectedLineOtherPoint, draglineStartPoint, draggedLine.getEndPoint());
                }

                double dragLineEndConnectedLineAngle = 0;
                if (endPointConnectedLine != null) {
                    SketchPoint dragLineEndPoint = draggedLine.getEndPoint();
                    SketchLine dragLineEndConnectedLine = dragLineEndPoint.getOtherLine(draggedLine);
                    SketchPoint connectedLineOtherPoint = dragLineEndConnectedLine.getOtherPoint(dragLineEndPoint);
                    dragLineEndConnectedLineAngle = GeometryTools.getAbsoluteAngle(draggedLine.getStartPoint(), dragLineEndPoint, connectedLineOtherPoint);
                }
                //lines are left/right type
                double startPointLinetotal = 0, endPointLineTotal = 0;

                // 1 / tan is the cotangent of each corner angle. Moving a line perpendicular by h
                // while its ends slide along the neighbours changes its length by h times the sum
                // of the two cotangents, so dividing the wanted length change by that sum gives h.
                // A missing neighbour contributes 0.
                if (startPointConnectedLine != null)
                    startPointLinetotal = 1 / Math.tan(dragLineStartConnectedLineAngle);
                if (endPointConnectedLine != null)
                    endPointLineTotal = 1 / Math.tan(dragLineEndConnectedLineAngle);

                //dragged line left/right
                float distanceFromLine = (float) ((minLineLength + draggableLineDistance) / (startPointLinetotal + endPointLineTotal));

                // Only magnitudes come from the angle. Each component's sign is set opposite to
                // the original drag, so the correction pushes back against the movement, and a
                // zero drag component gives no correction on that axis.
                adjX = Math.abs((float) (distanceFromLine * Math.sin(draggedLineAngle))) * Math.signum(-_dx);
                adjY = Math.abs((float) (distanceFromLine * Math.cos(draggedLineAngle))) * Math.signum(-_dy);
            } else if (afterStartPointQuadrant != initialStartPointQuadrant || afterEndPointQuadrant != initialEndPointQuadrant) {
                // Only neighbours flipped: the correction runs along the chosen neighbour's angle,
                // again against the drag.
                adjX = (float) Math.abs(Math.cos(directionAngle) * distance) * Math.signum(-_dx);
                adjY = (float) Math.abs(distance * Math.sin(directionAngle)) * Math.signum(-_dy);
            }
        }

        if (!adjusted) {
            // With no flips, any line shorter than the minimum triggers a correction instead.
            if (startPointLineDistance < minLineLength || endPointLineDistance < minLineLength || draggableLineDistance < minLineLength) {
                adjusted = true;
                double directionAngle = 0;
                float distance = 0;
                if (startPointLineDistance < minLineLength) {
                    directionAngle = GeometryTools.getAngle(startPointConnectedLine);
                    // The start neighbour asks for its shortfall along its own angle.
                    distance = minLineLength - startPointLineDistance;
                }
                if (endPointLineDistance < minLineLength) {
                    // The end neighbour wins only if its shortfall is larger. Its distance is
                    // negated, so it runs the opposite way along its line, and unlike the flip
                    // branch no drag sign is applied.
                    if (distance < minLineLength - endPointLineDistance) {
                        distance = -(minLineLength - endPointLineDistance);
                        directionAngle = GeometryTools.getAngle(endPointConnectedLine);
                    }
                }

                // Short neighbours are handled here; the dragged line's own shortfall is corrected
                // only when both neighbours are long enough.
                if (startPointLineDistance < minLineLength || endPointLineDistance < minLineLength) {
                    adjX = (float) (Math.cos(directionAngle) * distance);
                    adjY = (float) (distance * Math.sin(directionAngle));
                } else {
                    if (draggableLineDistance < minLineLength) {
                        double dragLineAngle = GeometryTools.getAbsoluteAngle(draggedLine);
                        double dragLineStartConnectedLineAngle = 0;
                        if (startPointConnectedLine != null) {
                            SketchPoint dragLineStartPoint = draggedLine.getStartPoint();
                            SketchLine dragLineStartConnectedLine = dragLineStartPoint.getOtherLine(draggedLine);
                            SketchPoint connectedLineOtherPoint = dragLineStartConnectedLine.getOtherPoint(dragLineStartPoint);
                            dragLineStartConnectedLineAngle = GeometryTools.getAbsoluteAngle(connectedLineOtherPoint, dragLineStartPoint, draggedLine.getEndPoint());
                        }

                        double dragLineEndConnectedLineAngle = 0;
                        if (endPointConnectedLine != null) {
                            SketchPoint dragLineEndPoint = draggedLine.getEndPoint();
                            SketchLine dragLineEndConnectedLine = dragLineEndPoint.getOtherLine(draggedLine);
                            SketchPoint connectedLineOtherPoint = dragLineEndConnectedLine.getOtherPoint(dragLineEndPoint);
                            dragLineEndConnectedLineAngle = GeometryTools.getAbsoluteAngle(draggedLine.getStartPoint(), dragLineEndPoint, connectedLineOtherPoint);
                        }
                        //lines are left/right type
                        double startPointLinetotal = 0, endPointLineTotal = 0;
                        if (startPointConnectedLine != null)
                            startPointLinetotal = 1 / Math.tan(dragLineStartConnectedLineAngle);
                        if (endPointConnectedLine != null)
                            endPointLineTotal = 1 / Math.tan(dragLineEndConnectedLineAngle);

                        //dragged line left/right
                        distance = (float) ((minLineLength - draggableLineDistance) / (startPointLinetotal + endPointLineTotal));

                        // Same cotangent rule as above, now with the dragged line's shortfall as
                        // the wanted length change, pushed against the drag.
                        adjX = Math.abs((float) (Math.sin(dragLineAngle) * distance)) * Math.signum(-_dx);
                        adjY = Math.abs((float) (distance * Math.cos(dragLineAngle))) * Math.signum(-_dy);
                    }
                }
            }
        }

        if (adjusted) {
            // The correction goes through the same routine, so the ends again slide along the
            // neighbours. The false result tells the caller the drag was corrected.
            dragLine(draggedLine, adjX, adjY, true, false);
            return false;
        }

        return true;
    }


    @Override
    public void removeLine(Sketch sketch, SketchLine line) {
        // Detaches the line from both end points before removing it from the list. Its points stay
        // in the shape's point list.
        List<SketchLine> lines = sketch.getShape().getLines();
        line.getStartPoint().getConnectedLines().remove(line);
        line.getEndPoint().getConnectedLines().remove(line);
        lines.remove(line);
    }

    @Override
    public void removePoint(Sketch sketch, SketchPoint point) {
        // Only the point list changes; lines still referencing the point are untouched.
        sketch.getShape().getPoints().remove(point);
    }

}
