/*
 * Hit-tests touches and checks geometry for the sketch editor: which line, label, diagonal, point
 * or screen edge a touch lands on, whether lines overlap, and which diagonals may be offered for
 * measuring. Lines become thin Android Regions built from a quad Path, and overlap is found with
 * Region.op; proximity tests use GeometryTools distances. The path, rect and region fields are
 * scratch objects that each helper rewrites, so a result must be read before the next helper call.
 * Most queries read the shape from the view model given at construction, while
 * checkIfTouchIsInEdge and the diagonal update take their own arguments.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.util.ArrayList;
import java.util.List;

public class InteractionManager {
    Context context;

    SketchViewModel viewModel;
    /**
     * Half-widths from dimension resources: lineHalfWidth is the distance limit in
     * isTouchNearLine, and coloredHalfWidth is the band width in segmentTouchesPoint.
     */
    float lineHalfWidth;
    float coloredHalfWidth;
    float minAreaHalfSize;

    Rect pointRect = new Rect();
    RectF edgeRect = new RectF();
    Path path = new Path();
    Region lineRegion = new Region();
    Region otherLineRegion = new Region();
    /**
     * The clip covers the whole int range, so Region.setPath keeps the full path instead of
     * clipping it to an empty area.
     */
    Region clipRegion = new Region();
    private List<SketchPoint> linePoints = new ArrayList<>();

    public InteractionManager(Context context, SketchViewModel viewModel) {
        this.context = context;
        lineHalfWidth = this.context.getResources().getDimension(R.dimen.line_width) / 2;
        coloredHalfWidth = this.context.getResources().getDimension(R.dimen.line_colored_width) / 2;
        minAreaHalfSize = this.context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2;
        this.viewModel = viewModel;
        clipRegion.set(Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
    }

    /**
     * Both ends are shifted by (-h, -h) and (+h, +h) rather than across the line, so the band's
     * thickness depends on the line's direction. E.g. (0,0) to (10,0) with h = 2 gives corners
     * (-2,-2), (2,2), (12,2), (8,-2): a parallelogram 4 units tall.
     */
    private Path buildQuadPath(Path path, SketchPoint p1, SketchPoint p2, float halfWidth) {
        path.reset();
        path.moveTo(p1.getX() - halfWidth, p1.getY() - halfWidth);
        path.lineTo(p1.getX() + halfWidth, p1.getY() + halfWidth);
        path.lineTo(p2.getX() + halfWidth, p2.getY() + halfWidth);
        path.lineTo(p2.getX() - halfWidth, p2.getY() - halfWidth);
        path.close();
        return path;
    }

    private Region fillLineRegion(Region region, SketchLine line, float halfWidth) {
        return fillSegmentRegion(region, line.getStartPoint(), line.getEndPoint(), halfWidth);
    }

    /**
     * Fills region with the band around p1 to p2 and returns that same object; callers store the
     * reference back into the shared fields.
     */
    private Region fillSegmentRegion(Region region, SketchPoint p1, SketchPoint p2, float halfWidth) {
        path = buildQuadPath(path, p1, p2, halfWidth);
        region.setEmpty();
        region.setPath(path, clipRegion);
        return region;
    }

    /**
     * Square of side size centred on p, with each coordinate truncated toward zero to an int.
     */
    private void setPointRect(Rect r, SketchPoint p, float size) {
        r.set((int) (p.getX() - size / 2), (int) (p.getY() - size / 2),
                (int) (p.getX() + size / 2), (int) (p.getY() + size / 2));
    }

    private boolean isTouchNearLine(SketchLine line, float x, float y) {
        double distanceToSegment = GeometryTools.getDistanceToSegment(line.getStartPoint(), line.getEndPoint(), new SketchPoint(x, y));
        // The comparison is strict: a touch exactly lineHalfWidth from the segment is a miss.
        return distanceToSegment < lineHalfWidth;
    }

    private boolean doLinesIntersect(SketchLine lineOne, SketchLine lineTwo, float hitAreaRadius) {
        // A line is not tested against itself or against the line joined at either of its ends,
        // because joined lines share a point and their bands would overlap there.
        if (lineOne.equals(lineTwo) ||
                lineTwo.equals(lineOne.getStartPoint().getOtherLine(lineOne)) ||
                lineTwo.equals(lineOne.getEndPoint().getOtherLine(lineOne))) {
            return false;
        }
        lineRegion = fillLineRegion(lineRegion, lineOne, hitAreaRadius);
        otherLineRegion = fillLineRegion(otherLineRegion, lineTwo, hitAreaRadius);
        // op stores the intersection into lineRegion and returns true when the intersection is not
        // empty.
        return lineRegion.op(otherLineRegion, Region.Op.INTERSECT);
    }

    private boolean intersectsAnyLine(SketchLine line, List<SketchLine> lines) {
        boolean intersection = false;
        for (int i = 0; i < lines.size(); i++) {
            SketchLine lineFromList = lines.get(i);
            // For a measured or virtually measured line every entry is skipped, so the result is
            // false. Lines joined at either end are also skipped, and any other line counts only
            // if their 3-unit bands overlap.
            if (line.isMeasured() || line.isVirtualMeasured() ||
                    line.getStartPoint().getLineWherePointIsStart() == lineFromList ||
                    line.getStartPoint().getLineWherePointIsEnd() == lineFromList ||
                    line.getEndPoint().getLineWherePointIsStart() == lineFromList ||
                    line.getEndPoint().getLineWherePointIsEnd() == lineFromList ||
                    !doLinesIntersect(line, lineFromList, 3)) {
                continue;
            }
            intersection = true;
            break;
        }
        return intersection;
    }

    private boolean segmentCrossesLine(SketchPoint lineStart, SketchPoint lineEnd, SketchLine line, float halfWidth) {
        // The first line of lineStart is skipped, because the segment starts on it.
        if (line.equals(lineStart.getFirstLine())) {
            return false;
        }
        lineRegion = fillSegmentRegion(lineRegion, lineStart, lineEnd, halfWidth);
        otherLineRegion = fillLineRegion(otherLineRegion, line, halfWidth);
        return lineRegion.op(otherLineRegion, Region.Op.INTERSECT);
    }

    private boolean segmentTouchesPoint(SketchPoint lineStart, SketchPoint lineEnd, SketchPoint point) {
        lineRegion = fillSegmentRegion(lineRegion, lineStart, lineEnd, coloredHalfWidth);
        // The point square has side thermal_area_min_size / 2, so it reaches a quarter of that
        // size each way; e.g. a size of 40 gives a square reaching 10 on each side of the point.
        setPointRect(pointRect, point, context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2);
        return lineRegion.op(pointRect, Region.Op.INTERSECT);
    }


    private boolean hasMatchingRotationSense(boolean isClockwise, SketchLine draggedLine) {
        // Collects three points: the dragged line's start, the end of the line that starts at that
        // point, and the dragged line's end. If no line starts there, the check fails.
        linePoints.clear();
        linePoints.add(draggedLine.getStartPoint());
        SketchLine nextLine = draggedLine.getStartPoint().getLineWherePointIsStart();
        if (nextLine == null) {
            return false;
        } else {
            linePoints.add(nextLine.getEndPoint());
        }
        linePoints.add(draggedLine.getEndPoint());
        // The XOR is false when both senses agree, so the result is true only when the winding
        // matches isClockwise.
        boolean lineHasSameRotationSense = !(isClockwise ^ GeometryTools.checkRotationSense(linePoints));
        if (lineHasSameRotationSense) {
            return true;
        }
        return false;
    }

    private boolean isLabelTouched(SketchLine line, float x, float y) {
        // Tests the line's own label path; the touch coordinates are truncated to ints before
        // contains.
        Path path = line.getLabelPath();
        lineRegion.setEmpty();
        lineRegion.setPath(path, clipRegion);
        return lineRegion.contains((int) x, (int) y);
    }

    public boolean checkForIntersections(TemporaryShape temporaryShape) {
        //check if shape intersects itself
        for (int i = 0; i < viewModel.getSketch().getShape().getLines().size(); i++) {
            SketchLine lineA = viewModel.getSketch().getShape().getLines().get(i);
            for (int j = i + 1; j < viewModel.getSketch().getShape().getLines().size(); j++) {
                SketchLine lineB = viewModel.getSketch().getShape().getLines().get(j);
                if (lineA.getStartPoint().getConnectedLines().contains(lineB) && lineA.getEndPoint().getConnectedLines().contains(lineB)) {
                    continue;
                }
                // Returns at the first overlapping pair. If lineB has an open point, the answer is
                // inverted from segmentTouchesPoint: an overlap that reaches lineB's open point is
                // allowed, and any other overlap counts.
                if (doLinesIntersect(lineA, lineB, 1)) {
                    if (lineB.getOpenPoint() != null) {
                        return !segmentTouchesPoint(lineA.getStartPoint(), lineA.getEndPoint(), lineB.getOpenPoint());
                    }
                    return true;
                }
            }
        }

        //check if temporary shape intersects existing shape
        if (temporaryShape != null && temporaryShape.isActive()) {
            for (int i = 0; i < viewModel.getSketch().getShape().getLines().size(); i++) {
                SketchLine line = viewModel.getSketch().getShape().getLines().get(i);
                // Without an enabled intermediate point the temporary shape is one segment from
                // start to end; with one, it is two legs: start to intermediate and intermediate
                // to end.
                if (temporaryShape.getIntermediatePoint() == null || !temporaryShape.getIntermediatePoint().isEnabled()) {
                    if (!temporaryShape.getStartPoint().getFirstLine().equals(line)) {
                        if (segmentCrossesLine(temporaryShape.getStartPoint(), temporaryShape.getEndPoint(), line, 1)) {
                            // A crossing counts when the line has no open point, or when its open
                            // point is the temporary start point.
                            if (line.getOpenPoint() == null) {
                                return true;
                            } else if (temporaryShape.getStartPoint().equals(line.getOpenPoint())) {
                                return true;
                            }
                        }
                    }
                } else {
                    // On the first leg any crossing counts, with no open-point exception.
                    if (segmentCrossesLine(temporaryShape.getStartPoint(), temporaryShape.getIntermediatePoint(), line, 1)) {
                        return true;
                    }
                    if (segmentCrossesLine(temporaryShape.getIntermediatePoint(), temporaryShape.getEndPoint(), line, 1)) {
                        if (line.getOpenPoint() == null) {
                            return true;
                        } else if (temporaryShape.getStartPoint().equals(line.getOpenPoint())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public SketchLine checkIfLocationIsLine(float x, float y) {
        // The first match in list order wins; for each line the band is tested before its label.
        for (SketchLine line : viewModel.getSketch().getShape().getLines()) {
            if (isTouchNearLine(line, x, y)) {
                return line;
            }
            if (isLabelTouched(line, x, y)) {
                Log.d("Sketch", "Label Touched:" + line.getVectorDirection());
                return line;
            }
        }
        return null;
    }

    public SketchLine checkIfLocationIsLineOrDiagonal(float x, float y) {
        for (SketchLine line : viewModel.getSketch().getShape().getLines()) {
            if (isTouchNearLine(line, x, y)) {
                return line;
            }
            if (isLabelTouched(line, x, y)) {
                Log.d("Sketch", "Label Touched:" + line.getVectorDirection());
                return line;
            }
        }

        List<SketchLine> diagonals = viewModel.getSketch().getShape().getDiagonals();
        // Diagonals can only be hit when the shape is measured and the diagonal was marked
        // compatible by updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal.
        if (diagonals != null && viewModel.getSketch().getShape().isMeasured()) {
            for (int i = 0; i < diagonals.size(); i++) {
                SketchLine diagonal = diagonals.get(i);
                if (diagonal.isCompatibleDiagonal() && isTouchNearLine(diagonal, x, y)) {
                    return diagonal;
                }
            }
        }

        return null;
    }

    public SketchPoint checkIfLocationIsOpenPoint(SketchPoint dragStartPoint, float x, float y) {
        SketchPoint adjacentPoint = checkIfLocationIsPoint(dragStartPoint, x, y);
        if (adjacentPoint == null || dragStartPoint.equals(adjacentPoint)) {
            return null;
        }
        // An open point here is one with exactly one connected line.
        if (adjacentPoint.getConnectedLines().size() != 1) {
            return null;
        }
        return adjacentPoint;
    }

    public SketchPoint checkIfLocationIsPoint(SketchPoint dragStartPoint, float x, float y) {
        // The limit is half the thermal area minimum size and includes the boundary; the first
        // point in list order within it, other than dragStartPoint, is returned.
        float minSize = context.getResources().getDimension(R.dimen.thermal_area_min_size) / 2;
        for (SketchPoint point : viewModel.getSketch().getShape().getPoints()) {
            if (GeometryTools.distanceBetweenTwoPoints(point, x, y) <= minSize) {
                if (!point.equals(dragStartPoint)) {
                    return point;
                }
            }
        }
        return null;
    }

    /**
     * Also sets the view model's intersected flag from the magnifier rect, on every call. Strips
     * are tested left, bottom, right, top, so a corner touch goes to the earlier edge. edgeWidth is
     * the full strip width.
     */
    public Edge checkIfTouchIsInEdge(float x, float y, SketchViewModel viewModel) {
        float edgeWidth = context.getResources().getDimension(R.dimen.edge_touch_offset);
        float top = viewModel.getSketchVisibleRect().top;
        float left = viewModel.getSketchVisibleRect().left;
        float right = viewModel.getSketchVisibleRect().right;
        float bottom = viewModel.getSketchVisibleRect().bottom;
        viewModel.setIntersected(viewModel.getMagnifiersRect().contains(x, y));
        edgeRect.set(left, top, left + edgeWidth, bottom);
        if (edgeRect.contains(x, y)) {
            return Edge.Left;
        }
        // The bottom strip runs down to Integer.MAX_VALUE and the top strip starts at y = 0, so
        // touches beyond the rect still count. E.g. with rect left 0, top 100, right 1000, bottom
        // 1800 and edgeWidth 50, (500, 1900) gives Bottom and (500, 40) gives Top.
        edgeRect.set(left, bottom - edgeWidth, right, Integer.MAX_VALUE);
        if (edgeRect.contains(x, y)) {
            return Edge.Bottom;
        }
        edgeRect.set(right - edgeWidth, top, right, bottom);
        if (edgeRect.contains(x, y)) {
            return Edge.Right;
        }
        edgeRect.set(left, 0, right, top + edgeWidth);
        if (edgeRect.contains(x, y)) {
            return Edge.Top;
        }
        return null;
    }

    public boolean doLinesConnectedInPointHaveSameOrientation(SketchPoint point) {
        // Only the first two connected lines are compared; with fewer than two the result is
        // false. The angles are taken as (point, pointA) and (pointB, point), so the order of
        // arguments is reversed between them.
        if (point.getConnectedLines().size() > 1) {
            SketchLine lineA = point.getConnectedLines().get(0);
            SketchLine lineB = point.getConnectedLines().get(1);

            SketchPoint pointA = lineA.getOtherPoint(point);
            SketchPoint pointB = lineB.getOtherPoint(point);

            double angleA = GeometryTools.getAngle(point, pointA);
            double angleB = GeometryTools.getAngle(pointB, point);

            return GeometryTools.equality(angleA, angleB);
        }
        return false;
    }

    public enum Edge {Top, Left, Right, Bottom}

    public SketchLine updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(Sketch sketch, Context context, boolean setAsSelectedIfFound) {
        // Diagonals are created on first use and stored on the shape.
        if (sketch.getShape().getDiagonals() == null) {
            sketch.getShape().setDiagonals(SketchMeasurementAdjustManager.createDiagonals(sketch, context));
        }
        List<SketchLine> diagonals = sketch.getShape().getDiagonals();
        // Scanning starts just after the selected diagonal and wraps around; e.g. with 5 diagonals
        // and selected index 3 the order is 4, 0, 1, 2, 3.
        int diagonalStartIndex = sketch.getShape().getSelectedDiagonalIndex() + 1;
        // Needs at least one shape line; the first line's label side stands for the winding of the
        // whole shape.
        boolean isClockwiseRotation = sketch.getShape().getLines().get(0).isLabelToTheLeft();
        Log.d("Sketch is clockwise", String.valueOf(isClockwiseRotation));

        SketchLine firstNotMeasuredDiagonal = null;
        int measuredDiagonalsCount = 0;
        boolean isFirstNotMeasuredDiagonalFound = false;
        for (int i = 0; i < diagonals.size(); i++) {
            int index = (i + diagonalStartIndex) % diagonals.size();
            SketchLine diagonal = diagonals.get(index);
            // A diagonal is marked incompatible if it overlaps a shape line, winds the wrong way,
            // or is unmeasured when an unmeasured one was already taken. So at most one unmeasured
            // diagonal stays compatible. intersectsAnyLine is false for measured diagonals, so
            // they face only the rotation check.
            if (intersectsAnyLine(diagonal, sketch.getShape().getLines()) ||
                    !hasMatchingRotationSense(isClockwiseRotation, diagonal) ||
                    (!diagonal.isMeasured() && isFirstNotMeasuredDiagonalFound)) {
                diagonal.setCompatibleDiagonal(false);
                continue;
            }
            if (!diagonal.isMeasured()) {
                // The selected index changes only when asked, and then points at the unmeasured
                // diagonal taken in this scan.
                if (setAsSelectedIfFound) {
                    sketch.getShape().setSelectedDiagonalIndex(index);
                }
                firstNotMeasuredDiagonal = diagonal;
                isFirstNotMeasuredDiagonalFound = true;
            }
            if (diagonal.isMeasured()) {
                measuredDiagonalsCount += 1;
            }
            diagonal.setCompatibleDiagonal(true);
        }

        // Once enough diagonals are measured, the found unmeasured diagonal is not offered
        if (firstNotMeasuredDiagonal != null) {
            // Only compatible measured diagonals are counted. E.g. a 6-point shape with 3 of them,
            // or a 4-point shape with 1, withdraws the unmeasured diagonal and returns null.
            if (sketch.getShape().getPoints().size() > 4 && measuredDiagonalsCount == sketch.getShape().getPoints().size() - 3) {
                firstNotMeasuredDiagonal.setCompatibleDiagonal(false);
                firstNotMeasuredDiagonal = null;
            } else if (sketch.getShape().getPoints().size() == 4 && measuredDiagonalsCount == 1) {
                firstNotMeasuredDiagonal.setCompatibleDiagonal(false);
                firstNotMeasuredDiagonal = null;
            }
        }

        return firstNotMeasuredDiagonal;
    }
}
