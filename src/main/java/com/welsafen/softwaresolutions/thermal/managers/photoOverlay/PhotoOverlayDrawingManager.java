/*
 * Renders a sketch's overlay onto a given Canvas for three targets: the editor view (draw), a
 * zoomed magnifier (drawMagnifier) and a share image (drawOverlayOnShare). All three go through
 * drawOverlay, which paints in a fixed order (dimension plan, lines, line in progress, labels,
 * notes), so labels and notes always sit on top of every line. Each entry point chooses the clip,
 * the scale applied to widths and text sizes, and whether editing state is shown. The paints,
 * rects and path are shared fields, so two canvases cannot be drawn at the same time from
 * different threads.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.PhotoOverlayDimensionPlan;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

import javax.inject.Inject;

/**
 * Draws the photo overlay (coloured lines with arrow ends, virtual tapes, their measurement
 * labels and the notes) on screen, in the magnifier and on the share image. Overlay coordinates
 * are those of the canvas drawn on: screen space while editing, share-bitmap space while sharing.
 * One set of Paint, Rect and Path objects is reused, so each method sets the paint state it needs.
 */
public class PhotoOverlayDrawingManager {

    /** Virtual tape reference line, measured by the user. */
    private static final int LINE_TYPE_TAPE_REFERENCE = 1;
    /** Virtual tape line, measured from the reference line. */
    private static final int LINE_TYPE_TAPE = 2;

    private final Context context;
    private final SharedPrefsManager sharedPrefsManager;
    /**
     * Created here rather than injected; it supplies the note bitmap drawn for every note.
     */
    private final NotesAndColorsManager notesAndColorsManager;

    /**
     * Fill paint for the photo, the note bitmaps, the label boxes and the label text; each use
     * sets the colour and text settings it needs.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline paint: its STROKE style is set once in the constructor, while each drawing method
     * resets its colour, width and cap.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch objects refilled on each call, so a frame allocates no new rects or paths.
     */
    private final Rect textBounds = new Rect();
    private final RectF labelRect = new RectF();
    private final RectF noteRect = new RectF();
    private final Path planPath = new Path();
    /**
     * Built lazily from the first canvas passed to drawMagnifier and then kept, so a later canvas
     * of another width still gets the first size.
     */
    private Rect magnifierRect;

    /**
     * Resolved once from resources; the selection colour serves the line halo, the selected
     * label's outline and the selected note's frame.
     */
    private final int selectedLineColor;
    private final int tapeColor;
    private final int magnifierBorderColor;
    private final int magnifierCrossColor;

