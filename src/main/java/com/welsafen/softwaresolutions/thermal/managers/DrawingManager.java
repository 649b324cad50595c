/*
 * Draws a sketch's lines, points, fills, guides and measurement labels onto an Android Canvas, for
 * the live drawing screen, the line editing screen and shared images. drawSketchOnCanvas picks
 * drawEditLines for the two edit statuses and drawSketch for every other status, while
 * drawHtmlShare and the two drawInSharing overloads render a sketch for sharing. All methods share
 * one Paint and a set of reusable Rect, Region and Path objects, so each step sets the paint state
 * it needs and only one drawing call may run at a time. Labels are boxes rotated to each line and
 * placed beside its midpoint; drawnRegion collects the area of labels already drawn in a pass, so
 * a later label that would overlap is skipped or moved.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.TemporaryShape;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;

public class DrawingManager {

    /**
     * One paint shared by every method here, so each drawing step sets its own style, colour and
     * stroke width before drawing. Text size is the exception: drawMeasurementLabel uses whatever
     * size its caller set, so callers set it right before the label loop.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * Label box at the origin, sized to the current text plus padding; computeOffsetY reads its
     * height, so it must be set before that call.
     */
    private RectF labelRect = new RectF();
    /**
     * Receives the pixel bounds of the text being measured; label width, height and text baseline
     * are all derived from it.
     */
    private Rect textBounds = new Rect();
    /**
     * Area covered by the current label's rotated quad, rebuilt from the line's label path for
     * each label.
     */
    private Region labelRegion = new Region();
    /**
     * Scratch copy of drawnRegion: Region.op overwrites the region it is called on, so the overlap
     * test runs on this copy and drawnRegion keeps every label drawn so far.
     */
    private Region tempRegion = new Region();
    /**
     * Covers the short range, far past any screen. It serves as the clip for Region.setPath, so
     * label quads are never cut off wherever they land. (A rect over the whole int range would be
     * empty to Region, as its width overflows.)
     */
    private Region clipRegion = new Region(Short.MIN_VALUE, Short.MIN_VALUE, Short.MAX_VALUE, Short.MAX_VALUE);
    /**
     * Reused for each diagonal; the dash effect is applied when this path is drawn.
     */
    private Path diagonalPath = new Path();
    /**
     * Union of the quads of labels drawn in the current pass; each entry point empties it before
     * its labels so only labels from the same pass block each other.
     */
    private Region drawnRegion = new Region();
    /**
     * Reused outline for the filled shape, reset before it is rebuilt.
     */
    private Path shapePath = new Path();
    /**
     * Offscreen layer for the temporary fill, created the first time a fill is drawn with the
     * visible rect's size at that moment and then reused.
     */
    private Bitmap fillBitmap;
    private Canvas fillCanvas;
    /**
     * Dash pattern used only for diagonals in drawEditLines.
     */
    private DashPathEffect dashPathEffect;

    Context context;
    MeasurementUnitsManager measurementUnitsManager;
    SharedPrefsManager sharedPrefsManager;

    /**
     * Colour ints resolved once from resources in the constructor, so drawing never looks them up.
     */
    int permanentColor, temporaryColor, guidelineColor, permanentShapeColor, temporaryShapeColor, measuredLineColor, notMeasuredLineColor, selectedLineColor;

    @Inject
    public DrawingManager(Context context, MeasurementUnitsManager measUnits, SharedPrefsManager prefsManager) {
        // Keeps the context for resource lookups made on every draw and the two managers used for
        // unit conversion and the chosen measurement unit.
        this.context = context;
        this.measurementUnitsManager = measUnits;
        this.sharedPrefsManager = prefsManager;

        permanentColor = ContextCompat.getColor(this.context, R.color.permanent);
        temporaryColor = ContextCompat.getColor(this.context, R.color.temporary);
        guidelineColor = ContextCompat.getColor(this.context, R.color.guideline);

        permanentShapeColor = ContextCompat.getColor(this.context, R.color.permanent_shape);
        temporaryShapeColor = ContextCompat.getColor(this.context, R.color.temporary_shape);

        measuredLineColor = ContextCompat.getColor(this.context, R.color.measuring_line_measured);
        notMeasuredLineColor = ContextCompat.getColor(this.context, R.color.measuring_line_not_measured);
        selectedLineColor = ContextCompat.getColor(this.context, R.color.measuring_line_selected);

        // At most two fraction digits and no trailing separator, e.g. 3.14159 formats as 3.14 and
        // 3.0 as 3.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setDecimalSeparatorAlwaysShown(false);

        paint.setAntiAlias(true);
        // Initial text size only; drawSketch, drawShareLabel, drawHtmlShare and drawInSharing set
        // their own size before drawing text.
        paint.setTextSize(this.context.getResources().getDimension(R.dimen.text_size_share_sketch));
        // Centre alignment makes the x passed to drawText the middle of the text, which is why
        // labels pass labelRect.centerX().
        paint.setTextAlign(Paint.Align.CENTER);

        float dashLenght = this.context.getResources().getDimension(R.dimen.dash_line_width);
        // Dash and gap share one length, e.g. an 8 px dimension gives 8 px drawn then 8 px
        // skipped, starting at phase 0.
        dashPathEffect = new DashPathEffect(new float[]{dashLenght, dashLenght}, 0);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    /**
     * Draw label with measurement over a line
     *
     * @param canvas
     * @param sketch
     * @param line        Measured line
     * @param color       Label stroke color
     * @param markMeasure Connect number to the measure
     */
    private void drawMeasurementLabel(Canvas canvas, Sketch sketch, SketchLine line, int color, boolean markMeasure) {

        // Draws one label box and its text beside the line's midpoint, unless its area overlaps a
        // label already drawn in this pass; in that case nothing is drawn and drawnRegion is left
        // unchanged. Stroke colour and width are set first because the box frame uses them.
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_measurement_label_line_size));

        // A stored measurement is used as is; zero or a negative value falls back to the line's
        // pixel length converted by measurementUnitsManager, marked imprecise so the label is
        // built without the extra decimals.
        float measure = line.getMeasurement();
        boolean precise = true;
        if (measure <= 0) {
            measure = measurementUnitsManager.fromPixelsToMeasurement(GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint()));
            precise = false;
        }


        // With markMeasure the index is the line's one-based position in the shape's line list,
        // e.g. the third line gets 3; otherwise -1 is passed in place of an index.
        String measureToDraw = MeasurementLabel.Builder.with(measure, sharedPrefsManager.getCurrentMeasurementUnit())
                .setWithExtraDecimals(precise)
                .setIndex(markMeasure ? sketch.getShape().getLines().indexOf(line) + 1 : -1)
                .build()
                .getSpannedString()
                .toString();

        paint.getTextBounds(measureToDraw, 0, measureToDraw.length() != 0 ? measureToDraw.length() - 1 : 0, textBounds);

        // get dimensions from the text
        float labelWidth = textBounds.width() + context.getResources().getDimension(R.dimen.label_width_padding);
        // Padding is added to the measured text, e.g. text 80 px wide plus 20 px padding gives a
        // 100 px wide box.
        float labelHeight = textBounds.height() + context.getResources().getDimension(R.dimen.label_height_padding);

        // get style attributes
        float corners = context.getResources().getDimension(R.dimen.label_corner_radius);
        // Distance between the line and the near edge of the box.
        float offset = context.getResources().getDimension(R.dimen.label_offset);

        // The box is drawn at the origin; rotation and translation move it into place later.
        labelRect.set(0, 0, labelWidth, labelHeight);

        float offsetY;
        // Picks the side of the line; this choice matches computeOffsetY(line, false, offset). In
        // the box's own frame (y down) -offset puts its top edge offset below the midpoint, and
        // offset plus height puts its bottom edge offset above it.
        if (line.isLabelToTheLeft() ? !line.isPositive() : line.isPositive())
            offsetY = -offset;
        else
            offsetY = offset + labelRect.height();

        // find where is the center of the line
        float midY = (line.getStartPoint().getY() + line.getEndPoint().getY()) / 2;
        // The midpoint is the pivot for both the rotation and the quad corners.
        float midX = (line.getStartPoint().getX() + line.getEndPoint().getX()) / 2;
        // Math.atan returns between -π/2 and π/2, so the rotation stays between -90 and 90 degrees
        // and the text is never upside down; e.g. a direction of 1 gives 45 degrees.
        double angle = (Math.atan(line.getVectorDirection()));
        float rotation = (float) ((angle * 180) / Math.PI);

        // The negated angle's sine and cosine rotate the box's local offsets the same way
        // canvas.rotate(rotation) rotates the drawn box, so the quad lands over the drawn label.
        float sinus = (float) Math.sin(-angle);
        float cosinus = (float) Math.cos(-angle);

        // Top corners sit (height - offsetY) along the rotated vertical from the midpoint, and
        // half the width either side along the rotated horizontal. Example at angle 0, width 100,
        // height 30, offsetY -10: top left is (midX - 50, midY + 40).
        float toTheUpLeftX = midX + (-offsetY + labelRect.height()) * sinus - (labelRect.width() / 2) * cosinus;
        float toTheUpLeftY = midY + (-offsetY + labelRect.height()) * cosinus + (labelRect.width() / 2) * sinus;

        float toTheUpRightX = midX + (-offsetY + labelRect.height()) * sinus + (labelRect.width() / 2) * cosinus;
        float toTheUpRightY = midY + (-offsetY + labelRect.height()) * cosinus - (labelRect.width() / 2) * sinus;

        // Bottom corners are 1.3 heights back from the top ones. In the same example the bottom
        // edge is at midY + 1, so the quad spans midY + 1 to midY + 40, covering the box drawn at
        // midY + 10 to midY + 40 plus a 0.3 height margin on the line side.
        float toTheBottomLeftX = toTheUpLeftX - labelRect.height() * sinus * 1.3f;
        float toTheBottomLeftY = toTheUpLeftY - labelRect.height() * cosinus * 1.3f;

        float toTheBottomRightX = toTheUpRightX - labelRect.height() * sinus * 1.3f;
        float toTheBottomRightY = toTheUpRightY - labelRect.height() * cosinus * 1.3f;

        // The quad is written into the line's own label path, replacing the one from the previous
        // pass.
        line.getLabelPath().reset();
        line.getLabelPath().moveTo(toTheUpLeftX, toTheUpLeftY);
        line.getLabelPath().lineTo(toTheUpRightX, toTheUpRightY);
        line.getLabelPath().lineTo(toTheBottomRightX, toTheBottomRightY);
        line.getLabelPath().lineTo(toTheBottomLeftX, toTheBottomLeftY);
        line.getLabelPath().lineTo(toTheUpLeftX, toTheUpLeftY);
        line.getLabelPath().close();

        // Cleared before setPath so nothing from the previous label remains.
        labelRegion.setEmpty();
        // clipRegion spans the short range, so setPath keeps the entire label quad instead of
        // clipping it.
        labelRegion.setPath(line.getLabelPath(), clipRegion);

        // Copies drawnRegion into the scratch region so the following intersect leaves drawnRegion
        // intact.
        tempRegion.setEmpty();
        tempRegion.op(drawnRegion, Region.Op.UNION);

        // intersect areas if it is not drawn the rect
        if (!tempRegion.op(labelRegion, Region.Op.INTERSECT)) {
            // Reached only when op reports an empty intersection, i.e. no earlier label in this
            // pass covers any part of this quad.
            canvas.save();
            canvas.rotate(rotation, midX, midY);
            // The translation runs in the rotated frame, moving the box's origin half its width
            // left of the midpoint and offsetY up along the rotated vertical.
            canvas.translate(midX - labelRect.width() / 2, midY - offsetY);

            // A white fill first hides the line under the label, then the same rounded rect is
            // stroked in the label colour as a frame.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(labelRect, corners, corners, paint);

            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(labelRect, corners, corners, paint);

            paint.setStyle(Paint.Style.FILL);
            // The baseline sits half the spare height above the box bottom, e.g. a 30 px box with
            // 18 px text puts it at 24.
            canvas.drawText(measureToDraw, labelRect.centerX(), labelRect.bottom - (labelRect.height() - textBounds.height()) / 2, paint);
            canvas.restore();

            // Records the quad so later labels in this pass that overlap it are skipped.
            drawnRegion.op(labelRegion, Region.Op.UNION);
        }
    }

    /**
     * Draw the guide line for the line parameter
     *
     * @param canvas
     * @param line
     */
    private void drawGuideline(Canvas canvas, SketchLine line) {
        // extend the line far beyond both of its ends

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.guideline_width));
        // Draws the selected line's guide as a segment reaching far past both ends, using the
        // guideline width and colour.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(guidelineColor);

        // The small excess over 1 sets how far the guide reaches: the formulas below put its ends
        // about 100 line lengths past each end.
        float infinityAmount = 1 + 0.01f;
        SketchPoint startPoint = line.getStartPoint();
        SketchPoint endPoint = line.getEndPoint();
        // Simplifies to 101 × end - 100 × start; for a line from x 0 to x 10 that is 1010, i.e.
        // 100 lengths past the end.
        float startX = (startPoint.getX() - (endPoint.getX() * infinityAmount)) / (1 - infinityAmount);
        float startY = (startPoint.getY() - (endPoint.getY() * infinityAmount)) / (1 - infinityAmount);
        // Simplifies to 100 × start - 99 × end; for the same line that is -990, 99 lengths past
        // the start. A zero-length line gives both ends at the point itself.
        float endX = (startPoint.getX() - (endPoint.getX() * (2 - infinityAmount))) / (infinityAmount - 1);
        float endY = (startPoint.getY() - (endPoint.getY() * (2 - infinityAmount))) / (infinityAmount - 1);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    /**
     * Draw measure label for share screen
     *
     * @param canvas
     * @param line
     * @param lines
     * @param lineColor
     */
    private void drawShareLabel(Canvas canvas, SketchLine line, List<SketchLine> lines, int lineColor) {
        // Draws one share label, trying first the side computeOffsetY gives for below = false and
        // then the mirrored side; if both spots fail their checks the label is left out.
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_measurement_label_line_size_share));

        float labelHeight = context.getResources().getDimension(R.dimen.line_measurement_label_height_share);
        float corners = context.getResources().getDimension(R.dimen.line_measurement_label_corner_share);
        float offset = context.getResources().getDimension(R.dimen.line_measurement_label_offset_share);
        // Padding added to the text width to get the box width.
        float labelPadding = context.getResources().getDimension(R.dimen.html_share_label_padding); // padding around the label text

        // Pixel length of the line, used both for the unit fallback and to decide whether the full
        // text fits.
        float lineDistance = GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint());

        // Zero or a negative stored value falls back to the pixel length converted to units; extra
        // decimals follow isMeasured here.
        float measure = line.getMeasurement();
        if (measure <= 0) {
            measure = measurementUnitsManager.fromPixelsToMeasurement(lineDistance);
        }

        // The index is always the line's one-based position in the given list.
        String measureToDraw = MeasurementLabel.Builder.with(measure, sharedPrefsManager.getCurrentMeasurementUnit())
                .setIndex(lines.indexOf(line) + 1)
                .setWithExtraDecimals(line.isMeasured()).build()
                .getSpannedString()
                .toString();
        // Share labels set their own text size, so whatever the caller set is not used for them.
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_on_share_sketch));

        paint.getTextBounds(measureToDraw, 0, measureToDraw.length() - 1, textBounds);
        float labelWidth = textBounds.width() + labelPadding;

        // When the line is shorter than the label, only the index is shown, e.g. a 40 px line with
        // a 90 px label for the second line shows "#2", and the box is resized to that text.
        if (GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint()) < labelWidth) {
            measureToDraw = new String() + "#" + String.valueOf(lines.indexOf(line) + 1);
            paint.getTextBounds(measureToDraw, 0, measureToDraw.length() - 1, textBounds);
            labelWidth = textBounds.width() + labelPadding;
        }

        // Set before computeOffsetY, which reads this rect's height.
        labelRect.set(0, 0, labelWidth, labelHeight);

        // First try: the side used when below is false.
        float offsetY = computeOffsetY(line, false, offset);

        double angle = (Math.atan(line.getVectorDirection()));
        float rotation = (float) ((angle * 180) / Math.PI);

        float midY = (line.getStartPoint().getY() + line.getEndPoint().getY()) / 2;
        float midX = (line.getStartPoint().getX() + line.getEndPoint().getX()) / 2;

        float sinus = (float) Math.sin(-angle);
        float cosinus = (float) Math.cos(-angle);

        // Same rotated quad as in drawMeasurementLabel: top corners (height - offsetY) out along
        // the rotated vertical, bottom corners 1.3 heights back.
        float toTheUpLeftX = midX + (-offsetY + labelRect.height()) * sinus - (labelRect.width() / 2) * cosinus;
        float toTheUpLeftY = midY + (-offsetY + labelRect.height()) * cosinus + (labelRect.width() / 2) * sinus;

        float toTheUpRightX = midX + (-offsetY + labelRect.height()) * sinus + (labelRect.width() / 2) * cosinus;
        float toTheUpRightY = midY + (-offsetY + labelRect.height()) * cosinus - (labelRect.width() / 2) * sinus;

        float toTheBottomLeftX = toTheUpLeftX - labelRect.height() * sinus * 1.3f;
        float toTheBottomLeftY = toTheUpLeftY - labelRect.height() * cosinus * 1.3f;

        float toTheBottomRightX = toTheUpRightX - labelRect.height() * sinus * 1.3f;
        float toTheBottomRightY = toTheUpRightY - labelRect.height() * cosinus * 1.3f;

        line.getLabelPath().reset();
        line.getLabelPath().moveTo(toTheUpLeftX, toTheUpLeftY);
        line.getLabelPath().lineTo(toTheUpRightX, toTheUpRightY);
        line.getLabelPath().lineTo(toTheBottomRightX, toTheBottomRightY);
        line.getLabelPath().lineTo(toTheBottomLeftX, toTheBottomLeftY);
        line.getLabelPath().lineTo(toTheUpLeftX, toTheUpLeftY);
        line.getLabelPath().close();

        // Exactly one of these flags is true; the test below decides which placement is drawn.
        boolean fromTheTop = true;
        boolean fromTheBottom = false;

        // Rebuilds the label region from the quad just stored on the line.
        labelRegion.setEmpty();
        labelRegion.setPath(line.getLabelPath(), clipRegion);

        tempRegion.setEmpty();
        tempRegion.op(drawnRegion, Region.Op.UNION);

        // intersect areas if it is not drawn the rect
        if (tempRegion.op(labelRegion, Region.Op.INTERSECT) || GeometryTools.isRectIntersectingLine(labelRegion, lines)) {
            // The first spot overlaps an earlier label or crosses one of the lines, so the
            // mirrored side is tried instead.
            fromTheTop = false;
            fromTheBottom = true;
        }

        // First spot is clear: the box is drawn there and recorded in drawnRegion.
        if (fromTheTop) {
            canvas.save();
            canvas.rotate(rotation, midX, midY);
            canvas.translate(midX - labelRect.width() / 2, midY - offsetY);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(labelRect, corners, corners, paint);

            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(labelRect, corners, corners, paint);

            paint.setStyle(Paint.Style.FILL);
            // Subpixel text is switched on just for this text and switched off again so later text
            // on the shared paint is unaffected.
            paint.setSubpixelText(true);
            canvas.drawText(measureToDraw, labelRect.centerX(), labelRect.bottom - (labelRect.height() - textBounds.height()) / 2, paint);
            paint.setSubpixelText(false);
            canvas.restore();

            drawnRegion.op(labelRegion, Region.Op.UNION);

        } else if (fromTheBottom) {
            // Mirrored placement: the same steps as the first try, with computeOffsetY called with
            // below set to true.
            labelRect.set(0, 0, labelWidth, labelHeight);

            // Flips the side, e.g. where the first try returned offset + height this returns
            // -offset.
            offsetY = computeOffsetY(line, true, offset);
            angle = (Math.atan(line.getVectorDirection()));
            rotation = (float) ((angle * 180) / Math.PI);

            midY = (line.getStartPoint().getY() + line.getEndPoint().getY()) / 2;
            midX = (line.getStartPoint().getX() + line.getEndPoint().getX()) / 2;

            sinus = (float) Math.sin(-angle);
            cosinus = (float) Math.cos(-angle);

            toTheUpLeftX = midX + (-offsetY + labelRect.height()) * sinus - (labelRect.width() / 2) * cosinus;
            toTheUpLeftY = midY + (-offsetY + labelRect.height()) * cosinus + (labelRect.width() / 2) * sinus;

            toTheUpRightX = midX + (-offsetY + labelRect.height()) * sinus + (labelRect.width() / 2) * cosinus;
            toTheUpRightY = midY + (-offsetY + labelRect.height()) * cosinus - (labelRect.width() / 2) * sinus;

            toTheBottomLeftX = toTheUpLeftX - labelRect.height() * sinus * 1.3f;
            toTheBottomLeftY = toTheUpLeftY - labelRect.height() * cosinus * 1.3f;

            toTheBottomRightX = toTheUpRightX - labelRect.height() * sinus * 1.3f;
            toTheBottomRightY = toTheUpRightY - labelRect.height() * cosinus * 1.3f;

            line.getLabelPath().reset();
            line.getLabelPath().moveTo(toTheUpLeftX, toTheUpLeftY);
            line.getLabelPath().lineTo(toTheUpRightX, toTheUpRightY);
            line.getLabelPath().lineTo(toTheBottomRightX, toTheBottomRightY);
            line.getLabelPath().lineTo(toTheBottomLeftX, toTheBottomLeftY);
            line.getLabelPath().lineTo(toTheUpLeftX, toTheUpLeftY);
            line.getLabelPath().close();

            labelRegion.setEmpty();
            labelRegion.setPath(line.getLabelPath(), clipRegion);

            tempRegion.setEmpty();
            tempRegion.op(drawnRegion, Region.Op.UNION);

            // The mirrored spot is checked only against the lines; if it still crosses one, the
            // label is not drawn and not recorded, and the line's label path keeps this last quad.
            if (GeometryTools.isRectIntersectingLine(labelRegion, lines)) {
                return;
            }

            canvas.save();
            canvas.rotate(rotation, midX, midY);
            canvas.translate(midX - labelRect.width() / 2, midY - offsetY);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(labelRect, corners, corners, paint);

            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(labelRect, corners, corners, paint);

            // Fill and stroke thickens the text by the label stroke width, so text in this
            // placement is heavier than in the first.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setSubpixelText(true);
            canvas.drawText(measureToDraw, labelRect.centerX(), labelRect.bottom - (labelRect.height() - textBounds.height()) / 2, paint);
            paint.setSubpixelText(false);
            canvas.restore();

            drawnRegion.op(labelRegion, Region.Op.UNION);
        }
    }

    /**
     * Draw a circle in the chosen color with an specif size to the point in parameter
     *
     * @param canvas
     * @param point
     * @param circleColor Color of the point circle
     * @param circleSize  Size of the point circle
     */
    private void drawPointCircle(Canvas canvas, SketchPoint point, int circleColor, int circleSize) {
        // The radius is circleSize in pixels; the callers' casts truncate dimensions, e.g. 6.75
        // becomes 6.
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(circleColor);
        canvas.drawCircle(point.getX(), point.getY(), circleSize, paint);
    }

    /**
     * Draw the point in a color and with a size defined in the XM
     *
     * @param canvas
     * @param point
     * @param color  Color of the drawn point
     */
    private void drawPoint(Canvas canvas, SketchPoint point, int color) {
        // Radius comes from the regular point dimension; drawHtmlPoint uses the share dimension
        // instead.
        drawPointCircle(canvas, point, color, (int) context.getResources().getDimension(R.dimen.connection_are_colored_size));
    }

    /**
     * Draw a line between the two points with the width defined in the XML
     *
     * @param canvas
     * @param a
     * @param b
     */
    private void drawLineSegment(Canvas canvas, SketchPoint a, SketchPoint b) {
        // Uses the paint's current colour and style; callers set them before calling.
        drawColoredLine(canvas, a, b, (int) context.getResources().getDimension(R.dimen.line_colored_width));
    }

    /**
     * Draw a line between the two points with the current paint color and the given width
     *
     * @param canvas
     * @param a
     * @param b
     * @param lineWidth
     */
    private void drawColoredLine(Canvas canvas, SketchPoint a, SketchPoint b, int lineWidth) {
        // Only the width is set here, so the line takes whatever colour the caller left on the
        // paint.
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
    }


    /**
     * Draw guide to give a help of a specific point
     *
     * @param sketchViewModel
     * @param canvas          Canvas to draw the help
     */
    private void drawTemporaryGuidelines(SketchViewModel sketchViewModel, Canvas canvas) {
        // Draws full-length guides through the temporary shape's points, only while that shape is
        // active.
        TemporaryShape ts = sketchViewModel.getTemporaryShape();

        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.guideline_width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(guidelineColor);

        SketchPoint middle;
        SketchPoint end;

        middle = ts.getIntermediatePoint();
        end = ts.getEndPoint();

        if (ts.isActive()) {
            if (ts.getIntermediatePoint().isEnabled()) {
                // A steep start-to-intermediate segment gets a horizontal guide across the width
                // at the intermediate point's y; otherwise a vertical guide from the visible
                // rect's top to bottom at its x.
                if (isSteepAngle(ts.getStartPoint(), ts.getIntermediatePoint())) {
                    canvas.drawLine(0, middle.getY(), sketchViewModel.getSketchVisibleRect().width(), middle.getY(), paint);
                } else {
                    canvas.drawLine(middle.getX(), sketchViewModel.getSketchVisibleRect().top, middle.getX(), sketchViewModel.getSketchVisibleRect().bottom, paint);
                }
                // The same rule for the intermediate-to-end segment, placed at the end point.
                if (isSteepAngle(ts.getIntermediatePoint(), ts.getEndPoint())) {
                    canvas.drawLine(0, end.getY(), sketchViewModel.getSketchVisibleRect().width(), end.getY(), paint);
                } else {
                    canvas.drawLine(end.getX(), sketchViewModel.getSketchVisibleRect().top, end.getX(), sketchViewModel.getSketchVisibleRect().bottom, paint);
                }
            } else {
                // Without an enabled intermediate point the end point gets both a horizontal and a
                // vertical guide, crossing at it.
                canvas.drawLine(0, end.getY(), sketchViewModel.getSketchVisibleRect().width(), end.getY(), paint);
                canvas.drawLine(end.getX(), sketchViewModel.getSketchVisibleRect().top, end.getX(), sketchViewModel.getSketchVisibleRect().bottom, paint);
            }
        }
    }

    /**
     * Method that determines if the angle between the two points point, is horizontally steep or not
     *
     * @param sketchPointA Point in one end.
     * @param sketchPointB Point in one end
     * @return Whether the angle is horizontally steep or not
     */
    private boolean isSteepAngle(SketchPoint sketchPointA, SketchPoint sketchPointB) {
        // The absolute angle must lie strictly between 45 and 135, e.g. 60 and -100 count as
        // steep, while 45, 135 and 10 do not.
        double angle = Math.abs(GeometryTools.getAngleInDegrees(sketchPointA, sketchPointB));
        return angle > 45 && angle < 135;
    }

    /**
     * Check if at least one of the lines of a point is already measured
     *
     * @param p point
     * @return whether at least one line is already measured.
     */
    private boolean hasMeasuredLine(SketchPoint p) {
        // Stops at the first measured connected line; a point with no connected lines returns
        // false.
        for (SketchLine l : p.getConnectedLines()) {
            if (l.isMeasured())
                return true;
        }
        return false;
    }

    /**
     * Verify if the point received in a line param is between start and end of selected line
     *
     * @param p point to verify
     * @return true if point is in a selected line
     */
    private boolean isSelectedPoint(SketchViewModel sketchViewModel, SketchPoint p) {
        // True only when a line is selected and the point equals one of its ends; with no
        // selection every point is unselected.
        SketchLine selectedLine = sketchViewModel.getSelectedLine();
        return selectedLine != null && (p.equals(selectedLine.getStartPoint()) || p.equals(selectedLine.getEndPoint()));
    }

    /**
     * Draw a point with the size used in the HTML share
     *
     * @param canvas
     * @param point
     * @param color
     */
    private void drawHtmlPoint(Canvas canvas, SketchPoint point, int color) {
        drawPointCircle(canvas, point, color, (int) context.getResources().getDimension(R.dimen.connection_are_colored_size_html_share));
    }

    /**
     * Draws a normal point with an aura around it
     *
     * @param canvas
     * @param point      Point to be drawn
     * @param pointColor Color of the point
     * @param auraColor  Color of the aura
     */
    private void drawPointWithAura(Canvas canvas, SketchPoint point, int pointColor, int auraColor) {
        // The aura is a stroked ring whose centre radius is the point radius plus half the aura
        // width, so its inner edge meets the dot, e.g. radius 10 and aura 6 give a ring from 10 to
        // 16.
        drawPoint(canvas, point, pointColor);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(auraColor);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.aura_size));
        canvas.drawCircle(point.getX(), point.getY(), context.getResources().getDimension(R.dimen.connection_are_colored_size) + context.getResources().getDimension(R.dimen.aura_size) / 2, paint);
    }

    /**
     * Draw a line with the width used in the HTML share
     *
     * @param canvas
     * @param a
     * @param b
     */
    private void drawHtmlLine(Canvas canvas, SketchPoint a, SketchPoint b) {
        drawColoredLine(canvas, a, b, (int) context.getResources().getDimension(R.dimen.line_colored_width_html_share));
    }

    /**
     * Draw all elements in a Sketch during a DrawScreen activity
     *
     * @param sketchViewModel
     * @param canvas          Canvas to be drawn during the draw screen activity
     */
    private void drawSketch(SketchViewModel sketchViewModel, Canvas canvas) {
        // Paints in layers, each over the last: guides, scale, selected-line guide, temporary
        // segments, fill, shape lines, points, selected line, temporary points, then labels.
        int linesColor;

        // Guides go first so every later layer covers them.
        drawTemporaryGuidelines(sketchViewModel, canvas);

        List<SketchPoint> points = sketchViewModel.getSketch().getShape().getPoints();
        List<SketchLine> lines = sketchViewModel.getSketch().getShape().getLines();
        TemporaryShape temporaryShape = sketchViewModel.getTemporaryShape();


        // The scale frame is shown only while nothing is drawn yet: no active temporary shape and
        // no lines.
        if (!temporaryShape.isActive() && lines.isEmpty()) {
            drawScaleOnScreen(sketchViewModel, canvas);
        }

        //DRAWING GUIDE LINES
        if (sketchViewModel.getSelectedLine() != null) {
            // The selected line's extended guide is drawn before the lines so the line itself lies
            // on top.
            drawGuideline(canvas, sketchViewModel.getSelectedLine());
        }

        // Width, style and colour for the temporary segments, set together because drawLineSegment
        // uses only the current paint.
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_colored_width)); //SETTIING THE WIDTH TO THE NORMAL ONE
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(temporaryColor);
        if (temporaryShape.isActive()) {
            // With an enabled intermediate point the temporary shape is two segments through it;
            // otherwise one segment from start to end.
            if (temporaryShape.getIntermediatePoint() != null && temporaryShape.getIntermediatePoint().isEnabled()) {
                drawLineSegment(canvas, temporaryShape.getStartPoint(), temporaryShape.getIntermediatePoint());
                drawLineSegment(canvas, temporaryShape.getIntermediatePoint(), temporaryShape.getEndPoint());
            } else
                drawLineSegment(canvas, temporaryShape.getStartPoint(), temporaryShape.getEndPoint());
        }

        // The fill shows only while the shape is temporarily closed and either a temporary shape
        // is active or a line is selected.
        if (sketchViewModel.getSketch().getShape().isTemporaryClosed() && (temporaryShape.isActive() || sketchViewModel.getSelectedLine() != null)) {
            paint.setColor(temporaryShapeColor);
            paint.setStyle(Paint.Style.FILL);
            shapePath.reset();

            // Outline: every point in order, then the temporary shape's points, then back to the
            // last or first point; an empty point list leaves the path empty.
            if (points.size() > 0) {
                shapePath.moveTo(points.get(0).getX(), points.get(0).getY());
                for (int i = 1; i < points.size(); i++) {
                    shapePath.lineTo(points.get(i).getX(), points.get(i).getY());
                }
                if (temporaryShape.getEndPoint() != null) {
                    if (temporaryShape.getIntermediatePoint().isEnabled()) {
                        // When the temporary shape starts at the first point, a new subpath begins
                        // there, so the fill runs first point, intermediate, end, then last point.
                        if (points.get(0).equals(temporaryShape.getStartPoint()))
                            shapePath.moveTo(points.get(0).getX(), points.get(0).getY());

                        shapePath.lineTo(temporaryShape.getIntermediatePoint().getX(), temporaryShape.getIntermediatePoint().getY());
                        shapePath.lineTo(temporaryShape.getEndPoint().getX(), temporaryShape.getEndPoint().getY());
                    } else {
                        shapePath.lineTo(temporaryShape.getEndPoint().getX(), temporaryShape.getEndPoint().getY());
                    }
                }
                // Closes toward the last point when drawing started at the first point, otherwise
                // back to the first point.
                if (points.get(0).equals(temporaryShape.getStartPoint())) {
                    shapePath.lineTo(points.get(points.size() - 1).getX(), points.get(points.size() - 1).getY());
                } else {
                    shapePath.lineTo(points.get(0).getX(), points.get(0).getY());
                }
            }

            paint.setStyle(Paint.Style.FILL);

            // Created on first use at the visible rect's size and reused after, so the fill is cut
            // to that size.
            if (fillBitmap == null) {
                fillBitmap = Bitmap.createBitmap((int) sketchViewModel.getSketchVisibleRect().width(), (int) sketchViewModel.getSketchVisibleRect().height(), Bitmap.Config.ARGB_8888);
                fillCanvas = new Canvas(fillBitmap);
            }
            fillCanvas.save();
            // Reset the pixels to perform a real transparency
            fillCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);

            // CLEAR mode wiped last frame's pixels, so only this frame's outline is painted into
            // the layer.
            fillCanvas.drawPath(shapePath, paint);
            fillCanvas.restore();

            // The layer is drawn at 0, 0 with the same paint, whose alpha also applies to the
            // bitmap.
            canvas.drawBitmap(fillBitmap, 0, 0, paint);
        }

        // A temporarily closed shape draws all lines in the temporary colour; otherwise each line
        // picks its colour in the loop.
        linesColor = sketchViewModel.getSketch().getShape().isTemporaryClosed() ? temporaryColor : permanentColor;
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_colored_width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(linesColor);
        for (SketchLine line : lines) {
            // Open shapes colour each line by whether it is measured.
            if (!sketchViewModel.getSketch().getShape().isTemporaryClosed()) {
                paint.setColor(line.isMeasured() ? measuredLineColor : permanentColor);
            }

            drawLineSegment(canvas, line.getStartPoint(), line.getEndPoint());
        }
        // Restores the common colour after the loop changed it per line.
        paint.setColor(linesColor);

        int pointColor = 0;

        // While a point is dragged every point is drawn in the temporary colour, larger unless it
        // gets an aura.
        if (sketchViewModel.getCurrentStatus() == SketchViewModel.Status.DragPoint) {
            for (int i = 0; i < points.size(); i++) {
                SketchPoint point = points.get(i);
                pointColor = temporaryColor;
                // Open points get an aura unless they are the temporary shape's start point.
                if (point.isOpen() && !point.equals(temporaryShape.getStartPoint())) {
                    drawPointWithAura(canvas, point, pointColor, temporaryColor);
                } else {
                    drawPointCircle(canvas, point, pointColor, (int) context.getResources().getDimension(R.dimen.connection_are_colored_size_drag_point));
                }
            }
            // The dragged point's two lines are redrawn on top in the temporary colour, skipping
            // either that is null.
            if (sketchViewModel.getSelectedPoint() != null) {
                SketchPoint selectedPoint = sketchViewModel.getSelectedPoint();

                SketchLine lineInStart = selectedPoint.getLineWherePointIsStart();
                SketchLine lineInEnd = selectedPoint.getLineWherePointIsEnd();
                paint.setColor(temporaryColor);
                paint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_colored_width));
                if (lineInStart != null) {
                    drawLineSegment(canvas, lineInStart.getStartPoint(), lineInStart.getEndPoint());
                }
                if (lineInEnd != null) {
                    drawLineSegment(canvas, lineInEnd.getStartPoint(), lineInEnd.getEndPoint());
                }
            }
        } else {
            for (int i = 0; i < points.size(); i++) {
                SketchPoint point = points.get(i);

                // Precedence: selected line end, then any measured connected line, then the
                // permanent colour.
                pointColor = permanentColor;
                if (isSelectedPoint(sketchViewModel, point))
                    pointColor = selectedLineColor;
                else if (hasMeasuredLine(point))
                    pointColor = measuredLineColor;

                // A temporarily closed shape overrides all of the above with the temporary colour.
                if (sketchViewModel.getSketch().getShape().isTemporaryClosed())
                    pointColor = temporaryColor;

                // Open points other than the temporary start point get a ring in the temporary
                // colour.
                if (point.isOpen() && !point.equals(temporaryShape.getStartPoint())) {
                    drawPointWithAura(canvas, point, pointColor, temporaryColor);
                } else {
                    drawPoint(canvas, point, pointColor);
                }
            }
        }

        // The selected line and its end points are redrawn on top in the temporary colour so they
        // stand out.
        if (sketchViewModel.getSelectedLine() != null) {
            paint.setColor(temporaryColor);
            paint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_colored_width));
            drawLineSegment(canvas, sketchViewModel.getSelectedLine().getStartPoint(), sketchViewModel.getSelectedLine().getEndPoint());
            paint.setStrokeWidth(context.getResources().getDimension(R.dimen.connection_are_colored_size));
            drawPoint(canvas, sketchViewModel.getSelectedLine().getStartPoint(), temporaryColor);
            drawPoint(canvas, sketchViewModel.getSelectedLine().getEndPoint(), temporaryColor);
        }

        paint.setStyle(Paint.Style.FILL);
        // Temporary shape points come last among points so they cover any shape point beneath
        // them; the end point gets a guideline-coloured ring.
        if (temporaryShape.isActive()) {
            if (temporaryShape.getIntermediatePoint().isEnabled()) {
                drawPoint(canvas, temporaryShape.getStartPoint(), temporaryColor);
                drawPoint(canvas, temporaryShape.getIntermediatePoint(), temporaryColor);
            } else {
                drawPoint(canvas, temporaryShape.getStartPoint(), temporaryColor);
            }
            drawPointWithAura(canvas, temporaryShape.getEndPoint(), temporaryColor, guidelineColor);
        }

        // Labels use the temporary colour only while the shape is temporarily closed and a
        // temporary shape is active.
        linesColor = sketchViewModel.getSketch().getShape().isTemporaryClosed() && temporaryShape.isActive() ? temporaryColor : permanentColor;

        // Emptied so labels compete only with labels from this frame; the text size is set here
        // because the scale drawing may have changed it.
        drawnRegion.setEmpty();
        paint.setTextSize(context.getResources().getDimension(R.dimen.guideline_text_size));

        // Labels are drawn in list order, so when two overlap the earlier line keeps its label.
        for (int i = 0; i < lines.size(); i++)
            drawMeasurementLabel(canvas, sketchViewModel.getSketch(), lines.get(i), linesColor, false);
    }

    /**
     * Draw all elements of a sketch during the Edit line Activity
     *
     * @param canvas Canvas to be drawn during the edit line activity
     */
    private void drawEditLines(SketchViewModel sketchViewModel, Canvas canvas) {
        // Draws lines coloured by state, compatible diagonals dashed, then points; no labels are
        // drawn here.
        List<SketchPoint> points = sketchViewModel.getSketch().getShape().getPoints();
        List<SketchLine> lines = sketchViewModel.getSketch().getShape().getLines();
        List<SketchLine> diagonals = sketchViewModel.getSketch().getShape().getDiagonals();
        int linesColor = 0;
        // Selected overrides measured, which overrides not measured.
        for (SketchLine l : lines) {
            if (l.isMeasured()) {
                linesColor = measuredLineColor;
            } else {
                linesColor = notMeasuredLineColor;
            }
            if (l.equals(sketchViewModel.getSelectedLine()))
                linesColor = selectedLineColor; //PAINTING SELECTED LINE IN AN DIFFERENT COLOR
            paint.setColor(linesColor);
            drawLineSegment(canvas, l.getStartPoint(), l.getEndPoint());
        }

        // Diagonals show only when the list exists and the whole shape is measured; incompatible
        // ones are skipped.
        if (diagonals != null && sketchViewModel.getSketch().getShape().isMeasured()) {
            for (int i = 0; i < diagonals.size(); i++) {
                SketchLine diagonal = diagonals.get(i);
                if (diagonal.isCompatibleDiagonal()) {
                    // A diagonal counts as measured only when its measurement is not virtual;
                    // otherwise it uses the permanent colour.
                    if (diagonal.isMeasured() && !diagonal.isVirtualMeasured()) {
                        linesColor = measuredLineColor;
                    } else {
                        linesColor = permanentColor;
                    }
                    if (diagonal.equals(sketchViewModel.getSelectedLine()))
                        linesColor = selectedLineColor;
                    // The dash effect stays on the shared paint until it is cleared after the
                    // loop.
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setPathEffect(dashPathEffect);
                    paint.setColor(linesColor);
                    diagonalPath.reset();
                    diagonalPath.moveTo(diagonal.getStartPoint().getX(), diagonal.getStartPoint().getY());
                    diagonalPath.lineTo(diagonal.getEndPoint().getX(), diagonal.getEndPoint().getY());
                    canvas.drawPath(diagonalPath, paint);
                }
            }
        }


        // Clears the dash effect so later lines on the shared paint are solid.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.connection_are_colored_size));
        paint.setColor(linesColor);
        for (int i = 0; i < points.size(); i++) { //DRAWING THE ALL THE POINTS IN ONE LOOP
            SketchPoint point = points.get(i);
            // Same precedence as the lines: selected, then measured, then not measured.
            int colorToTransmit = isSelectedPoint(sketchViewModel, point) ? selectedLineColor : hasMeasuredLine(point) ? measuredLineColor : notMeasuredLineColor;
            drawPoint(canvas, point, colorToTransmit);
        }
    }

    /**
     * Returns the y offset needed to translate a given label
     *
     * @param line   The line the label is associated to
     * @param below  If the label goes below of above the line
     * @param offset The applied offset
     * @return The y offset needed to translate a given label
     */
    public float computeOffsetY(SketchLine line, boolean below, float offset) {
        // Picks the side of the line for a label: offset plus the current labelRect height, or
        // -offset.
        boolean labelToTheLeft = line.isLabelToTheLeft();
        boolean positiveLine = line.isPositive();

        boolean normal;
        // Above the line, the side depends on both flags, e.g. a label to the left of a positive
        // line gets offset plus height.
        if (!below) {
            normal = labelToTheLeft ? positiveLine : !positiveLine;
        } else {
            // Below inverts the choice, e.g. the same line now gets -offset.
            normal = labelToTheLeft ? !positiveLine : positiveLine;
        }

        // Example: offset 10 and a 30 px tall labelRect return 40 or -10.
        return normal ? offset + labelRect.height() : -offset;
    }

    /**
     * Draw a sketch as it is represented on the share view on the canvas received as a param
     *
     * @param canvas Canvas where we want to perform the drawing
     */
    public void drawHtmlShare(Sketch sketch, Canvas canvas) {
        // Renders a sketch for the share page: fill when closed, lines, points, then labels placed
        // by drawShareLabel.
        List<SketchPoint> points = sketch.getShape().getPoints();
        List<SketchLine> lines = sketch.getShape().getLines();
        // Changes the shared unit value on measurementUnitsManager, which later conversions and
        // drawScaleOnScreen also read.
        measurementUnitsManager.setUnitValue(sketch.getUnit());
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_html_share_sketch));

        // Emptied so share labels are checked only against each other.
        drawnRegion.setEmpty();

        // A closed shape is filled first with the points in order so lines and points cover it.
        if (sketch.getShape().isClosed()) {
            shapePath.reset();
            paint.setStyle(Paint.Style.FILL);

            paint.setColor(context.getResources().getColor(R.color.background_html_fill));

            shapePath.moveTo(points.get(0).getX(), points.get(0).getY());

            for (int i = 1; i < points.size(); i++)
                shapePath.lineTo(points.get(i).getX(), points.get(i).getY());

            shapePath.close();

            canvas.drawPath(shapePath, paint);
        }

        int linesColor = 0;
        // Each line picks its colour from whether it is measured; the share width comes from
        // drawHtmlLine.
        for (SketchLine l : lines) {
            linesColor = l.isMeasured() ? measuredLineColor : permanentColor;
            paint.setColor(linesColor);
            drawHtmlLine(canvas, l.getStartPoint(), l.getEndPoint());
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.connection_are_colored_size));
        paint.setColor(linesColor);
        // Points use the measured colour when any connected line is measured.
        for (int i = 0; i < points.size(); i++) {
            SketchPoint point = points.get(i);
            drawHtmlPoint(canvas, point, hasMeasuredLine(point) ? measuredLineColor : permanentColor);
        }

        // Labels come last so they sit above lines and points; each is checked against all lines.
        for (SketchLine l : lines)
            drawShareLabel(canvas, l, lines, permanentColor);
    }

    /**
     * Draw a sketch as it is represented on the share view on the canvas received as a param
     *
     * @param canvas Canvas where we want to perform the drawing
     */
    public void drawInSharing(Sketch sketch, Canvas canvas) {
        // Renders a sketch for sharing with numbered labels drawn by drawMeasurementLabel.
        List<SketchPoint> points = sketch.getShape().getPoints();
        List<SketchLine> lines = sketch.getShape().getLines();
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_share_sketch));

        drawnRegion.setEmpty();

        int linesColor = 0;

        for (SketchLine l : lines) {
            linesColor = l.isMeasured() ? measuredLineColor : permanentColor;
            paint.setColor(linesColor);
            drawLineSegment(canvas, l.getStartPoint(), l.getEndPoint());
            // The label is drawn right after its line, so a later line can be drawn across an
            // earlier label.
            drawMeasurementLabel(canvas, sketch, l, permanentColor, true);
        }

        // Points are drawn after all lines and labels, each coloured by whether a connected line
        // is measured.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.connection_are_colored_size)); //SETTIING THE WIDTH TO THE NORMAL ONE
        paint.setColor(linesColor);
        for (int i = 0; i < points.size(); i++) {
            SketchPoint point = points.get(i);
            drawPoint(canvas, point, hasMeasuredLine(point) ? measuredLineColor : permanentColor);
        }
    }

    /**
     * Draw a sketch as it is represented on the share view on the canvas received as a param
     *
     * @param canvas Canvas where we want to perform the drawing
     */
    public void drawInSharing(SketchViewModel sketchViewModel, Canvas canvas) {
        // Same drawing as the Sketch overload, taking the sketch from the view model.
        List<SketchPoint> points = sketchViewModel.getSketch().getShape().getPoints();
        List<SketchLine> lines = sketchViewModel.getSketch().getShape().getLines();
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_share_sketch));

        drawnRegion.setEmpty();

        int linesColor = 0;

        for (SketchLine l : lines) {
            linesColor = l.isMeasured() ? measuredLineColor : permanentColor;
            paint.setColor(linesColor);
            drawLineSegment(canvas, l.getStartPoint(), l.getEndPoint());
            drawMeasurementLabel(canvas, sketchViewModel.getSketch(), l, permanentColor, true);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.connection_are_colored_size)); //SETTIING THE WIDTH TO THE NORMAL ONE
        paint.setColor(linesColor);
        for (int i = 0; i < points.size(); i++) {
            SketchPoint point = points.get(i);
            drawPoint(canvas, point, hasMeasuredLine(point) ? measuredLineColor : permanentColor);
        }
    }

    /**
     * Method used to draw the scale on the DrawScreen when starting a new sketch
     *
     * @param sketchViewModel
     * @param canvas
     */
    public void drawScaleOnScreen(SketchViewModel sketchViewModel, Canvas canvas) {
        // The frame spans from the sketch rect's top to its bottom plus the results shadow height.
        int minY = (int) sketchViewModel.getSketchSizeRect().top;
        int maxY = (int) sketchViewModel.getSketchSizeRect().bottom + sketchViewModel.getResultsShadowHeight();

        int minX = 0;
        // Horizontally the frame covers the full canvas width.
        int maxX = canvas.getWidth();

        // The scale frame's colour. The help message below uses the guidelineColor field
        // instead.
        int scaleColor = context.getResources().getColor(R.color.scale_margin_color);

        //Show active state
        if (sketchViewModel.isUserAMonkeyAndPinching()) {
            // While isUserAMonkeyAndPinching reports true, the frame and numbers use the temporary
            // colour.
            scaleColor = temporaryColor;
        }

        this.paint.setColor(scaleColor);
        int lineWidth = (int) context.getResources().getDimension(R.dimen.scale_margin);
        // Integer half of the stroke, e.g. 5 for an 11 px stroke.
        int halfLineWidth = lineWidth / 2;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(lineWidth);

        // Border inset by half the stroke width
        int borderTop = minY + halfLineWidth;
        // The stroke is centred on these edges, so insetting by half keeps the whole stroke inside
        // the area.
        int borderBottom = maxY - halfLineWidth;
        int borderLeft = minX + halfLineWidth;
        int borderRight = maxX - halfLineWidth;

        // Draw border
        canvas.drawRect(borderLeft, borderTop, borderRight, borderBottom, paint);

        //DRAWING THE NUMBERS
        float currentTextSize;

        // While isUserAMonkeyAndPinching reports true, the numbers use the larger text size.
        if (sketchViewModel.isUserAMonkeyAndPinching())
            currentTextSize = context.getResources().getDimension(R.dimen.scale_text_active_height);
        else
            currentTextSize = context.getResources().getDimension(R.dimen.scale_text_height);

        // The scale text height sets the size of the diamond marks, while textBounds receives the
        // measured bounds.
        int scaleMarkSize = (int) context.getResources().getDimension(R.dimen.scale_text_height);

        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(currentTextSize);
        // Pixels per unit and the unit value turn the frame's pixel size into the shown numbers.
        float pixelsForUnit = measurementUnitsManager.getPixelsForUnit();
        float unitValue = measurementUnitsManager.getUnitValue();
        int borderHeight = borderBottom - borderTop;
        // Example: canvas width 1080 and stroke 10 give borderRight 1075 and 1085 px; with 100
        // pixels per unit and unit value 1 that shows 10.85.
        float horizontalMeasurement = (borderRight + lineWidth) * unitValue / pixelsForUnit;
        // borderHeight plus the stroke equals the full maxY - minY span when the stroke width is
        // even.
        float verticalMeasurement = unitValue * (borderHeight + lineWidth) / pixelsForUnit;
        String horizontalMeasurementString = MeasurementLabel.Builder.with(horizontalMeasurement, sharedPrefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
        String verticalMeasurementString = MeasurementLabel.Builder.with(verticalMeasurement, sharedPrefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
        this.paint.setStyle(Paint.Style.FILL);

        // Position numbers
        canvas.save();
        // Integer division centres the number, e.g. 1075 / 2 gives 537; the origin sits on the top
        // border.
        canvas.translate(borderRight / 2, halfLineWidth + borderTop);
        this.paint.getTextBounds(horizontalMeasurementString, 0, horizontalMeasurementString.length(), textBounds);
        // The baseline is placed under the diamond mark and the border stroke.
        canvas.drawText(horizontalMeasurementString, 0, scaleMarkSize / 2 + textBounds.height() / 2 + lineWidth, paint);

        // Draw div
        canvas.rotate(45f);
        // Rotating 45 degrees turns the square into a diamond centred on the current origin.
        canvas.drawRect(-scaleMarkSize / 2, -scaleMarkSize / 2, scaleMarkSize / 2, scaleMarkSize / 2, paint);

        // Restores the frame before moving to the left side for the vertical number.
        canvas.restore();
        canvas.save();
        // Integer half of the height plus the top edge, the vertical centre of the frame.
        float verticalCenter = borderHeight / 2 + borderTop;
        canvas.translate(lineWidth, verticalCenter);
        this.paint.getTextBounds(verticalMeasurementString, 0, verticalMeasurementString.length(), textBounds);
        // With centre alignment this x puts the text's left edge 4 px beyond a stroke width past
        // the origin.
        canvas.drawText(verticalMeasurementString, textBounds.width() / 2 + lineWidth + 4, textBounds.height() / 2, paint);

        // Draw div
        canvas.rotate(45f);
        // A second diamond centred on the vertical number's origin.
        canvas.drawRect(-scaleMarkSize / 2, -scaleMarkSize / 2, scaleMarkSize / 2, scaleMarkSize / 2, paint);

        canvas.restore();

        // DRAW INFORMATION
        if (!sketchViewModel.isUserAMonkeyAndPinching()) {

            //DRAWING LINES OF HELP IN THE MIDDLE OF THE SCALE
            this.paint.setColor(guidelineColor);
            // Two help lines are shown only while isUserAMonkeyAndPinching reports false.
            String message1 = context.getResources().getString(R.string.scale_message_line_1);

            String message2 = context.getResources().getString(R.string.scale_message_line_2);

            currentTextSize = context.getResources().getDimension(R.dimen.scale_message_text_height);

            this.paint.setTextSize(currentTextSize);

            // Half the frame's inner width, used with centre alignment to centre both lines
            // horizontally.
            float messageX = (borderRight - borderLeft) / 2;
            canvas.drawText(message1, messageX, verticalCenter, this.paint);
            // The second line sits one message text height plus 2 px below the first.
            canvas.drawText(message2, messageX, verticalCenter + (context.getResources().getDimension(R.dimen.scale_message_text_height)) + 2, this.paint);
        }
    }

    public void drawSketchOnCanvas(SketchViewModel sketchViewModel, Canvas canvas) {
        // EditLine and EditLineText draw the edit view; every other status draws the full drawing
        // view.
        if (sketchViewModel.getCurrentStatus() == SketchViewModel.Status.EditLine || sketchViewModel.getCurrentStatus() == SketchViewModel.Status.EditLineText) {
            drawEditLines(sketchViewModel, canvas);
        } else {
            drawSketch(sketchViewModel, canvas);
        }
    }
}
