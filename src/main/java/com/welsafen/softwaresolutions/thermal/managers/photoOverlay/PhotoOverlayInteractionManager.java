/*
 * Hit-tests touch coordinates against the sketch held by the view model: sketch lines, note spots,
 * shape points and the current image rectangle, plus clamping of a coordinate into that rectangle.
 * Each check reads the current sketch from the view model on every call, scans its list in order
 * and returns the first match, or null when nothing is hit. The Path, RectF and two Region fields
 * are scratch objects reused on every call, so their contents only reflect the most recent check.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

import java.util.List;

public class PhotoOverlayInteractionManager {
    PhotoOverlayViewModel viewModel;
    Context context;
    Path path = new Path();
    RectF noteBounds = new RectF();
    Region lineRegion = new Region();
    Region imageRegion = new Region();

    public PhotoOverlayInteractionManager(Context context, PhotoOverlayViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    /**
     * Writes into the caller's rect a box note_width wide and note_height tall, centred on the
     * spot, instead of allocating a new one. For example, a spot at (100, 50) with width 40 and
     * height 20 gives left 80, top 40, right 120 and bottom 60.
     */
    private void calculateNoteRect(SketchSpot spot, RectF rect){
        float left = spot.getX() - context.getResources().getDimension(R.dimen.note_width) /2;
        float top = spot.getY() - context.getResources().getDimension(R.dimen.note_height) /2;
        rect.left=left;
        rect.top=top;
        rect.bottom = top + context.getResources().getDimension(R.dimen.note_height);
        rect.right = left + context.getResources().getDimension(R.dimen.note_width);
    }

    /**
     * Builds a quadrilateral band around the segment, widened by half the line_width dimension on
     * each side. It turns that band into a Region clipped to the image rectangle and tests the
     * touch against it.
     */
    private boolean isLineHit(SketchLine line, float x, float y) {
        float horizontal = 0; //horizontal adjustment
        float vertical = 0; //vertical adjustment
        float halfLineWidth = context.getResources().getDimension(R.dimen.line_width)/2;
        RectF rect = viewModel.getImageCurrentRect();
        imageRegion.set((int)rect.left,(int)rect.top,(int)rect.right,(int)rect.bottom);
        // When the absolute direction value exceeds 1, the band is widened along x. Otherwise it
        // is widened along y, so the band always has some thickness across the segment.
        if (Math.abs(line.getVectorDirection()) > 1) {
            horizontal = halfLineWidth;
        } else {
            vertical = halfLineWidth;
        }
        path.reset();
        path.moveTo(line.getStartPoint().getX() - horizontal, line.getStartPoint().getY() - vertical);
        path.lineTo(line.getStartPoint().getX() + horizontal, line.getStartPoint().getY() + vertical);
        path.lineTo(line.getEndPoint().getX() + horizontal, line.getEndPoint().getY() + vertical);
        path.lineTo(line.getEndPoint().getX() - horizontal, line.getEndPoint().getY() - vertical);
        path.close();

        // Clipping to the image region means any part of the band outside the image never
        // registers a hit.
        lineRegion.setPath(path, imageRegion);

        // The int casts truncate, so a touch at 10.9 is tested as pixel 10.
        return (lineRegion.contains((int)x,(int)y));
    }

    public boolean checkIfFingerIsInImage(float x, float y) {
        return viewModel.getImageCurrentRect().contains(x, y);
    }

    /**
     * Returns the first line in shape order whose band contains the touch, so where bands overlap,
     * the earlier line wins.
     */
    public SketchLine checkIfLocationIsLine(float x, float y) {
        List<SketchLine> lines = viewModel.getSketch().getShape().getLines();
        SketchLine selectedLine = null;
        for (SketchLine line : lines) {
            if (isLineHit(line, x, y)) {
                selectedLine = line;
                break;
            }
        }
        return selectedLine;
    }

    /**
     * Tests each spot's note box in list order, and the first spot whose box contains the touch
     * wins.
     */
    public SketchSpot checkIfLocationIsNote(float x, float y) {
        List<SketchSpot> spots = viewModel.getSketch().getSpots();
        SketchSpot selectedSpot = null;
        for (SketchSpot spot : spots) {
            calculateNoteRect(spot,noteBounds);
            if (noteBounds.contains(x, y)) {
                selectedSpot = spot;
                break;
            }
        }
        return selectedSpot;
    }

    /**
     * Accepts a point whose distance from the touch is at most point_touch_radius, an inclusive
     * bound. When a line is passed, only a point whose first line equals it qualifies, and points
     * with no first line are skipped.
     */
    public SketchPoint checkIfLocationIsPoint(float x, float y, SketchLine restrictToPointsConnectedCurrentLine) {
        SketchPoint foundPoint = null;
        List<SketchPoint> points = viewModel.getSketch().getShape().getPoints();
        for (SketchPoint point : points) {
            if (GeometryTools.distanceBetweenTwoPoints(point, x, y) <= context.getResources().getDimension(R.dimen.point_touch_radius)) {
                boolean connectedToCurrentLine = true;
                if (restrictToPointsConnectedCurrentLine != null)
                    connectedToCurrentLine = (point.getFirstLine() != null) && point.getFirstLine().equals(restrictToPointsConnectedCurrentLine);
                if (connectedToCurrentLine) {
                    foundPoint = point;
                    break;
                }
            }
        }
        return foundPoint;
    }

    /**
     * Pulls x strictly inside the rectangle, one unit from the edge. With left 0 and right 500, x
     * = -3 becomes 1, x = 500 becomes 499, and x = 250 is returned unchanged.
     */
    public float checkImageBoundariesOnXAxis(float x, RectF rect) {
        if (x <= rect.left) {
            x = rect.left + 1;
        } else if (x >= rect.right) {
            x = rect.right - 1;
        }
        return x;
    }

    /**
     * Applies the same rule on the vertical axis. A y on or beyond top becomes top + 1, and a y on
     * or beyond bottom becomes bottom - 1.
     */
    public float checkImageBoundariesOnYAxis(float y, RectF rect) {
        if (y <= rect.top) {
            y = rect.top + 1;
        } else if (y >= rect.bottom) {
            y = rect.bottom - 1;
        }
        return y;
    }
}