    @Inject
    public PhotoOverlayDrawingManager(Context context, SharedPrefsManager sharedPrefsManager) {
        this.context = context;
        this.sharedPrefsManager = sharedPrefsManager;
        this.notesAndColorsManager = new NotesAndColorsManager(context);

        selectedLineColor = ContextCompat.getColor(context, R.color.measuring_line_selected);
        tapeColor = ContextCompat.getColor(context, R.color.measurement_tape_color_yellow);
        magnifierBorderColor = ContextCompat.getColor(context, R.color.magnifier_primary_colour);
        magnifierCrossColor = ContextCompat.getColor(context, R.color.magnifier_secondary_colour);

        // Only the stroke paint's style is fixed here; the fill paint keeps the Paint default of
        // FILL.
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The on-screen overlay of the editor (PhotoOverlayView.onDraw): lines, tapes, labels, notes,
     * the line being drawn and, during the virtual tape setup, the dimension plan; the selection
     * is highlighted. Nothing is drawn outside the photo.
     */
    public void draw(PhotoOverlayViewModel viewModel, Canvas canvas) {
        Sketch sketch = viewModel.getSketch();
        // Without a sketch the canvas is left untouched.
        if (sketch == null) {
            return;
        }
        // save and restore keep the photo clip to this call, so drawing after it on the same
        // canvas is not clipped.
        canvas.save();
        if (viewModel.getImageCurrentRect() != null) {
            canvas.clipRect(viewModel.getImageCurrentRect());
        }
        // Scale 1 uses the resource dimensions as they are on screen.
        drawOverlay(viewModel, sketch, canvas, 1f, true);
        canvas.restore();
    }

    /**
     * The overlay on a share image whose canvas holds the photo and whose overlay coordinates were
     * already mapped onto it. Strokes and texts grow with the canvas width, relative to the shared
     * image width, so they keep their look on a full-resolution photo. No selection is shown.
     */
    public void drawOverlayOnShare(Context context, Sketch sketch, Canvas canvas) {
        // For example, a shared width of 1000 px and a 4000 px canvas give scale 4; a canvas
        // narrower than the shared width keeps scale 1, so strokes are never thinned.
        float sharedWidth = context.getResources().getDimension(R.dimen.shared_imaged_width);
        float scale = Math.max(1f, canvas.getWidth() / sharedWidth);
        drawOverlay(null, sketch, canvas, scale, false);
    }

    /**
     * Uses the manager's own context and the view model's current sketch.
     */
    public void drawOverlayOnShare(PhotoOverlayViewModel viewModel, Canvas canvas) {
        drawOverlayOnShare(context, viewModel.getSketch(), canvas);
    }

    /**
     * A square magnifier, a third of the canvas width, showing the photo and the overlay around
     * (touchX, touchY) at twice the on-screen size, with a cross on the touched point. It sits at
     * the top left, or at the top right when the touch is under it, moved down by
     * magnifierTopOffset.
     */
    public void drawMagnifier(PhotoOverlayViewModel viewModel, Canvas canvas, float touchX, float touchY, int magnifierTopOffset) {
        Sketch sketch = viewModel.getSketch();
        RectF imageRect = viewModel.getImageCurrentRect();
        if (sketch == null || imageRect == null) {
            return;
        }
        // A third of the first canvas's width, for example 360 px on a 1080 px canvas.
        if (magnifierRect == null) {
            magnifierRect = new Rect(0, 0, canvas.getWidth() / 3, canvas.getWidth() / 3);
        }
        int padding = (int) context.getResources().getDimension(R.dimen.overlay_magnifier_padding);
        int moveToX = 0;
        // A touch inside the top-left box, grown by the padding and measured below the offset,
        // moves the box to the right edge; with a 360 px box, 16 px padding and offset 0, a touch
        // at (300, 200) puts it at x = 720 on a 1080 px canvas.
        if (touchX <= magnifierRect.right + padding && touchY - magnifierTopOffset <= magnifierRect.bottom + padding) {
            moveToX = canvas.getWidth() - magnifierRect.width();
        }

        canvas.save();
        canvas.translate(moveToX, magnifierTopOffset);
        // The clip is taken after the translate, so magnifierRect is in moved coordinates and the
        // background colour fills only the box.
        canvas.clipRect(magnifierRect);
        canvas.drawColor(ContextCompat.getColor(context, R.color.color_primary));

        // The touched point goes to the magnifier's centre, at twice the screen scale.
        canvas.save();
        // Read from the last step back: the touch is moved to the origin, enlarged twice, then
        // placed at the box centre.
        canvas.translate(magnifierRect.centerX(), magnifierRect.centerY());
        canvas.scale(2f, 2f);
        canvas.translate(-touchX, -touchY);
        Bitmap photo = sketch.getPhoto();
        // The box was filled with a plain colour, so the photo is drawn again under the overlay; a
        // recycled bitmap is skipped because Android throws when drawing one.
        if (photo != null && !photo.isRecycled()) {
            canvas.drawBitmap(photo, null, imageRect, paint);
        }
        // The overlay is clipped to the photo, as in draw.
        canvas.clipRect(imageRect);
        // Scale 0.5 cancels the 2x zoom for widths and text, so lines keep their on-screen
        // thickness inside the magnifier.
        drawOverlay(viewModel, sketch, canvas, 0.5f, true);
        // Restoring drops the zoom, so the cross and border below use box coordinates.
        canvas.restore();

        // Each arm of the cross is a tenth of the box side, for example 36 px each way on a 360 px
        // box.
        float cross = magnifierRect.width() / 10f;
        strokePaint.setColor(magnifierCrossColor);
        strokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.magnifier_line_stroke_2));
        canvas.drawLine(magnifierRect.centerX() - cross, magnifierRect.centerY(), magnifierRect.centerX() + cross, magnifierRect.centerY(), strokePaint);
        canvas.drawLine(magnifierRect.centerX(), magnifierRect.centerY() - cross, magnifierRect.centerX(), magnifierRect.centerY() + cross, strokePaint);

