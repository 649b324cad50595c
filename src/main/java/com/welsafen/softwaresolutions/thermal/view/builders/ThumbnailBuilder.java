/*
 * Renders a sketch into a small PNG under the app's external Pictures directory and returns the
 * file's absolute path, or null when an IOException occurs. For a plain sketch, the sketch's own
 * geometry is zoomed and panned through ZoomManager so the shape fills two thirds of a square
 * bitmap, then it is drawn, then panned and zoomed back. For a photo overlay, the photo is scaled
 * to fit, and the points and spots are scaled with scaleSketch before drawing and scaled back
 * after. Basic thumbnails are a quarter of the screen width and detailed ones half. One Paint and
 * one Path are reused by every drawing step, so settings left by one step carry into the next.
 */
package com.welsafen.softwaresolutions.thermal.view.builders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Environment;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.managers.CameraManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager.Unit;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.ZoomManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.NotesAndColorsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class ThumbnailBuilder {
	/**
	 * Screen width in pixels, read once in the constructor; every thumbnail side is derived from
	 * it.
	 */
	private float screenWidth;
	private Context context;
	
	private MeasurementUnitsManager unitsManager;

	private SharedPrefsManager sharedPrefsManager;
	private Paint paint;
	private Paint overlayPaint;

	private Path path;

	private Region lineRegion;
	private RectF bounds;
	private Region pointRegion;

	private Rect clipBounds;

	private Region spotRegion;
	private Region clipRegion;
	
	private StringBuilder textBuilder;

	/**
	 * Tape measure geometry in pixels, passed to drawTapeMeasure: the spacing of ticks along the
	 * line, how far ticks reach above it, and how far each tick reaches below it.
	 */
	private int tapeTickSpacing = 3;

	private int tapeMajorTickLength = 3;

	private int tapeMinorTickLength = 1;


	private int tapeTickOffset = 5;
	

	/**
	 * Stroke width of the yellow band drawn under the tape ticks.
	 */
	private int tapeYellowWidth = 10;
	

	private int tapeColoredWidth = 1;

	private int labelOffset = 6;
	

	private int labelSize = 5;
	

	private int arrowStepCount = 2;

	private int spotRadiusOffset = 7;
	

	private int spotSize = 15;
	

	private int dimensionStrokeWidth = 2;

	/**
	 * Colours resolved once from resources: permanentColor for unmeasured lines and dots,
	 * measuredColor for measured ones.
	 */
	private int permanentColor;

	private int measuredColor;
	
	/**
	 * Suffixes appended to the sketch's modified date to form each thumbnail file name, one per
	 * thumbnail kind and unit.
	 */
	private String thumbnailBasicSuffix = "_basic";
	private String detailedMetricSuffix = "_detailedMetric";
	private String detailedImperialSuffix = "_detailedImperial";
	private String detailedInchesSuffix = "_detailedInches";

	@Inject
	public ThumbnailBuilder(Context context, MeasurementUnitsManager unitsManager,
			SharedPrefsManager sharedPrefsManager) {
		this.context = context;
		this.unitsManager = unitsManager;
		this.sharedPrefsManager = sharedPrefsManager;
		
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		this.path = new Path();
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		this.lineRegion = new Region();
		this.bounds = new RectF();
		this.pointRegion = new Region();

		this.clipBounds = new Rect();

		this.spotRegion = new Region();

		// init with int min/max value
		clipRegion = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

		textBuilder = new StringBuilder();

		permanentColor = context.getResources().getColor(R.color.permanent);
		measuredColor = context.getResources().getColor(R.color.measuring_line_measured);
	}

	/**
	 * Returns a new bitmap whose side is a quarter of the screen width; the sketch's coordinates
	 * are changed while drawing and changed back before returning.
	 */
	private Bitmap renderSketchThumbnail(Sketch sketch) {
		if (!sketch.isPhotoOverlay()) {
			Bitmap thumbnail;
			float thumbnailWidth = screenWidth / 4;
			float thumbnailHeight = screenWidth / 4;

			// calculate zoom (scale) and pan (x/y shift) values for positioning the sketch
			RectF shapeBounds = CameraManager.createShapeBounds(sketch.getShape().getLines());
			// Each scale fits the shape's extent into two thirds of the side, leaving a margin.
			// For example, a screen width of 1080 gives a 270 px side and 180 px usable, so a 360
			// by 90 shape gives scaleX 0.5 and scaleY 2, and the smaller value, 0.5, is used. A
			// zero extent leaves Float.MAX_VALUE, so the other axis decides.
			float scaleX = Float.MAX_VALUE;
			if (shapeBounds.width() > 0) {
				scaleX = (thumbnailWidth - thumbnailWidth / 3) / (shapeBounds.width());
			}

			float scaleY = Float.MAX_VALUE;
			if (shapeBounds.height() > 0) {
				scaleY = (thumbnailHeight - thumbnailHeight / 3) / (shapeBounds.height());
			}

			// resize the view to thumbnail height/width
			float newScale = (scaleX < scaleY) ? scaleX : scaleY;

			// Zooming about the shape's centre keeps that centre in place, so the pan below only
			// has to move it to the bitmap centre.
			ZoomManager.virtualZoom(sketch, shapeBounds.centerX(), shapeBounds.centerY(), newScale, unitsManager);

			// correct x/y position
			float panX = thumbnailWidth / 2 - shapeBounds.centerX();
			float panY = thumbnailHeight / 2 - shapeBounds.centerY();

			ZoomManager.virtualPan(sketch, panX, panY);

			// set up canvas
			thumbnail = Bitmap.createBitmap((int) thumbnailWidth, (int) thumbnailHeight, Bitmap.Config.ARGB_8888);
			Canvas overlayCanvas = new Canvas(thumbnail);
			// Clearing to transparent leaves every pixel outside the drawn shape see-through.
			overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			overlayCanvas.save();
			drawSketch(sketch, overlayCanvas);
			overlayCanvas.restore();

			// Reverses the pan and zoom applied above in the opposite order: pan back first, then
			// zoom by the reciprocal scale.
			ZoomManager.virtualPan(sketch, shapeBounds.centerX() - thumbnailWidth / 2,
					shapeBounds.centerY() - thumbnailHeight / 2);
			ZoomManager.virtualZoom(sketch, shapeBounds.centerX(), shapeBounds.centerY(), 1f/newScale, unitsManager);

			return thumbnail;
		} else {
			// Photo overlay: the photo is scaled to fit the square while keeping its aspect ratio.
			// For example, a 4000x3000 photo with a 270 px target gives ratioX 0.0675 and ratioY
			// 0.09, so the result is 270x202 and scaleX is 270/4000.
			Bitmap photoCopy;
			float thumbnailWidth = screenWidth / 4;
			float thumbnailHeight = screenWidth / 4;
			float scaleX = 0f;

			Bitmap assetBitmap = sketch.getPhoto();

			float ratioX = thumbnailWidth / assetBitmap.getWidth();
			float ratioY = thumbnailHeight / assetBitmap.getHeight();
			float photoHeight = assetBitmap.getHeight();
			float photoWidth = assetBitmap.getWidth();

			if (ratioX < ratioY) {
				thumbnailHeight = (int) (assetBitmap.getHeight() * ratioX);
				scaleX = thumbnailWidth / photoWidth; // the scale of a line of sketch
			} else {
				thumbnailWidth = (int) (assetBitmap.getWidth() * ratioY);
				scaleX = thumbnailHeight / photoHeight;
			}

			photoCopy = Bitmap.createScaledBitmap(assetBitmap, (int) thumbnailWidth, (int) thumbnailHeight, true);

			// Points and spots are scaled about the origin by the same factor as the photo, so
			// they land on matching pixels; the call after drawing scales them back by the
			// reciprocal.
			scaleSketch(sketch, 0, 0, scaleX);

			// set up canvas
			Canvas overlayCanvas = new Canvas(photoCopy);

			drawSketch(sketch, overlayCanvas);
			
			scaleSketch(sketch, 0, 0, 1f / scaleX);

			return photoCopy;
		}
	}

	/**
	 * Follows the same steps as renderSketchThumbnail, but with a side of half the screen width,
	 * and it hands drawing to drawUnitLabels with the target unit instead of drawSketch.
	 */
	private Bitmap renderDetailedThumbnail(Sketch sketch, Unit targetUnit) {
		if (!sketch.isPhotoOverlay()) {
			Bitmap thumbnail;
			float thumbnailWidth = screenWidth / 2;
			float thumbnailHeight = screenWidth / 2;

			// calculate zoom (scale) and pan (x/y shift) values for positioning the sketch
			RectF shapeBounds = CameraManager.createShapeBounds(sketch.getShape().getLines());
			float scaleX = Float.MAX_VALUE;
			if (shapeBounds.width() > 0) {
				scaleX = (thumbnailWidth - thumbnailWidth / 3) / (shapeBounds.width());
			}

			float scaleY = Float.MAX_VALUE;
			if (shapeBounds.height() > 0) {
				scaleY = (thumbnailHeight - thumbnailHeight / 3) / (shapeBounds.height());
			}

			// resize the view to thumbnail height/width
			float newScale = (scaleX < scaleY) ? scaleX : scaleY;

			ZoomManager.virtualZoom(sketch, shapeBounds.centerX(), shapeBounds.centerY(), newScale, unitsManager);

			// correct x/y position
			float panX = thumbnailWidth / 2 - shapeBounds.centerX();
			float panY = thumbnailHeight / 2 - shapeBounds.centerY();

			ZoomManager.virtualPan(sketch, panX, panY);

			// set up canvas
			thumbnail = Bitmap.createBitmap((int) thumbnailWidth, (int) thumbnailHeight, Bitmap.Config.ARGB_8888);
			Canvas overlayCanvas = new Canvas(thumbnail);
			overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			overlayCanvas.save();
			drawUnitLabels(sketch, targetUnit, overlayCanvas);
			overlayCanvas.restore();

			ZoomManager.virtualPan(sketch, shapeBounds.centerX() - thumbnailWidth / 2,
					shapeBounds.centerY() - thumbnailHeight / 2);
			ZoomManager.virtualZoom(sketch, shapeBounds.centerX(), shapeBounds.centerY(), 1f/newScale, unitsManager);

			return thumbnail;
		} else {
			Bitmap photoCopy;
			float thumbnailWidth = screenWidth / 2;
			float thumbnailHeight = screenWidth / 2;
			float scaleX = 0f;

			Bitmap assetBitmap = sketch.getPhoto();

			float ratioX = thumbnailWidth / assetBitmap.getWidth();
			float ratioY = thumbnailHeight / assetBitmap.getHeight();
			float photoHeight = assetBitmap.getHeight();
			float photoWidth = assetBitmap.getWidth();

			if (ratioX < ratioY) {
				thumbnailHeight = (int) (assetBitmap.getHeight() * ratioX);
				scaleX = thumbnailWidth / photoWidth; // the scale of a line of sketch
			} else {
				thumbnailWidth = (int) (assetBitmap.getWidth() * ratioY);
				scaleX = thumbnailHeight / photoHeight;
			}

			photoCopy = Bitmap.createScaledBitmap(assetBitmap, (int) thumbnailWidth, (int) thumbnailHeight, true);

			scaleSketch(sketch, 0, 0, scaleX);

			// set up canvas
			Canvas overlayCanvas = new Canvas(photoCopy);

			drawUnitLabels(sketch, targetUnit, overlayCanvas);
			scaleSketch(sketch, 0, 0, 1f / scaleX);

			return photoCopy;
		}
	}

	/**
	 * Draws two strokes from the point, one at angleDeg plus 45 degrees and one 90 degrees back
	 * from that, forming a V head; a negative length flips the V to the other side. The save and
	 * restore keep both rotations out of later drawing.
	 */
	private void drawEndCap(Canvas canvas, float angleDeg, SketchPoint point, int finishLineLength) {
		canvas.save();

		canvas.rotate(angleDeg + 45, point.getX(), point.getY());
		canvas.drawLine(point.getX(), point.getY(), point.getX() + finishLineLength, point.getY(), paint);
		canvas.rotate(-90, point.getX(), point.getY());
		canvas.drawLine(point.getX(), point.getY(), point.getX() + finishLineLength, point.getY(), paint);

		canvas.restore();
	}

	/**
	 * Draws a V head at each end of the line in the line's own colour, with the two heads facing
	 * opposite ways.
	 */
	private void drawLineTerminators(Canvas canvas, SketchLine line, int coloredLineWidth, int finishLineLength) {
		paint.setColor(line.getColor());
		paint.setStrokeWidth(coloredLineWidth);
		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeCap(Cap.ROUND);

		canvas.save();

		// Math.atan yields an angle between -90 and 90 degrees, which is the same for a line and
		// its reverse. For that reason, direction is derived from the sign of the angle and from
		// whether the end point has the larger y.
		float angle = (float) (Math.atan(line.getVectorDirection()) * 180.0 / Math.PI);

		float direction = (angle > 0) ? 1 : -1;
		
		direction *= (line.getEndPoint().getY() > line.getStartPoint().getY())? 1: -1;
		

		// For a horizontal line, the y test always gives -1, so the x order decides instead: angle
		// 0 gives -1 times -1 = 1, which is flipped to -1 when the start lies right of the end.
		if(line.getStartPoint().getY() == line.getEndPoint().getY()){
			direction = (line.getStartPoint().getX() > line.getEndPoint().getX())? -direction: direction;
		}
		

		// The start head takes the signed length and the end head its negation, so the two heads
		// face opposite ways along the line.
		drawEndCap(canvas, angle, line.getStartPoint(), (int) direction * finishLineLength);
		drawEndCap(canvas, angle, line.getEndPoint(), (int) -direction * finishLineLength);
	}

	/**
	 * Draws a yellow band along the line, then rotates the canvas about the start point so the
	 * line runs horizontally, and draws black ticks across it at a fixed spacing.
	 */
	private void drawTapeMeasure(Canvas canvas, SketchLine line, int tapeTickSpacingThumbnail, int tapeMajorTickLength,
			int tapeMinorTickLength, int tapeTickOffset, int tapeYellowWidth, int tapeColoredWidth) {
		paint.setColor(context.getResources().getColor(R.color.measurement_tape_color_yellow));
		paint.setStrokeCap(Cap.BUTT);
		paint.setStrokeWidth(tapeYellowWidth);

		canvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(),
				line.getEndPoint().getY(), paint);

		paint.setColor(line.getColor());
		paint.setStrokeWidth(tapeColoredWidth);
		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeCap(Cap.ROUND);

		float angle = (float) (Math.atan(line.getVectorDirection()) * 180.0 / Math.PI);
		canvas.save();
		paint.setColor(Color.BLACK);

		float i = 0;
		float start, stop, mod;

		double length = GeometryTools.distanceBetweenTwoPoints(line.getStartPoint().getX(), line.getStartPoint().getY(),
				line.getEndPoint().getX(), line.getEndPoint().getY());
		
		if (line.getStartPoint().getX() <= line.getEndPoint().getX()) {
			canvas.rotate(angle, line.getStartPoint().getX(), line.getStartPoint().getY());
			// Ticks run from the start's x for the line's length, and every fourth tick (mod 0, 4,
			// 8 and so on) is a major tick. With spacing 3 and length 20, ticks fall at offsets 0,
			// 3 and on up to 18, seven in all, with major ticks at 0 and 12.
			for (i = line.getStartPoint().getX(), mod = 0; i < line.getStartPoint().getX() + length; i += tapeTickSpacingThumbnail, mod++) {
				start = mod % 4 == 0 ? line.getStartPoint().getY() + tapeTickOffset : line.getStartPoint().getY() + tapeTickOffset;
				stop = mod % 4 == 0 ? line.getStartPoint().getY() - tapeMajorTickLength : line.getStartPoint().getY()
						- tapeMinorTickLength;
				canvas.drawLine(i, start, i, stop, paint);
			}
		} else {
			
			// When the start lies right of the end, the atan angle still points rightward, so
			// ticks are stepped leftward from the start instead.
			canvas.rotate(angle, line.getStartPoint().getX(), line.getStartPoint().getY());
			for (i = (int) line.getStartPoint().getX(), mod = 0; i > line.getStartPoint().getX() - length; i -= tapeTickSpacingThumbnail, mod++) {
				start = mod % 4 == 0 ? line.getStartPoint().getY() + tapeTickOffset : line.getStartPoint().getY() + tapeTickOffset;
				stop = mod % 4 == 0 ? line.getStartPoint().getY() - tapeMajorTickLength : line.getStartPoint().getY()
						- tapeMinorTickLength;
				canvas.drawLine(i, start, i, stop, paint);
			}
		}

		canvas.restore();
	}

	/**
	 * Draw sketch dot at given coordinates
	 */
	private void drawDot(Canvas canvas, SketchPoint point, int color, int dotSize) {
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		// dotSize is used as the circle's radius.
		canvas.drawCircle(point.getX(), point.getY(), dotSize, paint);
	}

	/**
	 * Draw sketch line between points given as arguments
	 */
	private void drawSegment(Canvas canvas, SketchPoint from, SketchPoint to, int coloredLineWidth) {
		paint.setStrokeWidth(coloredLineWidth);
		canvas.drawLine(from.getX(), from.getY(), to.getX(), to.getY(), paint);
	}

	/**
	 * Moves every shape point and spot to (x - panX) * scale + panX, and likewise for y. For
	 * example, pan (0, 0) and scale 0.5 take (400, 200) to (200, 100).
	 */
	private void scaleSketch(Sketch sketch, float panX, float panY, float scale) {
		for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
			SketchPoint point = sketch.getShape().getPoints().get(i);
			point.updateTo((point.getX() - panX) * scale + panX, (point.getY() - panY) * scale + panY);
		}

		for (int i = 0; i < sketch.getSpots().size(); i++) {
			SketchSpot spot = sketch.getSpots().get(i);
			spot.updateTo((spot.getX() - panX) * scale + panX, (spot.getY() - panY) * scale + panY);
		}
	}

	/**
	 * A plain sketch is drawn as a filled polygon when closed, then each line, then a dot on each
	 * point, so the dots sit on top. A photo overlay gets a tape measure or an arrow for each line
	 * and a note bitmap for each spot.
	 */
	private void drawSketch(Sketch sketch, Canvas overlayCanvas) {
		
		if (!sketch.isPhotoOverlay()) {

			// Get sketch points and lines
			List<SketchPoint> points = sketch.getShape().getPoints();
			List<SketchLine> lines = sketch.getShape().getLines();
			
			// Fill the inside of a closed shape
			if(sketch.getShape().isClosed()){
				// The path is shared, so it is reset before tracing the points in list order;
				// close() adds the edge back to the first point.
				path.reset();
				paint.setStyle(Style.FILL);
				paint.setColor(context.getResources().getColor(R.color.background_thumbnail_fill));

				path.moveTo(points.get(0).getX(), points.get(0).getY());

				for (int i = 1; i < points.size(); i++) {
					path.lineTo(points.get(i).getX(), points.get(i).getY());
				}

				path.close();
				overlayCanvas.drawPath(path, paint);
			}
			
			// Draw straight sketch line by line using proper colors and widths
			for (SketchLine line : lines) {
				// The line's own colour is not used here; only its measured flag picks between the
				// two resolved colours.
				int currentColor = line.isMeasured() ? measuredColor : permanentColor;
				paint.setColor(currentColor);

				int coloredLineWidth = (int) context.getResources().getDimension(
						R.dimen.line_colored_width_thumbnail);

				drawSegment(overlayCanvas, line.getStartPoint(), line.getEndPoint(), coloredLineWidth);
			}
			
			// Draw connecting dots with colors based on connection to a measured line
			for (int i = 0; i < points.size(); i++) {

				SketchPoint point = points.get(i);
				// A point counts as measured when any of its connected lines is measured.
				boolean hasMeasuringLine = hasMeasuredLine(point);

				int color = hasMeasuringLine ? measuredColor : permanentColor;

				int dotSize = (int) context.getResources().getDimension(
						R.dimen.lines_connection_dot_size_thumbnail);

				drawDot(overlayCanvas, point, color, dotSize);

			}
		
		} else if (sketch.isPhotoOverlay()) {

			paint.setAntiAlias(true);

			int arrowThickness = (int) context.getResources().getDimension(R.dimen.thumbnail_arrow_thickness_basic);

			int finishLineLength = (int) context.getResources().getDimension(R.dimen.thumbnail_line_arrow_length);

			Bitmap bmp;
			
			for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
				SketchLine line = sketch.getShape().getLines().get(i);
				paint.setColor(line.getColor());
				paint.setStrokeWidth(arrowThickness);

				// Type 2 lines get the tape drawing.
				if (line.getLineType() == 2) {
					drawTapeMeasure(overlayCanvas, line, tapeTickSpacing, tapeMajorTickLength, tapeMinorTickLength,
							tapeTickOffset, tapeYellowWidth, tapeColoredWidth);
				} else {

					// Lines of any other type are drawn as a straight line with V heads at both
					// ends.
					overlayCanvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint()
							.getX(), line.getEndPoint().getY(), paint);

					drawLineTerminators(overlayCanvas, line, arrowThickness, finishLineLength);
				}

			}

			NotesAndColorsManager notesManager = new NotesAndColorsManager(context);

			paint.setStyle(Style.FILL);
			overlayPaint.setAlpha(80);
			
			for (SketchSpot spot : sketch.getSpots()) {
				// Every spot uses the note for the first colour in the manager's list; the bitmap
				// is recycled after each draw, so it is fetched again for the next spot.
				bmp = notesManager.getNoteByColor(notesManager.getColors().get(0));

				// For a 64x64 note, left/top are the spot minus 16. Scaling by 0.5 about (left, top)
				// then draws it 32 px wide, centred on the spot.
				int halfNoteHeight = (bmp.getHeight() / 2);

				int halfNoteWidth = (bmp.getWidth() / 2);

				int left = (int) (spot.getX() - (halfNoteWidth / 2));
				int top = (int) (spot.getY() - (halfNoteHeight / 2));

				overlayCanvas.save();

				overlayCanvas.scale(0.5f, 0.5f, left, top);
				overlayCanvas.drawBitmap(bmp, left, top, null);

				overlayCanvas.restore();
				bmp.recycle();
			}

		}
	}

	private void drawUnitLabels(Sketch sketch, Unit targetUnit, Canvas overlayCanvas) {
	}

	/**
	 * Returns true at the first measured connected line; a point with no connected lines gives
	 * false.
	 */
	private boolean hasMeasuredLine(SketchPoint point) {

		for (SketchLine connectedLine : point.getConnectedLines()) {
			if (connectedLine.isMeasured())
				return true;
		}

		return false;
	}
	
	
	
	
	/**
	 * Deletes the file named by the sketch's recorded basic thumbnail, if there is one, then
	 * writes a new PNG named by the modified date plus the basic suffix. The new path is returned
	 * but not stored on the sketch here.
	 */
	public String buildThumbnailBasic(Sketch sketch) {

		String retVal = null;
		try {
			File dst;
			String fname;
			if (sketch.getThumbnailBasic() == null) {
				fname = sketch.getModifiedDate() + thumbnailBasicSuffix;
			} else {
				File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), sketch.getThumbnailBasic());
				file.delete();
				fname = sketch.getModifiedDate() + thumbnailBasicSuffix;
			}
			Bitmap bMap = renderSketchThumbnail(sketch);

			dst = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fname);

			// The FileOutputStream below creates the file again in either case, starting from
			// empty content.
			if (dst.exists()) {
				dst.delete();
			} else {
				dst.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(dst);

			retVal = dst.getAbsolutePath();

			// PNG is lossless, so the quality argument of 70 has no effect on the output.
			bMap.compress(Bitmap.CompressFormat.PNG, 70, out);
			bMap.recycle();
			out.flush();
			out.close();

		} catch (IOException e) {

			// An IOException from creating, opening or writing the file yields null instead of a
			// path.
			e.printStackTrace();
			retVal = null;
		}

		return retVal;
	}
	
	/**
	 * Uses the same file handling as buildThumbnailBasic, but keeps one file per unit: meters,
	 * feet and inches each have their own recorded name and suffix.
	 */
	public String buildThumbnailDetailed(Sketch sketch, Unit targetUnit) {

		String retVal = null;
		try {

			File dst;

			// The shared unitsManager is set to the sketch's pixels per unit, the target unit, and
			// the sketch's value converted from its stored measurement unit. It is also passed to
			// ZoomManager.virtualZoom during rendering, and these settings stay on it after the
			// call returns.
			unitsManager.setPixelsForUnit(sketch.getPpu());

			unitsManager.changeUnit(targetUnit);

			float unitValue = unitsManager.convertValue(sketch.getUnit(), unitsManager.getUnit(sketch.getMeasurementUnit()));
			unitsManager.setUnitValue(unitValue);

			String fname = null;
			
			
			// Looks up the previously recorded file for this unit so it can be deleted below.
			if (targetUnit.equals(Unit.meters)) {
				fname = sketch.getThumbnailDetailedMetric();
			} else if (targetUnit.equals(Unit.feet)) {
				fname = sketch.getThumbnailDetailedImperial();
			} else if (targetUnit.equals(Unit.inches)) {
				fname = sketch.getThumbnailDetailedInches();
			}
			
			File file;

			// Both branches build the same new name from the modified date and the unit suffix;
			// the else branch first deletes the old file.
			if (fname == null) {

				switch (targetUnit) {
				case meters:
					fname = sketch.getModifiedDate() + detailedMetricSuffix;
					break;
				case feet:
					fname = sketch.getModifiedDate() + detailedImperialSuffix;
					break;
				case inches:
					fname = sketch.getModifiedDate() + detailedInchesSuffix;
					break;
				default:
					break;

				}

			} else {
				file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fname);
				file.delete(); // delete previous detailed thumbnail

				switch (targetUnit) {
				case meters:
					fname = sketch.getModifiedDate() + detailedMetricSuffix;
					break;
				case feet:
					fname = sketch.getModifiedDate() + detailedImperialSuffix;
					break;
				case inches:
					fname = sketch.getModifiedDate() + detailedInchesSuffix;
					break;
				default:
					break;

				}

			}
			
			Bitmap bMap = renderDetailedThumbnail(sketch, targetUnit);

			dst = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fname);

			if (dst.exists()) {
				dst.delete();
			} else {
				dst.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(dst);

			retVal = dst.getAbsolutePath();

			bMap.compress(Bitmap.CompressFormat.PNG, 70, out);
			bMap.recycle();
			out.flush();
			out.close();

		} catch (IOException e) {

			e.printStackTrace();
			retVal = null;
		}

		return retVal;
	}

}
