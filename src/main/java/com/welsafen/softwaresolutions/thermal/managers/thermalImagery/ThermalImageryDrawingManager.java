/*
 * Draws the thermal-image overlays onto Android canvases: spot markers with value labels,
 * rectangular thermal areas, a magnifier loupe and a composed share image. Spots carry
 * original-image coordinates (bmtX/bmtY), and transformCoordinates maps them and every area point
 * through a matrix into the space of the canvas about to be drawn. The screen, magnifier and share
 * paths each do that mapping before drawing, and drawMagnifier maps back to the sketch's screen
 * matrix when it is done. All methods reuse one Paint, one text-bounds Rect, one label RectF and
 * one Path, setting them up again on each call. drawOverlayOnMagnifier clips to the rect that
 * drawMagnifier creates, so drawMagnifier has to run first.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.entity.SketchThermalArea;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.inject.Inject;

public class ThermalImageryDrawingManager {


    private static final String tag = ThermalImageryDrawingManager.class.getName();
    Paint dimPaint = new Paint();
    /**
     * Set by drawOverlayOnScreen to the view model it last drew.
     */
    ThermalImageryViewModel viewModel;
    private Context context;
    /**
     * Created lazily on the first drawMagnifier call as a square one third of that canvas's width,
     * then kept. A later canvas of another size does not resize it.
     */
    private Rect magnifierRect;
    /**
     * Scratch bounds. Each label routine measures text into it and then offsets it in place to the
     * label's position, so its contents are only valid right after that measurement.
     */
    private Rect textBounds = new Rect();
    private RectF labelRect = new RectF();
    /**
     * Shared paint that every draw routine reconfigures. Style, color, alpha, size and typeface
     * carry over between calls, so each routine sets what it needs before drawing.
     */
    private Paint paint = new Paint();
    private Paint overlayPaint = new Paint();
    /**
     * Pixel size of the line_stroke_width dimension, read once in the constructor and handed to
     * drawCornerTick.
     */
    private int strokeWidth;
    /**
     * Gray 3 px outline used for the magnifier's border.
     */
    private Paint strokePaint = new Paint();
    /**
     * Reused by composeRoundedRectPath. Each call resets and returns this same instance, so a
     * caller must draw the path before the next call overwrites it.
     */
    Path roundedPath = new Path();
    private TemperatureUnitsManager temperatureUnitsManager;
    SpotsDrawableAndColorsManager spotsManager;
    /**
     * Label prefixes for the hot (H) and cold (C) spots when spot indices are shown.
     */
    public static final String H = "H: ";
    public static final String C = "C: ";
    /**
     * Semi-transparent fill behind the number label of a thermal area in share mode.
     */
    private int blackTransparentColor;

    /**
     * Resolves the pixel dimensions and colors once from the resources and builds the spot
     * bitmap/color manager used by every spot draw.
     */
    @Inject
    public ThermalImageryDrawingManager(Context context, TemperatureUnitsManager temperatureUnitsManager) {
        this.context = context;
        strokeWidth = (int) this.context.getResources().getDimension(R.dimen.line_stroke_width);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(3.0f);
        this.temperatureUnitsManager = temperatureUnitsManager;
        spotsManager = new SpotsDrawableAndColorsManager(context);

        this.blackTransparentColor =  ContextCompat.getColor(this.context, R.color.black_transparent);

    }

    /**
     * Draws one arm of a corner mark. The canvas is rotated about the corner, a line is drawn
     * straight down from the corner in the rotated frame, and the rotation is then undone. At
     * angle 0 the arm points down, at 90 right-to-left, at -90 left-to-right and at 180 up. It
     * leaves the paint white and in FILL style.
     */
    private void drawCornerTick(Canvas canvas, float originX, float originY, float outerBorder, float angle) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setColor(Color.WHITE);
        float smallBorder = context.getResources().getDimension(R.dimen.thermal_area_corner_size);
        canvas.save();
        canvas.rotate(angle, originX, originY);
        canvas.drawLine(originX, originY, originX, originY + smallBorder, paint);
        canvas.restore();
    }

    /**
     * Draws a rounded, colored tag holding a value and its unit beside a spot. It is placed above
     * and to the right of the spot bitmap, or to its left when it would run past the canvas's
     * right edge. The corner nearest the spot is left square so the tag points at it.
     */
    private void drawSpotValueLabel(Canvas canvas, int top, int left, int spotWidth, String currentValueString, int colorResource, boolean humidityPaletteSelected, boolean isThermalImageDisplayed) {
        int txtSize = (int) context.getResources().getDimension(R.dimen.text_size_thermal_imagery_spot_value);
        boolean labelOnLeft = false;

        String labelText = currentValueString + temperatureUnitsManager.getUnitSymbol(humidityPaletteSelected);
        paint.setStrokeWidth((int) context.getResources().getDimension(R.dimen.line_text_stroke_width));
        paint.setTextSize(txtSize);

        paint.getTextBounds(labelText, 0, labelText.length(), textBounds);


        // The tag sits one sixth of the spot width beyond the spot's right edge and that much
        // above its top. For example, a 60 px spot at left 180 gives translate 10 and an x of 250.
        int translate = (spotWidth / 6);
        int matrixMoveToX = left + spotWidth + translate;
        int matrixMoveToY = top - translate;


        int labelPadding = (int) context.getResources().getDimension(R.dimen.spot_value_padding);

        // Continuing the example with a canvas 300 wide, text right and width 80, and padding 8:
        // 80+250+8 = 338 ≥ 300, so x becomes 250−70−80−8 = 92. The padded tag then ends at 92+80+8
        // = 180, the spot's left edge.
        if (canvas.getWidth() <= textBounds.right + matrixMoveToX + labelPadding) {  //whole label cannot be drawn from current X position, draw it from X position of the spot and align it to left
            matrixMoveToX -= (spotWidth + translate) + textBounds.width() + labelPadding;
            labelOnLeft = true;
        }

        // Text bounds are relative to the baseline, so this offset puts the baseline at
        // matrixMoveToY and the box around the whole string.
        textBounds.offset(matrixMoveToX, matrixMoveToY);

        labelRect.set(textBounds);
        labelRect.inset(-labelPadding, -labelPadding);
        paint.setColor(colorResource);

        int cornerRadius = (int) context.getResources().getDimension(R.dimen.label_corner_radius);
        int topLeftCorner = (int) context.getResources().getDimension(R.dimen.label_top_left_corner_radius);

        // A tag on the left squares its bottom-right corner and a tag on the right squares its
        // bottom-left, which is the corner facing the spot in each case.
        Path path;
        if (labelOnLeft) {
            path = composeRoundedRectPath(labelRect, cornerRadius, topLeftCorner, 0, cornerRadius);
        } else {
            path = composeRoundedRectPath(labelRect, topLeftCorner, cornerRadius, cornerRadius, 0);
        }

        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Measures the value alone so that the smaller unit symbol can be placed right after it,
        // starting from the same origin as the tag.
        paint.getTextBounds(currentValueString, 0, currentValueString.length(), textBounds);
        textBounds.offset(matrixMoveToX, matrixMoveToY);
        canvas.drawText(currentValueString, textBounds.left, textBounds.bottom, paint);

        // The unit is drawn at 90% of the value's size and in normal weight. Callers set the text
        // size again before their next label, because this scaled size stays on the paint.
        paint.setTextSize((float) (paint.getTextSize() * 0.9));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        String unitSymbol = temperatureUnitsManager.getUnitSymbol(humidityPaletteSelected);
        canvas.drawText(unitSymbol, textBounds.left + textBounds.width(), textBounds.bottom, paint);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

    }

    /**
     * Draws every spot of the sketch in layers: numbered spots in list order, then the hot spot,
     * then the cold spot, and the selected spot last so that it sits on top. The hot and cold
     * spots are skipped when null.
     */
    private void drawSketchSpots(Canvas canvas,
                                 Sketch currentSketch,
                                 SketchSpot selectedSpot,
                                 float scale,
                                 boolean drawSpotIndices,
                                 boolean showSelectedSpot, boolean isThermalImageDisplayed) {

        paint.setStyle(Paint.Style.FILL);
        dimPaint.setAlpha(80);

        boolean humidityPaletteSelected = currentSketch.isHumidityPaletteSelected();
        // The loop index becomes the spot's displayed number (index + 1) when indices are drawn.
        for (int i = 0; i < currentSketch.getSpots().size(); i++) {
            drawSpot(currentSketch.getSpots().get(i), canvas, scale, drawSpotIndices, showSelectedSpot, isThermalImageDisplayed, spotsManager, i, SpotsDrawableAndColorsManager.getNormalBackgroundLabelColor(), humidityPaletteSelected);
        }

        if (currentSketch.getHotSpot() != null) {
            drawSpot(currentSketch.getHotSpot(), canvas, scale, drawSpotIndices, showSelectedSpot, isThermalImageDisplayed, spotsManager, -1, SpotsDrawableAndColorsManager.getHotBackgroudLabelColor(), humidityPaletteSelected);
        }

        if (currentSketch.getColdSpot() != null) {
            drawSpot(currentSketch.getColdSpot(), canvas, scale, drawSpotIndices, showSelectedSpot, isThermalImageDisplayed, spotsManager, -1, SpotsDrawableAndColorsManager.getColdBackgroundLabelColor(), humidityPaletteSelected);
        }

        // The selected spot is always drawn opaque and with isThermalImageDisplayed false, so it
        // never gets a value tag of its own.
        if (selectedSpot != null) {
            drawSpot(selectedSpot, canvas, scale, drawSpotIndices, true, false, spotsManager, -1, SpotsDrawableAndColorsManager.getNormalBackgroundLabelColor(), humidityPaletteSelected);
        }

    }

    /**
     * Outlines one thermal area in one of two styles. Selected: a tinted fill, a black border and
     * white L-shaped corner marks. Not selected: a faint black outline with a white outline inset
     * by one stroke width. In share mode it also draws a numbered badge at the area's top-left.
     */
    private void drawThermalArea(Canvas canvas, SketchThermalArea area, boolean isSelected, boolean inShareMode, int spotNumber) {

        if (isSelected) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(context, R.color.thermal_area_selected_background));

            canvas.drawRect(area.getPointTopLeft().getX(), area.getPointTopLeft().getY(),
                    area.getPointBottomRight().getX(), area.getPointBottomRight().getY(), paint);

            paint.setAlpha(255);
            float strokeWidth = context.getResources().getDimension(R.dimen.thermal_area_selected_stroke_width);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(strokeWidth);

            canvas.drawRect(area.getPointTopLeft().getX(), area.getPointTopLeft().getY(),
                    area.getPointBottomRight().getX(), area.getPointBottomRight().getY(), paint);


            // Two arms per corner, each pair rotated so that both arms run along the rectangle's
            // edges from that corner.
            drawCornerTick(canvas, area.getPointTopLeft().getX(), area.getPointTopLeft().getY(), this.strokeWidth, 0);
            drawCornerTick(canvas, area.getPointTopLeft().getX(), area.getPointTopLeft().getY(), this.strokeWidth, -90f);

            drawCornerTick(canvas, area.getPointTopRight().getX(), area.getPointTopRight().getY(), this.strokeWidth, 0);
            drawCornerTick(canvas, area.getPointTopRight().getX(), area.getPointTopRight().getY(), this.strokeWidth, 90f);

            drawCornerTick(canvas, area.getPointBottomRight().getX(), area.getPointBottomRight().getY(), this.strokeWidth, 180f);
            drawCornerTick(canvas, area.getPointBottomRight().getX(), area.getPointBottomRight().getY(), this.strokeWidth, 90f);

            drawCornerTick(canvas, area.getPointBottomLeft().getX(), area.getPointBottomLeft().getY(), this.strokeWidth, 180f);
            drawCornerTick(canvas, area.getPointBottomLeft().getX(), area.getPointBottomLeft().getY(), this.strokeWidth, -90f);
        } else {

            float strokeWidth = context.getResources().getDimension(R.dimen.thermal_area_not_selected_stroke_width);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            paint.setColor(ContextCompat.getColor(context, R.color.thermal_area_not_selected_black));
            // The alpha is applied after setColor, because setColor replaces the alpha along with
            // the RGB value.
            paint.setAlpha(100);

            canvas.drawRect(area.getPointTopLeft().getX(), area.getPointTopLeft().getY(),
                    area.getPointBottomRight().getX(), area.getPointBottomRight().getY(), paint);

            // setColor resets the alpha, so this inner outline uses the alpha of the color
            // resource itself and not the 100 set above.
            paint.setColor(ContextCompat.getColor(context, R.color.thermal_area_not_selected_white));

            // Inset by one stroke width on each side so the white outline runs just inside the
            // dark one.
            canvas.drawRect(area.getPointTopLeft().getX() + strokeWidth, area.getPointTopLeft().getY() + strokeWidth,
                    area.getPointBottomRight().getX() - strokeWidth, area.getPointBottomRight().getY() - strokeWidth, paint);

            paint.setAlpha(255);
        }


        // Badge is a fixed 150×60 box anchored at the area's top-left corner, with the number
        // centered horizontally 75 px in.
        if (inShareMode) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(blackTransparentColor);
            int labelHeight = 60;
            int labelWidth = 150;
            canvas.drawRect(area.getPointTopLeft().getX(), area.getPointTopLeft().getY(), area.getPointTopLeft().getX() + labelWidth, area.getPointTopRight().getY() + labelHeight, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            paint.setTextSize(40);

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            int marginLeft = 75;
            int marginTop = 30;
            // A baseline 43 px below the box top roughly centers 40 px bold digits in the 60 px
            // box.
            canvas.drawText(String.valueOf(spotNumber), area.getPointTopLeft().getX() + marginLeft, area.getPointTopLeft().getY() + marginTop + 13, paint);
        }
    }

    /**
     * Draws each area of the view model's sketch and highlights the one that equals the selected
     * area. The index is passed on but only shows in share mode, which is off here.
     */
    private void drawThermalAreas(Canvas canvas, ThermalImageryViewModel viewModel) {
        for (int i = 0; i < viewModel.getSketch().getThermalAreas().size(); i++) {
            boolean isSelected = viewModel.getSketch().getThermalAreas().get(i).equals(viewModel.getSelectedThermalArea());
            drawThermalArea(canvas, viewModel.getSketch().getThermalAreas().get(i), isSelected, false, i);
        }
    }

    /**
     * Draws the sketch's spots without index prefixes, using the view model's selected or touched
     * spot as the spot drawn on top.
     */
    private void drawSpotsOverlay(Canvas canvas,
                                  ThermalImageryViewModel viewModel,
                                  float originalImageScaleFactor,
                                  boolean showSelectedSpot, boolean isThermalImageDisplayed) {
        drawSketchSpots(canvas, viewModel.getSketch(), viewModel.getSelectedOrTouchedSpot(), originalImageScaleFactor, false, showSelectedSpot, isThermalImageDisplayed);
    }

    /**
     * Maps the spot's original-image point (bmtX, bmtY) through the matrix and stores the result
     * with updateTo. Because the source point is read from the bmt fields, calling it again with
     * another matrix replaces the previous mapping. A null spot is ignored, which covers a sketch
     * with no hot or cold spot.
     */
    private void mapSpot(Matrix matrix, SketchSpot spot) {

        if (spot == null) {
            return;
        }

        float[] scaledCurrentSpotPoint = new float[2];
        float[] unscaledCurrentSpotPoint = new float[]{spot.getBmtX(), spot.getBmtY()};

        matrix.mapPoints(scaledCurrentSpotPoint, unscaledCurrentSpotPoint);
        spot.updateTo(scaledCurrentSpotPoint[0], scaledCurrentSpotPoint[1]);

    }

    /**
     * Maps every point in the area's point list the same way as a spot. A null area is ignored.
     */
    private void mapThermalArea(Matrix matrix, SketchThermalArea currentThermalArea) {

        if (currentThermalArea == null) {
            return;
        }

        for (SketchSpot spot : currentThermalArea.getPointsList()) {
            mapSpot(matrix, spot);
        }

    }

    /**
     * Draws one spot marker centered on its mapped position and, when the thermal image is shown,
     * its value tag. scale divides the bitmap size, so values below 1 enlarge the marker. The
     * bitmap is chosen from the spot's cold/hot/normal state.
     */
    private void drawSpot(SketchSpot currentSpot,
                          Canvas canvas,
                          float scale,
                          boolean drawSpotIndices,
                          boolean showSelectedSpot,
                          boolean isThermalImageDisplayed,
                          SpotsDrawableAndColorsManager spotsDrawableAndColorsManager,
                          int spotIndex, int spotBackgroundColor, boolean humidityPaletteSelected) {

        Bitmap currentSpotBitmap;

        if (currentSpot.isCold()) {
            currentSpotBitmap = spotsDrawableAndColorsManager.getColdSpot();
        } else if (currentSpot.isHot()) {
            currentSpotBitmap = spotsDrawableAndColorsManager.getHotSpot();
        } else {
            currentSpotBitmap = spotsDrawableAndColorsManager.getSpot();
        }

        // The marker's on-canvas size is its bitmap size divided by scale. For example, a 48 px
        // bitmap at scale 0.8 becomes 60 px, giving leftPoint = x − 30.
        int h = (int) (currentSpotBitmap.getHeight() / scale);
        int w = (int) (currentSpotBitmap.getWidth() / scale);

        int leftPoint = (int) (currentSpot.getX() - w / 2);
        int topPoint = (int) (currentSpot.getY() - h / 2);

        // At scale 1 the bitmap is drawn unscaled and always opaque, whatever showSelectedSpot
        // says.
        if (scale == 1) {
            canvas.drawBitmap(currentSpotBitmap, leftPoint, topPoint, null);
        } else {

            canvas.save();

            // Scaling about (leftPoint, topPoint) keeps the bitmap's top-left fixed while it grows
            // to w×h, so the marker stays centered on the spot.
            canvas.scale(1f / scale, 1f / scale, leftPoint, topPoint);

            if (showSelectedSpot) {
                canvas.drawBitmap(currentSpotBitmap, leftPoint, topPoint, null);
            } else {
                // Unselected-state markers are drawn at alpha 150 through the shared paint, and
                // the full alpha is restored at once for later drawing.
                paint.setAlpha(150);
                canvas.drawBitmap(currentSpotBitmap, leftPoint, topPoint, paint);
                paint.setAlpha(255);
            }

            canvas.restore();
        }

        // With indices, the value is prefixed with "C: ", "H: " or the 1-based number. Hot and
        // cold take precedence over the number.
        if (isThermalImageDisplayed && drawSpotIndices) {

            String val = temperatureUnitsManager.getValue(currentSpot.getValue(), false, humidityPaletteSelected);

            String txtVal = "";

            if (currentSpot.isCold()) {
                txtVal = C + val;
            } else if (currentSpot.isHot()) {
                txtVal = H + val;
            } else {
                txtVal = (spotIndex + 1) + ": " + val;
            }

            drawSpotValueLabel(canvas, topPoint, leftPoint, (int) (currentSpotBitmap.getWidth() / scale), txtVal, spotBackgroundColor, humidityPaletteSelected, drawSpotIndices);

        } else if (isThermalImageDisplayed) {

            String val = temperatureUnitsManager.getValue(currentSpot.getValue(), false, humidityPaletteSelected);

            drawSpotValueLabel(canvas, topPoint, leftPoint, (int) (currentSpotBitmap.getWidth() / scale), val, spotBackgroundColor, humidityPaletteSelected, drawSpotIndices);

        }
    }


    /**
     * Builds a closed rectangle path with a separate rounding per corner. Each radius value is
     * halved to give how far the curve reaches along each edge, and each corner is a quadratic
     * curve with its control point on the rectangle's corner. A value of 0 gives a square corner.
     */
    public Path composeRoundedRectPath(RectF rect, float topLeft, float topRight, float bottomRight, float bottomLeft) {

        // Negative values are clamped to 0 so that the straight segments cannot extend past the
        // corners.
        if (topLeft < 0) {
            topLeft = 0;
        }

        if (topRight < 0) {
            topRight = 0;
        }

        if (bottomLeft < 0) {
            bottomLeft = 0;
        }

        if (bottomRight < 0) {
            bottomRight = 0;
        }

        // Clears the shared path, which still holds the previous call's shape.
        roundedPath.reset();

        // top left to top right
        roundedPath.moveTo(rect.left + (topLeft / 2), rect.top);
        roundedPath.lineTo(rect.right - (topRight / 2), rect.top);
        // top right to bottom right
        roundedPath.quadTo(rect.right, rect.top, rect.right, rect.top + (topRight / 2));
        roundedPath.lineTo(rect.right, rect.bottom - (bottomRight / 2));
        // bottom right to bottom left
        roundedPath.quadTo(rect.right, rect.bottom, rect.right - (bottomRight / 2), rect.bottom);
        roundedPath.lineTo(rect.left + (bottomLeft / 2), rect.bottom);
        // bottom left to top left
        roundedPath.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - (bottomLeft / 2));
        roundedPath.lineTo(rect.left, rect.top + (topLeft / 2));
        roundedPath.quadTo(rect.left, rect.top, rect.left + (topLeft / 2), rect.top);

        roundedPath.close();

        return roundedPath;
    }


    /**
     * Draws a square loupe that shows the photo enlarged around the touch point, either at the
     * canvas's left or, when the finger is over that spot, at its right. It overlays the spots and
     * areas mapped into the loupe's space, draws a value tag for the selected or touched spot
     * outside the loupe, and finally maps coordinates back to the screen matrix.
     */
    public void drawMagnifier(ThermalImageryViewModel viewModel, Canvas canvas, float touchX, float touchY, int magnifierTopOffset) {

        // Sized from this first canvas's width, so a 1080 px wide canvas gives a 360 px loupe.
        if (magnifierRect == null) {
            magnifierRect = new Rect(0, 0, canvas.getWidth() / 3, canvas.getWidth() / 3);
        }

        int magnifierPadding = (int) context.getResources().getDimension(R.dimen.overlay_magnifier_padding);
        // The rect grows by the padding only for the hit test below. The inset below must undo
        // it, or the cached rect would change size on every call.
        magnifierRect.inset(-magnifierPadding, -magnifierPadding);

        int matrixMoveToX = 0;
        boolean flip = true;

        // The padded rect is tested against the touch moved up by the top offset. A hit means the
        // finger would cover the loupe, so the loupe moves to x = 2/3 of the width, and flip false
        // later puts the value tag on its left.
        if (magnifierRect.contains((int) touchX, ((int) touchY) - magnifierTopOffset)) {
            matrixMoveToX = canvas.getWidth() * 2 / 3;
            flip = false;
        }

        magnifierRect.inset(magnifierPadding, magnifierPadding);

        canvas.translate(matrixMoveToX, magnifierTopOffset);

        float[] imageMatrixData = new float[9];

        viewModel.getSketch().getMatrixOverOriginalImage().getValues(imageMatrixData);
        // The loupe magnifies at twice the on-screen scale. For example, MSCALE_X 1.5 gives 3, so
        // a 360 px loupe samples 120 photo pixels and scaleFactor is 360/120 = 3.
        float originalImageScaleX = imageMatrixData[Matrix.MSCALE_X] * 2;

        float srcWidth = Math.round(magnifierRect.width() / originalImageScaleX);
        float srcHeight = Math.round(magnifierRect.height() / originalImageScaleX);

        float scaleFactor = magnifierRect.width() / srcWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);

        canvas.save();
        float[] touchedPoint = new float[2];
        float[] srcTouchedPoint = new float[]{touchX, touchY};

        Matrix inverse = new Matrix();
        viewModel.getSketch().getMatrixOverOriginalImage().invert(inverse);
        // The inverse of the screen matrix turns the touch point into photo pixel coordinates.
        inverse.mapPoints(touchedPoint, srcTouchedPoint);

        // The photo point is clamped to [0, photo size] so that the sampled window is centered on
        // a pixel inside the photo.
        float maxWidth = touchedPoint[0] > 0 ? Math.min(viewModel.getSketch().getPhoto().getWidth(), touchedPoint[0]) : 0;
        float maxHeight = touchedPoint[1] > 0 ? Math.min(viewModel.getSketch().getPhoto().getHeight(), touchedPoint[1]) : 0;

        float srcPointX = maxWidth - srcWidth / 2;
        float srcPointY = maxHeight - srcHeight / 2;
        float dstX = 0;
        float dstY = 0;

        // If the window starts left of the photo, it is cut and the bitmap is pushed right by the
        // cut amount. For example, a point at x 50 with width 120 gives srcPointX −10, dstX 10,
        // width 110 and a draw offset of 10×3 = 30 px, so the touched pixel stays at the loupe's
        // center.
        if (srcPointX < 0) {
            dstX = 0 - srcPointX;
            srcWidth = srcWidth + srcPointX;
            srcPointX = 0;
        }

        if (srcPointY < 0) {
            dstY = 0 - srcPointY;
            srcHeight = srcHeight + srcPointY;
            srcPointY = 0;
        }

        // Near the right or bottom edge the width is trimmed so that the region read below (floor
        // start plus ceil width plus 1) stays inside the photo.
        if (Math.floor(srcPointX) + Math.ceil(srcWidth) >= viewModel.getSketch().getPhoto().getWidth()) {
            srcWidth = viewModel.getSketch().getPhoto().getWidth() - srcPointX - 1;
            srcPointX = viewModel.getSketch().getPhoto().getWidth() - srcWidth - 1;
        }

        if (Math.floor(srcPointY) + Math.ceil(srcHeight) >= viewModel.getSketch().getPhoto().getHeight()) {
            srcHeight = viewModel.getSketch().getPhoto().getHeight() - srcPointY - 1;
            srcPointY = viewModel.getSketch().getPhoto().getHeight() - srcHeight - 1;
        }

        float resultDstX = dstX * scaleFactor;
        float resultDstY = dstY * scaleFactor;

        // Maps the overlay into pure-scale loupe space so that the window origin can be converted
        // into the same space just below.
        transformCoordinates(viewModel.getSketch(), matrix);

        float[] translatePoint = new float[]{srcPointX, srcPointY};
        float[] translatePointResult = new float[2];
        matrix.mapPoints(translatePointResult, translatePoint);

        float translateStartX = translatePointResult[0];
        float translateStartY = translatePointResult[1];

        // Bitmap.createBitmap throws if the region runs outside its source, so an oversized region
        // skips the image and only logs.
        if (Math.floor(srcPointY) + Math.ceil(srcHeight) + 1 > viewModel.getSketch().getPhoto().getHeight()
                || Math.floor(srcPointX) + Math.ceil(srcWidth) + 1 > viewModel.getSketch().getPhoto().getWidth()) {
            Log.d(tag, "drawMagnifier: invalid size");
        } else {

            // Crops from the floored start with one extra pixel, then scales and filters with the
            // loupe matrix.
            Bitmap zoomedBitmap = Bitmap.createBitmap(viewModel.getSketch().getPhoto(), (int) Math.floor(srcPointX), (int) Math.floor(srcPointY), (int) Math.ceil(srcWidth) + 1, (int) Math.ceil(srcHeight) + 1, matrix, true);

            canvas.save();
            canvas.clipRect(magnifierRect);

            // The crop began at floor(srcPointX), so the canvas is shifted back by the scaled
            // fractional part. For example, 10.4 at scale 3 moves it 1.2 px left, keeping the
            // image aligned with the overlay.
            canvas.translate(-(float) (((srcPointX * scaleFactor) - (Math.floor(srcPointX) * scaleFactor))), -(float) (((srcPointY * scaleFactor) - (Math.floor(srcPointY) * scaleFactor))));
            canvas.drawColor(ContextCompat.getColor(context, R.color.color_primary));//primary color background behind the magnified image
            canvas.drawBitmap(zoomedBitmap, resultDstX, resultDstY, null);
            canvas.restore();

            // The temporary bitmap is released right after drawing, since a new one is made on
            // every call.
            zoomedBitmap.recycle();
        }


        // Shifts loupe space so that the window's origin lands where the bitmap was drawn. After
        // the remapping, spot and area positions are local to the loupe.
        matrix.postTranslate(-translateStartX + resultDstX, -translateStartY + resultDstY);
        transformCoordinates(viewModel.getSketch(), matrix);

        // The border is drawn outside the image clip, so it is never cut off.
        canvas.drawRect(0, 0, magnifierRect.right, magnifierRect.bottom, strokePaint);

        if (viewModel.getSelectedOrTouchedSpot() != null) {
            float spotValueZoomFactor = 1.2f;
            int txtSize = (int) context.getResources().getDimension(R.dimen.text_size_thermal_imagery_spot_value);
            boolean humidityPaletteSelected = viewModel.getSketch().isHumidityPaletteSelected();
            String val = temperatureUnitsManager.getValue(viewModel.getSelectedOrTouchedSpot().getValue(), false, humidityPaletteSelected);
            paint.setStrokeWidth((int) context.getResources().getDimension(R.dimen.line_text_stroke_width));
            paint.setTextSize(txtSize * spotValueZoomFactor);

            String labelText = val + temperatureUnitsManager.getUnitSymbol(humidityPaletteSelected);

            paint.getTextBounds(labelText, 0, labelText.length(), textBounds);

            // With the loupe on the left, the tag starts one text height past the loupe's right
            // edge. Otherwise it sits at negative x, to the left of the loupe in the translated
            // canvas.
            int labelX;
            if (flip) {
                labelX = magnifierRect.right + textBounds.height();
            } else {
                labelX = (-textBounds.width() - textBounds.height());
            }
            int matrixMoveToY = magnifierRect.top + textBounds.height() * 2;


            textBounds.offset(labelX, matrixMoveToY);
            labelRect.set(textBounds);
            labelRect.inset(-(int) context.getResources().getDimension(R.dimen.line_text_padding), -(int) context.getResources().getDimension(R.dimen.line_text_padding));

            paint.setColor(SpotsDrawableAndColorsManager.getNormalBackgroundLabelColor());

            canvas.drawRoundRect(labelRect, context.getResources().getDimension(R.dimen.label_corner_radius), context.getResources().getDimension(R.dimen.label_corner_radius), paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            paint.getTextBounds(val, 0, val.length(), textBounds);
            paint.setTextSize(txtSize * spotValueZoomFactor);
            paint.setColor(Color.WHITE);
            canvas.drawText(val, labelX, matrixMoveToY, paint);

            // The unit symbol is drawn at 80% size right after the measured value width.
            paint.setTextSize((float) (paint.getTextSize() * 0.8));

            canvas.drawText(temperatureUnitsManager.getUnitSymbol(humidityPaletteSelected), labelX + textBounds.width(), matrixMoveToY, paint);

        }

        // The overlay uses scale 0.6, so markers inside the loupe are drawn at 1/0.6 of their
        // bitmap size.
        drawOverlayOnMagnifier(viewModel, canvas);

        // Puts spot and area coordinates back into screen space. Without this, the next screen
        // overlay would draw them where the loupe placed them.
        transformCoordinates(viewModel.getSketch(), viewModel.getSketch().getMatrixOverOriginalImage());
        canvas.restore();
    }

    /**
     * Draws the spots and areas, clipped to the loupe rect, using the coordinates that
     * drawMagnifier has just mapped. It needs magnifierRect, which only drawMagnifier creates.
     */
    public void drawOverlayOnMagnifier(ThermalImageryViewModel viewModel, Canvas canvas) {

        paint.setAntiAlias(true);
        canvas.save();
        canvas.clipRect(magnifierRect);

        // With an area selected, the areas are drawn after the spots so that the selected area's
        // tinted fill lies over them. Otherwise the spots stay on top of the areas.
        if (viewModel.getSelectedThermalArea() != null) {
            drawSpotsOverlay(canvas, viewModel, 0.6f, false, false);
            drawThermalAreas(canvas, viewModel);
        } else {
            drawThermalAreas(canvas, viewModel);
            drawSpotsOverlay(canvas, viewModel, 0.6f, false, false);
        }

        canvas.restore();

    }

    /**
     * Draws the on-screen overlay only while the thermal image is displayed. It maps everything
     * through the sketch's screen matrix, then draws the areas and then the spots at scale 0.8.
     */
    public void drawOverlayOnScreen(ThermalImageryViewModel viewModel, Canvas canvas) {

        if (viewModel.getSketch().isThermalImageDisplayed()) {

            Log.d(tag, "drawOverlayOnScreen:");

            paint.setAntiAlias(true);


            overlayPaint.setColor(Color.WHITE);
            overlayPaint.setAntiAlias(true);
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setAlpha(100);

            this.viewModel = viewModel;

            canvas.save();


            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            transformCoordinates(viewModel.getSketch());

            // When an area or a spot is selected, the other spots are drawn at alpha 150 and
            // without value tags. With nothing selected, they are opaque and tagged.
            boolean showSelectedSpot = viewModel.getSelectedThermalArea() != null || viewModel.getSelectedOrTouchedSpot() != null;
            drawThermalAreas(canvas, viewModel);

            drawSpotsOverlay(canvas, viewModel, 0.8f, !showSelectedSpot, !showSelectedSpot);

            canvas.restore();

        }

    }


    /**
     * Composes the share image directly on the given canvas: the header text and date, the visual
     * photo scaled to full width, the IR photo below it, the color palette with its min and max
     * values, and the numbered areas and spots. It always returns null, because the result lives
     * on the canvas.
     */
    public Bitmap drawShare(Sketch sketch, Canvas canvasToDraw) {
        // The whole layout runs under the manager's monitor, so two share renders on one instance
        // do not interleave their use of the shared paint and the spot coordinates.
        synchronized (this) {

            int margin = (int) context.getResources().getDimension(R.dimen.thermal_image_margin);
            int maxWidth = canvasToDraw.getWidth();

            Paint lp = new Paint();
            lp.setAntiAlias(true);
            lp.setColor(Color.parseColor("#C7031B"));
            lp.setStrokeWidth(ThermalImageShareDimensions.RED_LINE_SEPARATOR_STROKE);
            // Red separator along the bottom of the header band.
            canvasToDraw.drawLine(0, ThermalImageShareDimensions.TOP_HEADER_HEIGHT, canvasToDraw.getWidth(), ThermalImageShareDimensions.TOP_HEADER_HEIGHT, lp);


            //----Text--------------------------------------
            lp.setColor(Color.WHITE);
            lp.setTextAlign(Paint.Align.LEFT);
            lp.setTextSize(38);
            lp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            canvasToDraw.drawText(sketch.getTitle(), margin, 95, lp);

            lp.setTextSize(30);
            lp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            canvasToDraw.drawText(sketch.getSketchBook().getTitle(), margin, 140, lp);

            // Date
            lp.setTextSize(30);
            lp.setColor(Color.parseColor("#7f7f7f"));
            // The date is formatted as day, short month and year in the default locale, and
            // right-aligned one margin from the right edge.
            Date date = new Date(sketch.getCreatedDate());
            String dateText = new SimpleDateFormat("dd MMM yyyy").format(date);
            lp.setTextAlign(Paint.Align.RIGHT);

            canvasToDraw.drawText(dateText, canvasToDraw.getWidth()-margin, 100, lp);
            //-------------------------------------------

            Bitmap visualImage = sketch.getIrWelsafenImage().getVisualImage();
            Bitmap scaledVisualImage;
            Matrix irImagePhotoVisualMatrix = new Matrix();

            // Scales the visual photo to the canvas width. For example, a 480 px image on a 1080
            // px canvas scales by 2.25.
            float irImagePhotoVisualScale = (float) ((double) maxWidth / visualImage.getWidth());
            irImagePhotoVisualMatrix.postScale(irImagePhotoVisualScale, irImagePhotoVisualScale);
            scaledVisualImage = Bitmap.createBitmap(visualImage, 0, 0, visualImage.getWidth(), visualImage.getHeight(), irImagePhotoVisualMatrix, true);
            canvasToDraw.drawBitmap(scaledVisualImage, 0, ThermalImageShareDimensions.TOP_HEADER_HEIGHT + margin, null);

            Bitmap irImage = sketch.getIrWelsafenImage().getIrImage();
            float scale = (float) ((double) maxWidth / irImage.getWidth());
            // The IR image's top is its own scaled height below the header and margin. For
            // example, a 360×480 image on a 1080 canvas scales by 3, giving 1440 + header +
            // margin.
            int irImageTop = (int) (irImage.getHeight() * scale) + ThermalImageShareDimensions.TOP_HEADER_HEIGHT + margin;

            Matrix irImageMatrix = new Matrix();
            irImageMatrix.postScale(scale, scale);
            irImageMatrix.postTranslate(0, irImageTop);
            // Maps the spots and areas into share-canvas coordinates, including the IR image's top
            // offset, so the overlay drawn at the end lines up with the IR image.
            transformCoordinates(sketch, irImageMatrix);
            Bitmap scaledIrImage; // IR picture
            scaledIrImage = Bitmap.createBitmap(irImage, 0, 0, irImage.getWidth(), irImage.getHeight(), irImageMatrix, true);
            canvasToDraw.drawBitmap(scaledIrImage, 0, irImageTop, null);

            //Color Palette
            Bitmap colorPalette = Bitmap.createScaledBitmap(sketch.getColorPaletteBitmap(), canvasToDraw.getWidth(), ThermalImageShareDimensions.COLOR_PALETTE_HEIGHT, true);

            // Black Line
            Paint line = new Paint();
            line.setColor(Color.parseColor("#000000"));
            line.setAntiAlias(true);
            line.setStrokeWidth(ThermalImageShareDimensions.COLOR_PALETTE_BLACK_LINE_STROKE);
            // A black line at the bottom of the scaled photo, with the palette strip starting 2 px
            // below it.
            canvasToDraw.drawLine(0, irImageTop + sketch.getPhoto().getHeight() * scale, canvasToDraw.getWidth(), sketch.getPhoto().getHeight() * scale + irImageTop, line);
            canvasToDraw.drawBitmap(colorPalette, 0, sketch.getPhoto().getHeight() * scale + irImageTop + 2, null);


            String symbol = temperatureUnitsManager.getUnitSymbol(sketch.isHumidityPaletteSelected());

            String minValue = temperatureUnitsManager.getValue(sketch.getColorPaletteMinValue(), true, sketch.isHumidityPaletteSelected());
            String maxValue = temperatureUnitsManager.getValue(sketch.getColorPaletteMaxValue(), true, sketch.isHumidityPaletteSelected());

            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setTextSize(28);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.getTextBounds(minValue, 0, minValue.length(), textBounds);
            paint.setTextAlign(Paint.Align.LEFT);
            // Min value, left-aligned 20 px in. Its baseline is one text size plus 10 below the
            // palette, and its measured width places the smaller unit symbol right after it.
            canvasToDraw.drawText(minValue, 20, sketch.getPhoto().getHeight() * scale + irImageTop + 2 + ThermalImageShareDimensions.COLOR_PALETTE_HEIGHT + paint.getTextSize() + 10, paint);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint.setTextSize((float) (paint.getTextSize() * 0.8));
            canvasToDraw.drawText(symbol, textBounds.width() + 20, sketch.getPhoto().getHeight() * scale + irImageTop + 2 + ThermalImageShareDimensions.COLOR_PALETTE_HEIGHT + 28 + 10, paint);

            paint.setTextSize(28);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextAlign(Paint.Align.RIGHT);

            // Measures the symbol at full size so that the right-aligned max value leaves room for
            // it before the 20 px right margin.
            paint.getTextBounds(symbol, 0, symbol.length(), textBounds);
            canvasToDraw.drawText(maxValue, canvasToDraw.getWidth() - 20 - textBounds.width(), sketch.getPhoto().getHeight() * scale + irImageTop + 2 + ThermalImageShareDimensions.COLOR_PALETTE_HEIGHT + paint.getTextSize() + 10, paint);

            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            paint.setTextSize((float) (paint.getTextSize() * 0.8));
            paint.getTextBounds(maxValue, 0, maxValue.length(), textBounds);
            canvasToDraw.drawText(symbol, canvasToDraw.getWidth() - 20, irImageTop + sketch.getPhoto().getHeight() * scale + 2 + ThermalImageShareDimensions.COLOR_PALETTE_HEIGHT + 28 + 10, paint);

            paint.setAntiAlias(true);
            overlayPaint.setColor(Color.WHITE);
            overlayPaint.setAntiAlias(true);
            overlayPaint.setStyle(Paint.Style.FILL);

            canvasToDraw.save();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            //showThermalAreas

            for (int i = 0; i < sketch.getThermalAreas().size(); i++) {
                // Area badges continue the numbering after the spots. With 3 spots, the first area
                // shows 4.
                drawThermalArea(canvasToDraw, sketch.getThermalAreas().get(i), false, true, i + 1 + sketch.getSpots().size());
            }

            // Share spots are drawn at scale 0.9, enlarged, with index prefixes and value tags,
            // and with no selected spot on top.
            drawSketchSpots(canvasToDraw, sketch, null, 0.9f, true, true, true);

            canvasToDraw.restore();

        }
        return null;
    }

    /**
     * Maps the sketch onto the screen through its own matrix over the original image.
     */
    public void transformCoordinates(Sketch sketch) {
        transformCoordinates(sketch, sketch.getMatrixOverOriginalImage());
    }

    /**
     * Maps each spot, the hot and cold spots and each area point through the matrix. A null matrix
     * leaves every coordinate unchanged.
     */
    public void transformCoordinates(Sketch sketch, Matrix matrix) {

        if (matrix != null) {

            for (int i = 0; i < sketch.getSpots().size(); i++) {
                mapSpot(matrix, sketch.getSpots().get(i));
            }

            mapSpot(matrix, sketch.getHotSpot());
            mapSpot(matrix, sketch.getColdSpot());

            for (int i = 0; i < sketch.getThermalAreas().size(); i++) {
                mapThermalArea(matrix, sketch.getThermalAreas().get(i));
            }


        }

    }


}