        strokePaint.setColor(magnifierBorderColor);
        strokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.magnifier_line_stroke_1));
        canvas.drawRect(magnifierRect, strokePaint);
        // Undoes the translate and the box clip taken at the start.
        canvas.restore();
    }

    /**
     * viewModel is null on the share image: then there is no selection, no line in progress and
     * no plan.
     */
    private void drawOverlay(PhotoOverlayViewModel viewModel, Sketch sketch, Canvas canvas, float scale, boolean showEditing) {
        SketchLine selectedLine = viewModel != null ? viewModel.getSelectedLine() : null;
        SketchSpot selectedNote = viewModel != null ? viewModel.getSelectedNote() : null;

        // The plan is drawn first, so its darkened outside stays under every line and label.
        if (viewModel != null && showEditing && sketch.getPhotoOverlayDimensionPlan() != null
                && viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
            drawDimensionPlan(canvas, sketch.getPhotoOverlayDimensionPlan(), scale);
        }

        // Computed once per frame and shared by all tape labels.
        float unitsPerPixel = tapeUnitsPerPixel(sketch);
        for (SketchLine line : sketch.getShape().getLines()) {
            drawLine(canvas, line, line == selectedLine, scale);
        }
        // The line in progress is never highlighted and gets no label.
        if (viewModel != null && showEditing && viewModel.getTemporaryManager() != null
                && viewModel.getTemporaryManager().isEnabled() && viewModel.getTemporaryManager().getTemporaryLine() != null) {
            drawLine(canvas, viewModel.getTemporaryManager().getTemporaryLine(), false, scale);
        }
        // Labels go in a second pass, so no line crosses a label.
        for (SketchLine line : sketch.getShape().getLines()) {
            drawMeasurementLabel(canvas, line, unitsPerPixel, line == selectedLine ? selectedLineColor : line.getColor(), scale);
        }
        // Notes come last and cover everything else.
        for (SketchSpot note : sketch.getSpots()) {
            drawNote(canvas, note, note == selectedNote, scale);
        }
    }

    /**
     * Plain lines get arrow ends; virtual tapes are drawn as a yellow tape with ticks. A selected
     * line gets a wider halo in the selection colour under it.
     */
    private void drawLine(Canvas canvas, SketchLine line, boolean selected, float scale) {
        // The width grows with scale, for example 4 px at scale 1 becomes 16 px on a share canvas
        // scaled 4.
        float width = context.getResources().getDimension(R.dimen.line_colored_width) * scale;
        float startX = line.getStartPoint().getX();
        float startY = line.getStartPoint().getY();
        float endX = line.getEndPoint().getX();
        float endY = line.getEndPoint().getY();

        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // The halo is drawn first at three times the width, so the line itself covers its middle.
        if (selected) {
            strokePaint.setColor(selectedLineColor);
            strokePaint.setStrokeWidth(width * 3);
            canvas.drawLine(startX, startY, endX, endY, strokePaint);
        }

        if (line.getLineType() == LINE_TYPE_TAPE_REFERENCE || line.getLineType() == LINE_TYPE_TAPE) {
            drawTape(canvas, line, width, scale);
        } else {
            strokePaint.setColor(line.getColor());
            strokePaint.setStrokeWidth(width);
            canvas.drawLine(startX, startY, endX, endY, strokePaint);
            // Arrow strokes are 1.5 label offsets long and scaled like the line.
            float arrowLength = context.getResources().getDimension(R.dimen.label_offset) * 1.5f * scale;
            // The angle points from start to end; it is the inward direction at the start and is
            // turned by PI for the end.
            double angle = Math.atan2(endY - startY, endX - startX);
            drawArrowEnd(canvas, startX, startY, angle, arrowLength);
            drawArrowEnd(canvas, endX, endY, angle + Math.PI, arrowLength);
        }
    }

    /**
     * Two strokes from the end point, 45 degrees either side of the direction pointing back into
     * the line.
     */
    private void drawArrowEnd(Canvas canvas, float x, float y, double inwardAngle, float length) {
        // It draws with the caller's stroke paint as set. For a line pointing right, the start's
        // strokes go 45 degrees down-right and up-right, making a < whose tip is the start point.
        for (double side : new double[]{Math.PI / 4, -Math.PI / 4}) {
            double a = inwardAngle + side;
            canvas.drawLine(x, y, (float) (x + Math.cos(a) * length), (float) (y + Math.sin(a) * length), strokePaint);
        }
    }

    /**
     * A yellow band along the line with black ticks across it, every fourth one longer.
     */
    private void drawTape(Canvas canvas, SketchLine line, float width, float scale) {
        float startX = line.getStartPoint().getX();
        float startY = line.getStartPoint().getY();
        float length = GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint());
        // The canvas is rotated about the start point, so the tape is drawn as a horizontal line
        // of the same length.
        float angle = (float) Math.toDegrees(Math.atan2(line.getEndPoint().getY() - startY, line.getEndPoint().getX() - startX));
        float band = width * 3;
        // With a 4 px width, ticks fall every 8 px, so a 100 px tape gets 13 ticks, at 0 to 96.
        float spacing = width * 2;

        canvas.save();
        canvas.rotate(angle, startX, startY);
        // BUTT keeps the band from reaching past the line's ends; ROUND is put back at the end for
        // the other drawing methods.
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setColor(tapeColor);
        strokePaint.setStrokeWidth(band);
        canvas.drawLine(startX, startY, startX + length, startY, strokePaint);

        strokePaint.setColor(Color.BLACK);
        // At least 1 px, so scale 0.5 in the magnifier does not give half-pixel ticks.
        strokePaint.setStrokeWidth(Math.max(1f, scale));
        int tick = 0;
        for (float x = startX; x <= startX + length; x += spacing, tick++) {
            // Every fourth tick, starting with the first, reaches half the band; the others reach
            // a quarter.
            float tickLength = (tick % 4 == 0) ? band / 2 : band / 4;
            // Ticks hang down from the band's top edge.
            canvas.drawLine(x, startY - band / 2, x, startY - band / 2 + tickLength, strokePaint);
        }
        canvas.restore();
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The measurement of a line in a white rounded box at its middle, outlined in color. A plain
     * line shows its entered measurement, a virtual tape its length through the reference line;
     * lines without a measurement get no label.
     */
    private void drawMeasurementLabel(Canvas canvas, SketchLine line, float unitsPerPixel, int color, float scale) {
        float measure = line.getMeasurement();
        // A tape shows its pixel length converted through the reference line: a 200 px reference
        // measured as 4 gives 0.02 per pixel, so a 150 px tape shows 3. Without a measured
        // reference, a tape keeps its own measurement.
        if (line.getLineType() == LINE_TYPE_TAPE && unitsPerPixel > 0) {
            measure = GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint()) * unitsPerPixel;
        }
        // Zero or less counts as unmeasured.
        if (measure <= 0) {
            return;
        }
        String text = MeasurementLabel.Builder.with(measure, sharedPrefsManager.getCurrentMeasurementUnit())
                .setWithExtraDecimals(true)
                .build()
                .getSpannedString()
                .toString();

        paint.setTextSize(context.getResources().getDimension(R.dimen.measurement_label_size) * scale);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float padding = context.getResources().getDimension(R.dimen.line_text_padding) * scale;
        float centerX = (line.getStartPoint().getX() + line.getEndPoint().getX()) / 2;
        float centerY = (line.getStartPoint().getY() + line.getEndPoint().getY()) / 2;
        // The text bounds grown by the padding on every side and centred on the line's midpoint.
        labelRect.set(centerX - textBounds.width() / 2f - padding, centerY - textBounds.height() / 2f - padding,
                centerX + textBounds.width() / 2f + padding, centerY + textBounds.height() / 2f + padding);
        float corner = context.getResources().getDimension(R.dimen.label_corner_radius) * scale;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(labelRect, corner, corner, paint);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_measurement_label_line_size) * scale);
        canvas.drawRoundRect(labelRect, corner, corner, strokePaint);
        paint.setColor(Color.BLACK);
        // The CENTER alignment centres the text horizontally; a baseline half the text height
        // below the midpoint puts it roughly in the middle of the box.
        canvas.drawText(text, centerX, centerY + textBounds.height() / 2f, paint);
    }

    /**
     * The note picture centred on the note, note_width by note_height (the touch area of
     * PhotoOverlayInteractionManager); the selected note is outlined.
     */
    private void drawNote(Canvas canvas, SketchSpot note, boolean selected, float scale) {
        float halfWidth = context.getResources().getDimension(R.dimen.note_width) * scale / 2;
        float halfHeight = context.getResources().getDimension(R.dimen.note_height) * scale / 2;
        noteRect.set(note.getX() - halfWidth, note.getY() - halfHeight, note.getX() + halfWidth, note.getY() + halfHeight);
        // Every note draws the bitmap for the first colour in the manager's list, so all notes
        // look the same here.
        Bitmap noteBitmap = notesAndColorsManager.getNoteByColor(notesAndColorsManager.getColors().get(0));
        // Without a bitmap, only a selected note shows anything, namely its frame.
        if (noteBitmap != null) {
            canvas.drawBitmap(noteBitmap, null, noteRect, paint);
        }
        if (selected) {
            strokePaint.setColor(selectedLineColor);
            strokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_stroke_width) * scale);
            canvas.drawRect(noteRect, strokePaint);
        }
    }

    /**
     * The plan's four corners joined in a white outline, with the outside darkened.
     */
    private void drawDimensionPlan(Canvas canvas, PhotoOverlayDimensionPlan plan, float scale) {
        // The path is reused, and reset drops the previous frame's plan.
        planPath.reset();
        planPath.moveTo(plan.getPointTopLeft().getX(), plan.getPointTopLeft().getY());
        planPath.lineTo(plan.getPointTopRight().getX(), plan.getPointTopRight().getY());
        planPath.lineTo(plan.getPointBottomRight().getX(), plan.getPointBottomRight().getY());
        planPath.lineTo(plan.getPointBottomLeft().getX(), plan.getPointBottomLeft().getY());
        planPath.close();

        canvas.save();
        // clipOutPath limits drawing to the outside of the quad, so drawColor darkens only around
        // it.
        canvas.clipOutPath(planPath);
        canvas.drawColor(ContextCompat.getColor(context, R.color.outside_of_rectangle_color_active));
        canvas.restore();

        strokePaint.setColor(ContextCompat.getColor(context, R.color.rectangle_stroke_color));
        strokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.photo_capture_green_frame_stroke_width) * scale);
        // The outline is stroked after the restore, so it is not clipped and covers both sides of
        // the edge.
        canvas.drawPath(planPath, strokePaint);
    }

    /**
     * Measurement per pixel given by the first measured virtual tape reference line, or 0 when
     * there is none.
     */
    private float tapeUnitsPerPixel(Sketch sketch) {
        for (SketchLine line : sketch.getShape().getLines()) {
            // Only the first reference line with a positive measurement and a non-zero length
            // counts; later ones are ignored.
            if (line.getLineType() == LINE_TYPE_TAPE_REFERENCE && line.getMeasurement() > 0) {
                float pixels = GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint());
                if (pixels > 0) {
                    // For example, 2.5 units over 500 px give 0.005 units per pixel.
                    return line.getMeasurement() / pixels;
                }
            }
        }
        return 0;
    }
}
