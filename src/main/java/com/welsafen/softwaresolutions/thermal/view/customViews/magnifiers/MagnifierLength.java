/*
 * Draws a magnified inset of one or two sketch lines: a shadowed circle at the left holds the
 * lines rescaled to fit, and a rounded box to its right shows each line's length as text. A caller
 * picks the lines through one of the magnify overloads. Each overload rebuilds the shared lines
 * and points lists, sets the singleLine and degenerate flags and asks for a redraw. onDraw then
 * fits the minimal enclosing circle of those points into the circle whose size onSizeChanged took
 * from the view height. Both managers are injected in initialize, before any draw.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.geometrytools.Circle;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.geometrytools.MinimalEnclosingCircle;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MagnifierLength extends View {
    public MagnifierLength(Context context) {
        super(context);
        initialize();
    }

    public MagnifierLength(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MagnifierLength(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    /**
     * Lines to draw. Index 0 is the line being measured in single-line mode, or the primary line
     * in two-line mode.
     */
    List<SketchLine> lines;
    /**
     * Endpoints of every entry in lines with duplicates dropped through contains. They are the
     * input to the enclosing circle.
     */
    List<SketchPoint> points;
    /**
     * Together with the offsets, maps sketch coordinates into the magnifier circle: a point x
     * becomes x * scale - offsetX. The values are recomputed on each draw.
     */
    double scale;
    double offsetX;
    double offsetY;
    Circle enclosingCircle;
    /**
     * Centre and radius of the magnifier circle in view pixels, set only in onSizeChanged.
     */
    float centerX;
    float centerY;
    float radius;
    Paint permanentStroke;
    Paint permanentFill;
    Paint shadowFill;
    Paint primaryText;
    Paint primaryFill;
    Paint primaryStroke;
    Paint secondaryText;
    Paint secondaryFill;
    Paint secondaryStroke;
    Paint smallShadowFill;
    String firstLabel;
    String secondLabel;
    float margin;
    float shadowRadius;
    float shadowOffset;
    RectF bounds;
    /**
     * True after the single-line magnify overload, which switches onDraw to drawing neighbours and
     * a single label.
     */
    boolean singleLine = false;
    /**
     * Set by the single-line magnify overload when the neighbour slopes match. While it is true,
     * onDraw draws nothing.
     */
    boolean degenerate;

    /**
     * Rise over run in double arithmetic. A vertical segment gives an infinity rather than an
     * exception, and a zero-length segment gives NaN.
     */
    private double slope(SketchPoint p1, SketchPoint p2) {
        return (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
    }

    /**
     * Shared by every constructor. It injects the managers and then builds all paints once, so
     * onDraw only reads them. The software layer is set because shadow layers on shapes need
     * software rendering on many Android versions.
     */
    private void initialize() {
        WelsafenSketchApplication.component().inject(this);
        margin = getResources().getDimension(R.dimen.magnifier_margin);
        lines = new ArrayList<>();
        points = new ArrayList<>();
        shadowRadius = getResources().getDimension(R.dimen.dp2);
        shadowOffset = getResources().getDimension(R.dimen.dp085);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, shadowFill);
        shadowFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowFill.setColor(getResources().getColor(android.R.color.white));
        shadowFill.setStyle(Paint.Style.FILL);
        shadowFill.setShadowLayer(shadowRadius, 0, shadowOffset, getResources().getColor(R.color.magnifier_shadow));
        // Same white fill as shadowFill but with half the shadow radius and offset. It is used for
        // the label box.
        smallShadowFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallShadowFill.setColor(getResources().getColor(android.R.color.white));
        smallShadowFill.setStyle(Paint.Style.FILL);
        smallShadowFill.setShadowLayer(shadowRadius / 2.0f, 0, shadowOffset / 2.0f, getResources().getColor(R.color.magnifier_shadow));
        secondaryStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryStroke.setColor(getResources().getColor(R.color.magnifier_secondary_colour));
        secondaryStroke.setStyle(Paint.Style.STROKE);
        secondaryStroke.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));
        primaryStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryStroke.setColor(getResources().getColor(R.color.magnifier_primary_colour));
        primaryStroke.setStyle(Paint.Style.STROKE);
        primaryStroke.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));
        permanentStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        permanentStroke.setColor(getResources().getColor(R.color.permanent));
        permanentStroke.setStyle(Paint.Style.STROKE);
        permanentStroke.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));
        permanentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        permanentFill.setColor(getResources().getColor(R.color.permanent));
        permanentFill.setStyle(Paint.Style.FILL);
        secondaryFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryFill.setColor(getResources().getColor(R.color.magnifier_secondary_colour));
        secondaryFill.setStyle(Paint.Style.FILL);
        primaryFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryFill.setColor(getResources().getColor(R.color.magnifier_primary_colour));
        primaryFill.setStyle(Paint.Style.FILL);
        primaryText = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryText.setColor(getResources().getColor(R.color.magnifier_primary_colour));
        primaryText.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        primaryText.setStyle(Paint.Style.FILL_AND_STROKE);
        primaryText.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        secondaryText = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryText.setColor(getResources().getColor(R.color.magnifier_secondary_colour));
        secondaryText.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        secondaryText.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        secondaryText.setStyle(Paint.Style.FILL_AND_STROKE);
        bounds = new RectF();

    }

    /**
     * Returns false only while the last single-line magnify call flagged its neighbours. A view
     * with no lines yet still returns true.
     */
    public boolean isDrawing() {
        return !degenerate;
    }

    /**
     * Magnifies two lines for comparison: line1 becomes the primary line with the upper label, and
     * line2 the secondary one. Endpoints are deduplicated, so two lines sharing a vertex give
     * three points. No collinearity check runs in this overload, so degenerate is always cleared.
     */
    public void magnify(SketchLine line1, SketchLine line2) {
        lines.clear();
        points.clear();
        singleLine = false;
        degenerate = false;
        lines.add(line1);
        lines.add(line2);
        for (SketchLine line : lines) {
            if (!points.contains(line.getStartPoint())) {
                points.add(line.getStartPoint());
            }
            if (!points.contains(line.getEndPoint())) {
                points.add(line.getEndPoint());
            }
        }
        invalidate();
    }

    /**
     * Magnifies one line with up to three neighbours: the line ending at its start point, the line
     * starting at its end point, and the line starting at its start point. Each neighbour is added
     * only when it is present and is not the measured line.
     */
    public void magnify(SketchLine line, boolean checkCollinear) {
        lines.clear();
        points.clear();
        singleLine = true;
        degenerate = false;
        lines.add(line);
        if (line.getStartPoint().getLineWherePointIsEnd() != null && line.getStartPoint().getLineWherePointIsEnd() != lines.get(0)) {
            lines.add(line.getStartPoint().getLineWherePointIsEnd());
        }
        if (line.getEndPoint().getLineWherePointIsStart() != null && line.getEndPoint().getLineWherePointIsStart() != lines.get(0)) {
            lines.add(line.getEndPoint().getLineWherePointIsStart());
        }
        if (line.getStartPoint().getLineWherePointIsStart() != null && line.getStartPoint().getLineWherePointIsStart() != lines.get(0)) {
            lines.add(line.getStartPoint().getLineWherePointIsStart());
        }
        for (SketchLine l : lines) {
            if (!points.contains(l.getStartPoint())) {
                points.add(l.getStartPoint());
            }
            if (!points.contains(l.getEndPoint())) {
                points.add(l.getEndPoint());
            }
        }
        // Compare the absolute slopes of the neighbouring lines
        if (lines.size() == 3 && checkCollinear) {
            // Only the two neighbours are compared, not the measured line. Slopes 2 and -2 both
            // give 2, so the view is marked degenerate. Double.compare treats two NaN slopes as
            // equal.
            double m1 = slope(lines.get(1).getStartPoint(), lines.get(1).getEndPoint());
            double m2 = slope(lines.get(2).getStartPoint(), lines.get(2).getEndPoint());
            if (Double.compare(Math.abs(m1), Math.abs(m2)) == 0) {
                degenerate = true;
            }
        } else if (lines.size() == 2 && checkCollinear) {
            // With one neighbour, degenerate is set only for one horizontal and one vertical
            // segment. A horizontal segment gives abs slope 0, and a vertical one gives
            // abs(±Infinity) = +Infinity.
            double m1 = Math.abs(slope(lines.get(0).getStartPoint(), lines.get(0).getEndPoint()));
            double m2 = Math.abs(slope(lines.get(1).getStartPoint(), lines.get(1).getEndPoint()));
            if ((m1 == 0 && m2 == Double.POSITIVE_INFINITY) || (m1 == Double.POSITIVE_INFINITY && m2 == 0)) {
                degenerate = true;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first magnify call or while degenerate is set.
        if (!points.isEmpty() && !degenerate) {
            if (singleLine) {
                // The single-line box is one label height tall and centred vertically. It runs
                // from the circle's radius to the right edge less one stroke width, and the circle
                // is painted over its left part.
                bounds.set(radius, getHeight() / 2 - getResources().getDimension(R.dimen.line_measurement_label_height) / 2.0f, getWidth() - getResources().getDimension(R.dimen.magnifier_line_stroke_1), getHeight() / 2 + getResources().getDimension(R.dimen.line_measurement_label_height) / 2.0f);
            } else {
                // The two-line box reaches from one text size plus two strokes above centerX to
                // one text size below it, enough to hold both labels.
                bounds.set(radius, (centerX - secondaryText.getTextSize() - getResources().getDimension(R.dimen.magnifier_line_stroke_2) * 2), getWidth() - getResources().getDimension(R.dimen.magnifier_line_stroke_1), centerX + primaryText.getTextSize());
            }
            canvas.drawRoundRect(bounds, 10, 10, smallShadowFill);
            canvas.drawCircle(centerX, centerY, radius, shadowFill);
            // scale shrinks or grows the enclosing circle's radius to the view radius, and the
            // offsets move its centre onto (centerX, centerY). For example, radius 50 and
            // enclosing radius 100 give scale 0.5, so a point 100 px right of the enclosing centre
            // lands at centerX + 50.
            enclosingCircle = MinimalEnclosingCircle.makeCircle(points);
            scale = radius / enclosingCircle.r;
            offsetX = enclosingCircle.c.x * scale - centerX;
            offsetY = enclosingCircle.c.y * scale - centerY;
            if (singleLine) {
                // The label is the line's pixel length converted by the units manager and
                // formatted, as plain text, in the unit currently stored in preferences.
                firstLabel = MeasurementLabel.Builder.with(measurementUnitsManager.fromPixelsToMeasurement(GeometryTools.distanceBetweenTwoPoints(lines.get(0).getStartPoint().getX(), lines.get(0).getStartPoint().getY(), lines.get(0).getEndPoint().getX(), lines.get(0).getEndPoint().getY())), sharedPrefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
                // Neighbours are drawn first in the permanent colour, so the measured line at
                // index 0, drawn after them, stays on top.
                for (int i = 1; i < lines.size(); i++) {
                    canvas.drawLine((float) (lines.get(i).getStartPoint().getX() * scale - offsetX), (float) (lines.get(i).getStartPoint().getY() * scale - offsetY), (float) (lines.get(i).getEndPoint().getX() * scale - offsetX), (float) (lines.get(i).getEndPoint().getY() * scale - offsetY), permanentStroke);
                    canvas.drawCircle((float) (lines.get(i).getStartPoint().getX() * scale - offsetX), (float) (lines.get(i).getStartPoint().getY() * scale - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), permanentFill);
                    canvas.drawCircle((float) (lines.get(i).getEndPoint().getX() * scale - offsetX), (float) (lines.get(i).getEndPoint().getY() * scale - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), permanentFill);
                }
                canvas.drawLine((float) (lines.get(0).getStartPoint().getX() * scale - offsetX), (float) (lines.get(0).getStartPoint().getY() * scale - offsetY), (float) (lines.get(0).getEndPoint().getX() * scale - offsetX), (float) (lines.get(0).getEndPoint().getY() * scale - offsetY), secondaryStroke);
                canvas.drawCircle((float) (lines.get(0).getStartPoint().getX() * scale - offsetX), (float) (lines.get(0).getStartPoint().getY() * scale - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), secondaryFill);
                canvas.drawCircle((float) (lines.get(0).getEndPoint().getX() * scale - offsetX), (float) (lines.get(0).getEndPoint().getY() * scale - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), secondaryFill);
                // The label starts to the right of the circle after the margin, with its baseline
                // placed so the text sits about the vertical middle.
                canvas.drawText(firstLabel, radius * 2 + margin, getHeight() / 2 + secondaryText.getTextSize() / 2.0f - getResources().getDimension(R.dimen.magnifier_line_stroke_2), secondaryText);
            } else {
                // Index 0 gets primary paints and a label above the vertical middle. Every other
                // entry gets secondary paints and a label below it.
                for (SketchLine line : lines) {
                    if (lines.indexOf(line) == 0) {
                        firstLabel = MeasurementLabel.Builder.with(measurementUnitsManager.fromPixelsToMeasurement(GeometryTools.distanceBetweenTwoPoints(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY())), sharedPrefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
                        canvas.drawLine((float) (line.getStartPoint().getX() * scale - offsetX), (float) (line.getStartPoint().getY() * scale - offsetY), (float) (line.getEndPoint().getX() * scale - offsetX), (float) (line.getEndPoint().getY() * scale - offsetY), primaryStroke);
                        canvas.drawCircle((float) (line.getStartPoint().getX() * scale - offsetX), (float) (line.getStartPoint().getY() * scale - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), primaryFill);
                        canvas.drawCircle((float) (line.getEndPoint().getX() * scale - offsetX), (float) (line.getEndPoint().getY() * scale - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), primaryFill);
                        canvas.drawText(firstLabel, radius * 2 + margin, getHeight() / 2 - secondaryText.getTextSize() / 2.0f + getResources().getDimension(R.dimen.magnifier_line_stroke_2), primaryText);
                    } else {
                        secondLabel = MeasurementLabel.Builder.with(measurementUnitsManager.fromPixelsToMeasurement(GeometryTools.distanceBetweenTwoPoints(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY())), sharedPrefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
                        canvas.drawLine((float) (line.getStartPoint().getX() * scale - offsetX), (float) (line.getStartPoint().getY() * scale - offsetY), (float) (line.getEndPoint().getX() * scale - offsetX), (float) (line.getEndPoint().getY() * scale - offsetY), secondaryStroke);
                        canvas.drawCircle((float) (line.getStartPoint().getX() * scale - offsetX), (float) (line.getStartPoint().getY() * scale - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), secondaryFill);
                        canvas.drawCircle((float) (line.getEndPoint().getX() * scale - offsetX), (float) (line.getEndPoint().getY() * scale - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), secondaryFill);
                        canvas.drawText(secondLabel, radius * 2 + margin, getHeight() / 2 + primaryText.getTextSize() / 2.0f + getResources().getDimension(R.dimen.magnifier_line_stroke_2), secondaryText);
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The circle fills the height less the margin. Its centre is half the height on both axes,
        // so the circle sits against the left edge. height / 2 is integer division before
        // conversion, so a height of 101 gives 50.
        radius = (height - margin) / 2;
        centerX = height / 2;
        centerY = height / 2;
    }

}
