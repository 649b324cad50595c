/*
 * Answers hit tests on the thermal image: for a touch position it finds the sketch line, point,
 * spot, thermal area or area corner underneath, and it clamps positions inside a rectangle. The
 * sketch and current image rect come from the view model, and touch tolerances come from dimension
 * resources read on each call. The Path, RectF and Region fields are scratch objects overwritten
 * by each call, so calls must not overlap.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.entity.SketchThermalArea;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

import java.util.List;

public class ThermalImageryInteractionManager {

    private ThermalImageryViewModel viewModel;
    /**
     * Reused across calls instead of allocating per touch; bounds is overwritten by both the spot
     * check and the thermal area check.
     */
    Path path = new Path();
    RectF bounds = new RectF();
    Region region = new Region();
    Region clipRegion = new Region();
    Context context;

    public ThermalImageryInteractionManager(Context context, ThermalImageryViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    /**
     * A note_width x note_height box centered on the spot.
     */
    private void computeSpotBounds(SketchSpot spot, RectF bounds) {
        final float left = spot.getX() - context.getResources().getDimension(R.dimen.note_width) / 2.0f;
        final float top = spot.getY() - context.getResources().getDimension(R.dimen.note_height) / 2.0f;

        bounds.left = left;
        bounds.top = top;
        bounds.bottom = (top + context.getResources().getDimension(R.dimen.note_height));
        bounds.right = (left + context.getResources().getDimension(R.dimen.note_width));
    }

    /**
     * The area box grows by half of note_width on all four sides, vertically too. For example, an
     * area from 10 to 50 on both axes with note_width 20 becomes 0 to 60.
     */
    private void computeThermalAreaBounds(SketchThermalArea sketchThermalArea, RectF bounds) {
        bounds.left = sketchThermalArea.getPointTopLeft().getX() - context.getResources().getDimension(R.dimen.note_width) / 2.0f;
        bounds.top = sketchThermalArea.getPointTopLeft().getY() - context.getResources().getDimension(R.dimen.note_width) / 2.0f;
        bounds.bottom = (sketchThermalArea.getPointBottomRight().getY() + context.getResources().getDimension(R.dimen.note_width) / 2.0f);
        bounds.right = (sketchThermalArea.getPointBottomRight().getX() + context.getResources().getDimension(R.dimen.note_width) / 2.0f);
    }

    /**
     * Builds a four-cornered band around the segment, half of line_width to each side, and tests
     * the truncated touch position against it. The band is clipped to the current image rect, so
     * touches outside the image never hit.
     */
    private boolean isTouchingLine(SketchLine line, float x, float y) {
        float horizontal = context.getResources().getDimension(R.dimen.line_width) / 2.0f;
        float vertical = context.getResources().getDimension(R.dimen.line_width) / 2.0f;

        clipRegion.set(
                ((int) viewModel.getImageCurrentRect().left),
                ((int) viewModel.getImageCurrentRect().top),
                ((int) viewModel.getImageCurrentRect().right),
                ((int) viewModel.getImageCurrentRect().bottom)
        );

        // When the absolute getVectorDirection() exceeds 1, the band is widened along x only;
        // otherwise it is widened along y only.
        if (Math.abs(line.getVectorDirection()) > 1) {
            vertical = 0;
        } else {
            horizontal = 0;
        }

        path.reset();
        path.moveTo(
                line.getStartPoint().getX() - horizontal,
                line.getStartPoint().getY() - vertical);
        path.lineTo(
                line.getStartPoint().getX() + horizontal,
                line.getStartPoint().getY() + vertical);
        path.lineTo(
                line.getEndPoint().getX() + horizontal,
                line.getEndPoint().getY() + vertical);
        path.lineTo(
                line.getEndPoint().getX() - horizontal,
                line.getEndPoint().getY() - vertical);
        path.close();
        region.setPath(path, clipRegion);

        return region.contains((int) x, (int) y);
    }

    public boolean checkIfFingerIsInImage(float x, float y) {
        return viewModel.getImageCurrentRect().contains(x, y);
    }

    /**
     * Returns the first matching line in list order, or null.
     */
    public SketchLine checkIfLocationIsLine(float x, float y) {
        for (SketchLine line : viewModel.getSketch().getShape().getLines()) {

            if (isTouchingLine(line, x, y)) return line;
        }
        return null;
    }

    /**
     * A point counts when it lies within point_touch_radius. With a null line, any such point is
     * returned. Otherwise only a point whose first line equals the given line is returned, so
     * points without a first line are skipped.
     */
    public SketchPoint checkIfLocationIsPoint(float x, float y, SketchLine line) {
        for (SketchPoint point : viewModel.getSketch().getShape().getPoints()) {
            float distance = GeometryTools.distanceBetweenTwoPoints(point, x, y);
            if (distance <= context.getResources().getDimension(R.dimen.point_touch_radius)) {
                if (line == null) return point;
                if (point.getFirstLine() != null) {
                    if (point.getFirstLine().equals(line)) return point;
                }
            }
        }
        return null;
    }

    public SketchSpot checkIfLocationIsSpot(float x, float y) {
        List<SketchSpot> spots = viewModel.getSketch().getSpots();

        if (spots != null && !spots.isEmpty()) {
            // Scans from the end, so where boxes overlap, the spot with the highest index is
            // returned.
            for (int i = spots.size() - 1; i >= 0; --i) {
                computeSpotBounds(spots.get(i), bounds);
                if (bounds.contains(x, y)) {
                    return spots.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Among areas whose widened box contains the touch, returns the one with the nearest box
     * center; on equal distance the earlier area stays.
     */
    public SketchThermalArea checkIfLocationIsThermalArea(float x, float y) {
        SketchThermalArea res = null;
        float minDistance = Float.MAX_VALUE;
        for (SketchThermalArea thermal : viewModel.getSketch().getThermalAreas()) {
            computeThermalAreaBounds(thermal, bounds);
            if (bounds.contains(x, y)) {
                float dist = GeometryTools.distanceBetweenTwoPoints(bounds.centerX(), bounds.centerY(), x, y);
                if (dist < minDistance) {
                    minDistance = dist;
                    res = thermal;
                }
            }
        }
        return res;
    }

    /**
     * Returns the nearest of the area's points within point_touch_radius, or null when none is
     * that close.
     */
    public SketchSpot checkIfLocationIsThermalAreaCorner(float x, float y, SketchThermalArea thermal) {
        SketchSpot res = null;
        float minDistance = Float.MAX_VALUE;
        for (SketchSpot spot : thermal.getPointsList()) {
            float distance = GeometryTools.distanceBetweenTwoPoints(spot, x, y);
            if (distance <= context.getResources().getDimension(R.dimen.point_touch_radius)) {
                if (distance < minDistance) {
                    minDistance = distance;
                    res = spot;
                }
            }
        }
        return res;
    }

    public boolean checkIfThermalAreaSizeIsValid(SketchThermalArea thermal) {
        float height = thermal.getInitialHeight();
        float width = thermal.getInitialWidth();
        // Both sizes must be strictly greater than the minimum; a size equal to it fails.
        return height > context.getResources().getDimension(R.dimen.thermal_area_min_size) &&
                width > context.getResources().getDimension(R.dimen.thermal_area_min_size);
    }

    /**
     * Moves a position on or past an edge one unit inside it. With left 0 and right 100, -5
     * becomes 1 and 100 becomes 99, while 50 is unchanged.
     */
    public float checkImageBoundariesOnXAxis(float startX, RectF rect) {
        if (startX <= rect.left) {
            startX = rect.left + 1;
        } else if (startX >= rect.right) {
            startX = rect.right - 1;
        }
        return startX;
    }

    public float checkImageBoundariesOnYAxis(float startY, RectF rect) {
        if (startY <= rect.top) {
            startY = rect.top + 1;
        } else if (startY >= rect.bottom) {
            startY = rect.bottom - 1;
        }
        return startY;
    }

    public float getThermalAreaMinumumSize() {
        return context.getResources().getDimension(R.dimen.thermal_area_min_size);
    }

}
