/*
 * Prepares the content for sharing or saving one or more sketches, working on a background thread
 * so the UI stays responsive. The constructor used decides which inputs are set, and
 * doInBackground branches on the flag. A single sketch gets an HTML body text, a JPEG and, unless
 * it is a photo overlay, two CSV files. A list gets a project summary text and one ZIP file. The
 * save-to-library flag writes JPEGs to the media folder and asks the gallery to scan them. The
 * methods share the injected MeasurementUnitsManager, which is set to each sketch's
 * pixels-per-unit and the current unit before measuring, and they temporarily zoom and pan
 * sketches, which must be undone in reverse order.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;

import au.com.bytecode.opencsv.CSVWriter;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.managers.CameraManager;
import com.welsafen.softwaresolutions.thermal.managers.DrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.ZoomManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayZoomManager;
import com.welsafen.softwaresolutions.thermal.utils.MediaUtils;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel.Builder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

/**
 * Sharing a sketch/sketch list can be a time consuming operation so it is done
 * on another thread
 */
public class ShareContentTask extends AsyncTask<Void, Void, Void> {

    /**
     * Injected fields are filled by component().inject(this) at the start of every constructor and
     * stay null until that call.
     */
    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    /**
     * Renders sketches without a photo in createSketchImage, while photoOverlayDrawingManager
     * renders overlays on top of photos in composePhotoImage.
     */
    @Inject
    DrawingManager drawingManager;

    @Inject
    PhotoOverlayDrawingManager photoOverlayDrawingManager;

    /**
     * Which of sketches, sharedSketch, bitmap and shareArea hold a value depends on the
     * constructor used; the others stay null, so the flag must match the constructor.
     */
    private Context context;
    private Listener listener;
    private Sketch sharedSketch;
    private List<Sketch> sketches;
    private String flag;
    private Bitmap bitmap;
    private RectF shareArea; // the area of the image that will be shared
    /**
     * doInBackground fills this intent with EXTRA_TEXT and EXTRA_STREAM, and onPostExecute hands
     * it to the listener.
     */
    Intent intent;

    /**
     * In the single-sketch branch, true selects buildSketchText plus saveImageFile on the given
     * bitmap; false selects buildPhotoText plus createImageFile.
     */
    boolean isThermal;
    /**
     * Paths of already rendered images for sketches without a photo, indexed like the sketch list;
     * createImageFile reads entry i directly.
     */
    List<String> photosPath;

    /**
     * List constructor for SHARE_SKETCH_LIST_FLAG and SAVE_TO_LIBRARY_FLAG; sharedSketch stays
     * null here, so it cannot serve the single-sketch branch.
     */
    public ShareContentTask(Context c, List<Sketch> s, String flag, Intent i, boolean isThermal, List<String> photosPath, Listener listener) {

        WelsafenSketchApplication.component().inject(this);

        this.context = c;
        this.listener = listener;
        this.sketches = s;
        this.flag = flag;
        this.intent = i;

        this.isThermal = isThermal;
        this.photosPath = photosPath;
    }

    /**
     * Single sketch with a ready-made bitmap. When isThermal is true the bitmap is compressed and
     * then recycled, so the caller must not draw it afterwards.
     */
    public ShareContentTask(Context c, Sketch s, String flag, Bitmap bitmap, Intent i, boolean isThermal, List<String> photosPath, Listener listener) {

        WelsafenSketchApplication.component().inject(this);

        this.context = c;
        this.listener = listener;
        this.sharedSketch = s;
        this.bitmap = bitmap;
        this.flag = flag;
        this.intent = i;

        this.isThermal = isThermal;
        this.photosPath = photosPath;
    }

    /**
     * Single sketch with an area. The area reaches composePhotoImage through createImageFile,
     * which zooms the overlay around it before drawing.
     */
    public ShareContentTask(Context c, Sketch s, RectF area, String flag, Intent i, boolean isThermal, List<String> photosPath, Listener listener) {

        WelsafenSketchApplication.component().inject(this);

        this.context = c;
        this.listener = listener;
        this.sharedSketch = s;
        this.flag = flag;
        this.shareArea = area;
        this.intent = i;

        this.isThermal = isThermal;
        this.photosPath = photosPath;
    }

    /**
     * Take a sketch with a photo and returns a composition in which the sketch
     * overlay is drawn over the photo, with the logo in a band at the bottom.
     * If an area is given, the sketch is temporarily zoomed around it and
     * restored afterwards.
     * 
     * @param s
     * @return bitmap with logo overlayed
     */
    private Bitmap composePhotoImage(Sketch s, RectF r) {

        // common margin for photo overlay images
        int marg_x = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        // The vertical margin reads the same dimension as the horizontal one; the two differ only
        // in how they are used below.
        int marg_y = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);

        // param for the logo size
        int logo_dim = (int) context.getResources().getDimension(R.dimen.shared_logo_height);
        // Reference photo width at which the margin and logo dimensions apply; both are rescaled
        // by the real width over this value, so the band and logo look the same at any photo size.
        int phot_dim = (int) context.getResources().getDimension(R.dimen.shared_imaged_width);

        // logo that will be overlayed on the photo
        Bitmap logo = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.measured_using_logo)).getBitmap();

        int w = s.getPhoto().getWidth();
        int h = s.getPhoto().getHeight();

        // Both margins scale with the photo width, not its height. With margin 20, reference width
        // 500 and a photo 2000 wide, each becomes 20 * 2000 / 500 = 80.
        marg_x = (int) (marg_x * (float) w / phot_dim);
        marg_y = (int) (marg_y * (float) w / phot_dim);

        // If I am in scaling I need to place the sketch around the
        // zoom object
        if (r != null) {

            // Makes the area's height fill the photo height. For h = 1000 and an area 250 high,
            // the factor is 4.
            float factor = h / r.height();

            // Zoom happens around the area's centre, then the pan moves that centre to the middle
            // of the photo. The restore block below undoes these in the opposite order.
            PhotoOverlayZoomManager.virtualZoom(s, r.centerX(), r.centerY(), factor, measurementUnitsManager);
            PhotoOverlayZoomManager.virtualPan(s, w / 2 - r.centerX(), h / 2 - r.centerY());
        }

        // Scaling to the photo's own width and height gives a same-size copy that is drawn into
        // dest.
        Bitmap b = Bitmap.createScaledBitmap(s.getPhoto(), w, h, true);

        // add a space at the bottom of the final image for the logo
        Bitmap dest = Bitmap.createBitmap(w, h + marg_y, Bitmap.Config.ARGB_8888);

        // the load image is assigned to the canvas for drawing
        Canvas canvas = new Canvas(dest);
        // The white fill is what remains visible in the marg_y band under the photo, behind the
        // logo.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(b, 0, 0, null);

        // The sketch is then rendered on top of the loaded file/image
        canvas.save();
        // save/restore keeps any transform or clip left by the overlay drawing from shifting the
        // logo drawn afterwards.
        photoOverlayDrawingManager.drawOverlayOnShare(context, s, canvas);
        canvas.restore();

        // the scaled logo for the image
        int logoHeight = (int) ((float) logo_dim * dest.getWidth() / (float) phot_dim);
        int logoWidth = (int) ((float) logoHeight * logo.getWidth() / (float) logo.getHeight());
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);

        // The right edge sits marg_x from the image edge, and the logo is centred vertically on
        // the band's middle line at h + marg_y / 2. A logo taller than the band therefore overlaps
        // the photo bottom.
        canvas.drawBitmap(scaledLogo, w - scaledLogo.getWidth() - marg_x, marg_y / 2 + h - scaledLogo.getHeight() / 2, null);

        if (r != null) {
            // restore the sketch to its original position and zoom
            float zoomFactor = r.height() / h;
            PhotoOverlayZoomManager.virtualPan(s, r.centerX() - w / 2, r.centerY() - h / 2);
            PhotoOverlayZoomManager.virtualZoom(s, r.centerX(), r.centerY(), zoomFactor, measurementUnitsManager);
        }

        return dest;
    }

    /**
     * The sketch is converted into a mail message with the details found in the
     * application.
     */
    private Spanned buildSketchText() {
        DecimalFormat df = new DecimalFormat("#.##");
        df.setDecimalSeparatorAlwaysShown(false);

        // get the string
        String room_height = context.getResources().getString(R.string.room_height);
        String wall_length = context.getResources().getString(R.string.wall_length);
        String room_area = context.getResources().getString(R.string.area);
        String room_volume = context.getResources().getString(R.string.volume);
        String wall_area = context.getResources().getString(R.string.wall_area);
        String wall_prefix = context.getResources().getString(R.string.share_line_prefix);
        String email_length = context.getResources().getString(R.string.email_length);
        String email_area = context.getResources().getString(R.string.email_area);
        String email_details = context.getResources().getString(R.string.email_details);
        String email_walls = context.getResources().getString(R.string.email_walls);

        // get the measurements
        float height = sharedSketch.getShape().getHeight();

        // Unlike buildSketchListText, perimeter and area come from the shape's stored measures
        // instead of being recomputed with GeometryTools.
        float perimeter = sharedSketch.getShape().getShapeMeasures().getPerimeter();

        float area = sharedSketch.getShape().getShapeMeasures().getArea();

        // -1 marks a missing value. Volume and wall area exist only for a positive height, and the
        // > 0 checks below drop the line for any sentinel or zero value.
        float volume = -1;
        float wallArea = -1;
        if (height > 0) {
            volume = sharedSketch.getShape().getShapeMeasures().getVolume();
            wallArea = sharedSketch.getShape().getShapeMeasures().getLateralArrea();
        }

        // header with the description
        String pre = "<!DOCTYPE html><html><body><b>"+context.getResources().getString(R.string.email_description)+": </b>";
        pre += sharedSketch.getDescription() + "<br><br>";

        // Each measurement line appears only when positive. Concatenation uses the label's string
        // form, so only its text is kept; the bold comes from the surrounding tags.
        if (height > 0)
            pre += "<b>" + room_height + ":</b> " + Builder.with(height, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getSpannedString() + "<br>";
        if (perimeter > 0)
            pre += "<b>" + wall_length + ":</b> " + Builder.with(perimeter, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getSpannedString() + "<br>";
        if (area > 0)
            pre += "<b>" + room_area + ":</b> " + Builder.with(area, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getSpannedString() + "<br>";
        if (volume > 0)
            pre += "<b>" + room_volume + ":</b> " + Builder.with(volume, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithCubicUnit(true).build().getSpannedString() + "<br>";
        if (wallArea > 0)
            pre += "<b>" + wall_area + ":</b> " + Builder.with(wallArea, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getSpannedString() + "<br>";

        pre = pre + "<br>" + "<b>" + email_walls + ":</b><br>";

        /**
         * Inserting the various lines
         */
        for (int i = 0; i < sharedSketch.getShape().getLines().size(); i++) {
            SketchLine line = sharedSketch.getShape().getLines().get(i);
            pre = pre + "<b>" + wall_prefix + (i + 1) + ":</b><br>";

            float length = -1;
            // A positive manual measurement takes priority. Otherwise the length is computed from
            // the endpoints and converted with the unit manager, so a line with measurement 0
            // shows its drawn length.
            if (line.getMeasurement() > 0)
                length = line.getMeasurement();
            else
                length = GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), measurementUnitsManager);

            pre = pre + "&nbsp;" + email_length + ": ";
            pre = pre + Builder.with(length, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getSpannedString() + "<br>";

            // Wall area per line is height times length. For example, 2.5 * 4 = 10 square units;
            // nothing is written without a height.
            if (height > 0)
                pre = pre + "&nbsp;" + email_area + ": " + Builder.with(height * length, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getSpannedString() + "<br>";
            // print title and comment
            if (!line.getTitle().equals("") || !line.getDescription().equals("")) {

                pre += "&nbsp;" + email_details + ": ";

                if (!line.getTitle().equals("")) {
                    pre += line.getTitle();

                    if (!line.getDescription().equals(""))
                        pre += "/";
                }

                if (!line.getDescription().equals(""))
                    pre += line.getDescription();

                pre += "<br>";
            }

            pre += "<br>";
        }

        pre += "</body></html>";
        return Html.fromHtml(pre);
    }

    /**
     * The photo sketch is converted into a mail message with its description
     * and the text of its notes.
     */
    private Spanned buildPhotoText() {

        // Photo sketches carry no measurements, so the body holds only the description and the
        // notes.
        String pre = "<!DOCTYPE html><html><body><b>" + context.getResources().getString(R.string.email_description) + ": </b>" + sharedSketch.getDescription() + "<br><br>";

        // insert the text for the associated notes
        if (sharedSketch.getSpots().size() > 0) {
            pre += "<b>" + context.getResources().getString(R.string.photo_email_notes) + "</b><br>";

            for (int j = 0; j < sharedSketch.getSpots().size(); j++) {
                pre += "#" + String.valueOf(j + 1) + ": " + sharedSketch.getSpots().get(j).getText() + "<br>";
            }
        }

        pre += "</body></html>";
        return Html.fromHtml(pre);
    }

    /**
     * The sketches are converted into a mail message with the details found in
     * the application.
     */
    private Spanned buildSketchListText() {

        DecimalFormat df = new DecimalFormat("#.##");
        df.setDecimalSeparatorAlwaysShown(false);

        // get the string
        String room_height = context.getResources().getString(R.string.room_height);
        String wall_length = context.getResources().getString(R.string.wall_length);
        String room_area = context.getResources().getString(R.string.area);
        String room_volume = context.getResources().getString(R.string.volume);
        String wall_area = context.getResources().getString(R.string.wall_area);
        String wall_prefix = context.getResources().getString(R.string.share_line_prefix);
        String email_length = context.getResources().getString(R.string.email_length);
        String email_area = context.getResources().getString(R.string.email_area);
        String email_details = context.getResources().getString(R.string.email_details);
        String email_walls = context.getResources().getString(R.string.email_walls);

        // get the measurements
        float total_wall_area = 0;
        float total_perimeter = 0;
        float total_area = 0;
        float total_volume = 0;

        for (int i = 0; i < sketches.size(); i++) {
            Sketch sketch = sketches.get(i);

            // Photo sketches have no shape measurements and add nothing to the totals.
            if (sketch.getPhotoPath() != null)
                continue;

            // Evaluate in the Current unit
            MeasurementUnitsManager mum = measurementUnitsManager;
            mum.setPixelsForUnit(sketch.getPpu());
            mum.changeUnit(sharedPrefsManager.getCurrentMeasurementUnit());

            float perimeter = GeometryTools.perimeter(sketch.getShape().getLines(), sketch.getShape(), mum);

            float height = sketch.getShape().getHeight();

            float area = 0;
            // Only closed shapes have an area. An open shape still adds its perimeter and, with a
            // height, its wall area, but adds 0 to area and volume.
            if (sketch.getShape().isClosed())
                area = GeometryTools.area(sketch.getShape().getPoints(), mum);

            total_area += area;
            total_perimeter += perimeter;

            if (height > 0) {
                // Totals use area * height and perimeter * height. Area 12, perimeter 14 and
                // height 2.5 add 30 to the volume and 35 to the wall area.
                total_volume += area * height;
                total_wall_area += perimeter * height;
            }
        }

        // project header
        String pre = null;
        // The project name comes from the first sketch, so the list must not be empty or get(0)
        // throws. A title equal to the language-neutral default is shown as the localized default
        // name.
        if (sketches.get(0).getSketchBook().getTitle().equals(context.getResources().getString(R.string.default_project_universal_language))) {
            pre = "<!DOCTYPE html><html><body><b>" + context.getResources().getString(R.string.string_project) + ": " + context.getResources().getString(R.string.string_default_sketchbook) + "</b><br>";
        } else {
            pre = "<!DOCTYPE html><html><body><b>" + context.getResources().getString(R.string.string_project) + ": " + sketches.get(0).getSketchBook().getTitle() + "</b><br>";
        }

        // Totals that stayed at zero are left out.
        if (total_perimeter > 0)
            pre += context.getResources().getString(R.string.total_room_length) + ": " + Builder.with(total_perimeter, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getSpannedString() + "<br>";
        if (total_area > 0)
            pre += context.getResources().getString(R.string.total_room_area) + ": " + Builder.with(total_area, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getSpannedString() + "<br>";
        if (total_wall_area > 0)
            pre += context.getResources().getString(R.string.total_room_wall_area) + ": " + Builder.with(total_wall_area, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getSpannedString() + "<br>";
        if (total_volume > 0)
            pre += context.getResources().getString(R.string.total_room_volume) + ": " + Builder.with(total_volume, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithCubicUnit(true).build().getSpannedString() + "<br>";

        pre += "<br>";

        // Second pass writes one section per sketch. Numbering uses the list position, so photo
        // sketches also take up a number.
        for (int i = 0; i < sketches.size(); i++) {
            Sketch sketch = sketches.get(i);

            // Photo sketches get their title, description and notes, then continue skips the
            // measurement block.
            if (sketch.getPhotoPath() != null) {
                pre += "<b>" + context.getResources().getString(R.string.string_sketch) + " #" + String.valueOf(i + 1) + ": " + sketch.getTitle() + "</u></b><br>";
                pre += context.getResources().getString(R.string.email_description) + ": " + sketch.getDescription() + "<br><br>";
                // insert the text for the associated notes
                if (sketch.getSpots().size() > 0) {
                    pre += context.getResources().getString(R.string.photo_email_notes) + "<br>";

                    for (int j = 0; j < sketch.getSpots().size(); j++) {
                        pre += "#" + String.valueOf(j + 1) + ": " + sketch.getSpots().get(j).getText() + "<br>";
                    }
                }

                continue;
            }

            // Evaluate in the Current unit
            MeasurementUnitsManager mum = measurementUnitsManager;
            mum.setPixelsForUnit(sketch.getPpu());
            mum.changeUnit(sharedPrefsManager.getCurrentMeasurementUnit());

            float height = sketch.getShape().getHeight();

            float perimeter = GeometryTools.perimeter(sketch.getShape().getLines(), sketch.getShape(), mum);

            // -1 hides the area of open shapes. Volume and wall area here come from
            // GeometryTools.volume and lateralArea, not from the area * height products used for
            // the totals.
            float area = -1;
            if (sketch.getShape().isClosed())
                area = GeometryTools.area(sketch.getShape().getPoints(), mum);

            float volume = -1;
            float wallArea = -1;
            if (height > 0) {
                volume = GeometryTools.volume(sketch.getShape().getPoints(), height, mum);
                wallArea = GeometryTools.lateralArea(sketch.getShape().getLines(), sketch.getShape(), mum);
            }

            // The language-neutral placeholder title is replaced by the localized untitled label.
            if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language)))
                pre += "<b>" + context.getResources().getString(R.string.string_sketch) + " #" + String.valueOf(i + 1) + ": " + context.getResources().getString(R.string.new_sketch_no_title) + "</b><br>";
            else
                pre += "<b>" + context.getResources().getString(R.string.string_sketch) + " #" + String.valueOf(i + 1) + ": " + sketch.getTitle() + "</b><br>";
            pre += context.getResources().getString(R.string.email_description) + ": " + sketch.getDescription() + "<br>";

            if (height > 0)
                pre += room_height + ": " + Builder.with(height, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getSpannedString() + "<br>";
            if (perimeter > 0)
                pre += wall_length + ": " + Builder.with(perimeter, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getSpannedString() + "<br>";
            if (area > 0)
                pre += room_area + ": " + Builder.with(area, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getSpannedString() + "<br>";
            if (volume > 0)
                pre += room_volume + ": " + Builder.with(volume, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithCubicUnit(true).build().getSpannedString() + "<br>";
            if (wallArea > 0)
                pre += wall_area + ": " + Builder.with(wallArea, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getSpannedString() + "<br>";

            pre += email_walls + ":<br>";
            /**
             * Inserting the various lines
             */
            for (int z = 0; z < sketch.getShape().getLines().size(); z++) {
                SketchLine line = sketch.getShape().getLines().get(z);
                pre = pre + wall_prefix + (z + 1) + ":<br>";

                float length = -1;
                if (line.getMeasurement() > 0)
                    length = line.getMeasurement();
                else
                    length = GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), measurementUnitsManager);

                pre = pre + "&nbsp;" + email_length + ": ";
                pre = pre + Builder.with(length, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getSpannedString() + "<br>";

                if (height > 0)
                    pre = pre + "&nbsp;" + email_area + ": " + Builder.with(height * length, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getSpannedString() + "<br>";

                // print title and comment
                if (!line.getTitle().equals("") || !line.getDescription().equals("")) {

                    pre = pre + "&nbsp;" + email_details + ": ";

                    if (!line.getTitle().equals("")) {
                        pre += line.getTitle();

                        if (!line.getDescription().equals(""))
                            pre += "/";
                    }

                    if (!line.getDescription().equals(""))
                        pre += line.getDescription();

                    pre = pre + "<br>";
                }

            }
            pre += "<br>";
        }

        pre += "</body></html>";
        return Html.fromHtml(pre);
    }

    /**
     * Generate a CSV file with the lines of the sketch and returns it
     * 
     * @param sketch
     * @return the CSV file
     */
    private File createLinesCsv(Sketch sketch) {

        // Stays null if an exception occurs before the path is assigned. IOExceptions are only
        // printed, so callers may get null or a file that was only partly written.
        File output = null;

        try {

            // The untitled placeholder maps to the localized untitled name, so file names never
            // contain the internal key.
            if (sketch.getTitle().equals(this.context.getResources().getString(R.string.sketch_no_title_universal_language)))
                output = MediaUtils.getTemporaryFilePath(context, MediaUtils.formatOutputFileName(this.context.getResources().getString(R.string.new_sketch_no_title)), ".csv");
            else
                output = MediaUtils.getTemporaryFilePath(context, MediaUtils.formatOutputFileName(sketch.getTitle()), ".csv");

            // The file is written through a FileWriter, which uses the platform default charset,
            // with ',' as the field separator.
            CSVWriter csvWriter = new CSVWriter(new FileWriter(output.getAbsolutePath()), ',');

            // get string
            String wall = this.context.getResources().getString(R.string.string_wall);
            String email_length = context.getResources().getString(R.string.email_length);
            String email_area = context.getResources().getString(R.string.email_area);
            String email_details = context.getResources().getString(R.string.email_details);
            String email_title = context.getResources().getString(R.string.label_title);

            // the wall areas are only computed when the sketch has a height
            float height = sketch.getShape().getHeight();

            // write the heading
            String[] heading = new String[] { wall, email_length + "(" + MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()) + ")", email_area + "(" + measurementUnitsManager.getSquareUnitMail(sharedPrefsManager.getCurrentMeasurementUnit()) + ")", email_title,
                    email_details };

            csvWriter.writeNext(heading);

            for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
                SketchLine line = sketch.getShape().getLines().get(i);

                // Same length rule as the HTML text: a positive manual measurement, otherwise the
                // converted endpoint distance.
                float length = -1;
                if (line.getMeasurement() > 0)
                    length = line.getMeasurement();
                else
                    length = GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), measurementUnitsManager);

                // Without a height the area column is written as 0.000, not left empty.
                float area = 0;
                if (height > 0)
                    area = length * height;

                // %.3f uses the default locale, so the decimal mark follows the device language;
                // for example, 4.5 becomes 4.500.
                String[] data = new String[] { wall + " " + String.valueOf((i + 1)), String.format("%.3f", length), String.format("%.3f", area), line.getTitle(), line.getDescription() };

                csvWriter.writeNext(data);
            }

            // Closing flushes the buffered rows to disk; an exception before this point skips it.
            csvWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Generate a CSV file with the summary measurements of the sketch and
     * returns it
     * 
     * @param sketch
     * @return the CSV file
     */
    private File createSummaryCsv(Sketch sketch) {

        String name;
        if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language)))
            name = context.getResources().getString(R.string.new_sketch_no_title);
        else
            name = sketch.getTitle();

        // The "_summary.csv" suffix keeps this file apart from the lines CSV of the same title.
        File output = MediaUtils.getTemporaryFilePath(context, MediaUtils.formatOutputFileName(name), "_summary.csv");

        try {

            CSVWriter csvWriter = new CSVWriter(new FileWriter(output.getAbsolutePath()), ',');

            // get string
            String title = context.getResources().getString(R.string.new_sketch_title);
            String descr = context.getResources().getString(R.string.new_sketch_description);
            String wall_length = context.getResources().getString(R.string.wall_length);
            String area = context.getResources().getString(R.string.email_area);
            String height = context.getResources().getString(R.string.room_height);
            String wall_area = context.getResources().getString(R.string.wall_area);
            String volume = context.getResources().getString(R.string.volume);

            // write the heading
            String[] heading = new String[] { title, descr, wall_length + "(" + MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()) + ")", area + "(" + measurementUnitsManager.getSquareUnitMail(sharedPrefsManager.getCurrentMeasurementUnit()) + ")",
                    height + "(" + MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()) + ")", wall_area + "(" + measurementUnitsManager.getSquareUnitMail(sharedPrefsManager.getCurrentMeasurementUnit()) + ")",
                    volume + "(" + measurementUnitsManager.getCubicUnitMail(sharedPrefsManager.getCurrentMeasurementUnit()) + ")" };

            csvWriter.writeNext(heading);

            // write results
            float h = sketch.getShape().getHeight();

            // Uses the manager in its current state. createZipFile sets this sketch's
            // pixels-per-unit first; the single-sketch branch relies on whatever scale the manager
            // already holds.
            float p = GeometryTools.perimeter(sketch.getShape().getLines(), sketch.getShape(), measurementUnitsManager);

            // -1 sentinels and zero values all end up as "-" in the row below.
            float a = -1;
            if (sketch.getShape().isClosed())
                a = GeometryTools.area(sketch.getShape().getPoints(), measurementUnitsManager);

            float v = -1;
            float wa = -1;

            if (h > 0) {
                v = GeometryTools.volume(sketch.getShape().getPoints(), h, measurementUnitsManager);
                wa = GeometryTools.lateralArea(sketch.getShape().getLines(), sketch.getShape(), measurementUnitsManager);
            }

            // empty or missing values are written as "-"
            String t_string = sketch.getTitle().equals("") ? "-" : sketch.getTitle();
            String d_string = sketch.getDescription().equals("") ? "-" : sketch.getDescription();
            String p_string = p > 0 ? String.format("%.3f", p) : "-";
            String a_string = a > 0 ? String.format("%.3f", a) : "-";
            String h_string = h > 0 ? String.format("%.3f", h) : "-";
            String wa_string = wa > 0 ? String.format("%.3f", wa) : "-";
            String v_string = v > 0 ? String.format("%.3f", v) : "-";

            String[] data = new String[] { t_string, d_string, p_string, a_string, h_string, wa_string, v_string };

            csvWriter.writeNext(data);

            csvWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Generates the composed image of a photo sketch
     * 
     * @param sketch
     * @return the composed image, or null on error
     */
    public Bitmap generateImageForShare(Sketch sketch) {
        try {
            // Updates the sketch's modified date as a side effect. The image itself is composed
            // with no area, and any exception is printed and turned into a null result.
            sketch.setModifiedDate(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss_SSSSSSSSS");

            String fName = MediaUtils.formatOutputFileName(sketch.getTitle()) + "_" + sdf.format(new Date(sketch.getModifiedDate())) + ".jpeg";

            return composePhotoImage(sketch, null);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a ZIP file with all the sketch in the list and the associated
     * CSV/measurement files
     * 
     * @return the ZIP file
     */
    private File createZipFile() {
        // Fixed name in the app's external files directory, so each list export replaces the
        // previous archive.
        File output = new File(context.getExternalFilesDir(null), "ExportedDrawings.zip");

        try {
            FileOutputStream fos = new FileOutputStream(output);
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
            byte data[] = new byte[2048];

            // Numbers untitled entries and goes up after each one, CSVs included. One untitled
            // sketch with CSVs therefore yields _#1.jpg, _#2_summary.csv and _#3.csv.
            int count = 1;
            // Names already used by titled entries, across all three suffixes, so repeated titles
            // get _2, _3 and so on.
            Set<String> usedNames = new HashSet<String>();

            for (Sketch sketch : sketches) {

                // Evaluate this sketch's measurements with its own scale, in the current unit
                measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
                measurementUnitsManager.changeUnit(sharedPrefsManager.getCurrentMeasurementUnit());

                // add the image file
                File imageFile = createImageFile(sketch, null, sketches.indexOf(sketch));
                FileInputStream fi = new FileInputStream(imageFile);
                BufferedInputStream imageIn = new BufferedInputStream(fi, 2048);
                ZipEntry entry = null;

                if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                    entry = new ZipEntry(MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_#" + String.valueOf(count) + ".jpg");
                    count++;
                } else {
                    // Titled entries are named from the title. When the same formatted title was
                    // already used, a number is appended so that every entry name stays unique.
                    entry = new ZipEntry(uniqueEntryName(usedNames, MediaUtils.formatOutputFileName(sketch.getTitle()), ".jpg"));
                }

                // Each entry is opened, then filled by copying the file in 2048-byte chunks until
                // read returns -1.
                zos.putNextEntry(entry);

                int count_data = 0;
                while ((count_data = imageIn.read(data, 0, 2048)) != -1) {
                    zos.write(data, 0, count_data);
                }

                imageIn.close();

                // add the csv summary file
                if (!sketch.isPhotoOverlay()) {
                    FileInputStream measuresIn = new FileInputStream(createSummaryCsv(sketch));
                    BufferedInputStream summaryIn = new BufferedInputStream(measuresIn, 2048);
                    ZipEntry measureEntry = null;

                    if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                        measureEntry = new ZipEntry(MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_#" + String.valueOf(count) + "_summary.csv");
                        count++;
                    } else {
                        measureEntry = new ZipEntry(uniqueEntryName(usedNames, MediaUtils.formatOutputFileName(sketch.getTitle()), "_summary.csv"));
                    }

                    zos.putNextEntry(measureEntry);

                    count_data = 0;
                    while ((count_data = summaryIn.read(data, 0, 2048)) != -1) {
                        zos.write(data, 0, count_data);
                    }

                    summaryIn.close();
                }

                // add the csv measure file
                if (!sketch.isPhotoOverlay()) {
                    // The lines CSV is created fresh here, after the summary, with the same unit
                    // setting.
                    FileInputStream measureIn = new FileInputStream(createLinesCsv(sketch));
                    BufferedInputStream linesIn = new BufferedInputStream(measureIn, 2048);
                    ZipEntry measureEntryV = null;

                    if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                        measureEntryV = new ZipEntry(MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_#" + String.valueOf(count) + ".csv");
                        count++;
                    } else {
                        measureEntryV = new ZipEntry(uniqueEntryName(usedNames, MediaUtils.formatOutputFileName(sketch.getTitle()), ".csv"));
                    }

                    zos.putNextEntry(measureEntryV);

                    // zip the data
                    count_data = 0;
                    while ((count_data = linesIn.read(data, 0, 2048)) != -1) {
                        zos.write(data, 0, count_data);
                    }

                    linesIn.close();
                }
            }

            // Closing writes the ZIP directory and closes the file stream. Exceptions are printed
            // and the File object is returned in every case.
            zos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Returns base + ext, or base_N + ext when that name was already used.
     */
    private static String uniqueEntryName(Set<String> used, String base, String ext) {
        // Set.add returns false for a name already present, so the loop tries base_2, base_3 and
        // so on. With "Kitchen.jpg" already used, the next one is "Kitchen_2.jpg".
        String name = base + ext;
        int n = 2;
        while (!used.add(name)) {
            name = base + "_" + n + ext;
            n++;
        }
        return name;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // File URIs collected here are put into EXTRA_STREAM at the end, but only for the two
        // share flags.
        ArrayList<Uri> attachments = new ArrayList<Uri>();

        // The flag is compared with equals, so it must not be null.
        if (flag.equals(ShareManager.SHARE_SKETCH_FLAG)) {

            intent.putExtra(Intent.EXTRA_TEXT, isThermal ? buildSketchText() : buildPhotoText());
            // In the non-thermal path, createImageFile uses shareArea for a photo sketch, or
            // photosPath.get(0) for a sketch without one.
            File imageFile = isThermal ? saveImageFile(sharedSketch, bitmap) : createImageFile(sharedSketch, shareArea, 0);
            Uri imageUri = Uri.fromFile(imageFile);
            // Both CSVs are created for every single sketch but attached only when it is not a
            // photo overlay.
            File linesCsv = createLinesCsv(sharedSketch);
            Uri linesCsvUri = Uri.fromFile(linesCsv);

            File summaryCsv = createSummaryCsv(sharedSketch);
            Uri summaryCsvUri = Uri.fromFile(summaryCsv);

            attachments.add(imageUri);

            if (!sharedSketch.isPhotoOverlay()) {
                attachments.add(linesCsvUri);
                attachments.add(summaryCsvUri);
            }
        } else if (flag.equals(ShareManager.SHARE_SKETCH_LIST_FLAG)) {

            // The text is built before the ZIP. Both set the unit manager per sketch, so the order
            // does not change the values.
            intent.putExtra(Intent.EXTRA_TEXT, buildSketchListText());
            File zipFile = createZipFile();
            Uri zipUri = Uri.fromFile(zipFile);

            attachments.add(zipUri);
        } else {

            // Save-to-library writes each sketch to the media folder. Any other unknown flag does
            // nothing, and either way the early return leaves the intent unchanged.
            if (flag.equals(ShareManager.SAVE_TO_LIBRARY_FLAG)) {
                for (Sketch sketch : sketches) {
                    saveToLibrary(sketch);
                }
            }

            return null;
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Asks for a collection on the UI thread before the bitmap-heavy background work starts.
        System.gc();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread. Every flag except save-to-library, including an unknown one,
        // delivers the intent to the listener when one is set.
        if (!flag.equals(ShareManager.SAVE_TO_LIBRARY_FLAG) && listener != null) {
            listener.onShareIntentReady(intent);
        }
    }

    /**
     * Generates the image of the sketch and stores it in the phone library
     * 
     * @param sketch
     */
    public void saveToLibrary(Sketch sketch) {
        try {

            // The new modified date supplies the timestamp in the file name. The nine-letter S
            // field pads milliseconds to nine digits, so 45 ms becomes 000000045.
            sketch.setModifiedDate(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss_SSSSSSSSS");

            String fName = MediaUtils.formatOutputFileName(sketch.getTitle()) + "_" + sdf.format(new Date(sketch.getModifiedDate())) + ".jpeg";

            Bitmap output = null;

            // Sketches without a photo are rendered with createSketchImage, and photo sketches are
            // composed over their photo with no zoom area.
            if (sketch.getPhotoPath() == null) {
                output = createSketchImage(sketch);
            } else {
                output = composePhotoImage(sketch, null);
            }
            File f = new File(MediaUtils.getOutputMediaFilePath(), fName);

            // check the file is created or if not create the file
            if (f.exists()) {
                f.delete();
            } else {
                f.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(f);

            // Written at JPEG quality 100. recycle frees the pixels, so the bitmap cannot be used
            // after this.
            output.compress(CompressFormat.JPEG, 100, out);

            output.recycle();

            out.close();

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            scanMediaFile(f.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the image file of the sketch: the file from the photos path list
     * when the sketch has no photo, otherwise a newly composed image saved to
     * disk
     * 
     * @param s
     * @return the image file
     */
    private File createImageFile(Sketch s, RectF r, int i) {

        String fName = "";

        if (s.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language)))
            fName = MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + ".jpg";
        else
            fName = MediaUtils.formatOutputFileName(s.getTitle()) + ".jpg";

        File f = null;

        // Without a photo, nothing is rendered: the file at photosPath index i is returned as-is,
        // so that list must follow the sketches' order. With a photo, an image is composed and
        // saved under the title.
        if (s.getPhotoPath() == null) {
            f = new File(this.photosPath.get(i));
        } else {

            // generate a new image and save it to disk
            Bitmap output = composePhotoImage(s, r);

            // Same-titled sketches share this path, so a later one overwrites the earlier file.
            f = new File(context.getExternalFilesDir(null), fName);

            // check the file is created or if not create the file
            if (f.exists()) {
                f.delete();
            } else {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream out = null;

            try {
                out = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Saved at JPEG quality 80, then the composed bitmap is recycled, since only the file
            // is used afterwards.
            output.compress(CompressFormat.JPEG, 80, out);

            output.recycle();
        }

        return f;
    }

    /**
     * Saves the given bitmap to disk as the image file of the sketch
     * 
     * @param s
     * @return the image file
     */
    private File saveImageFile(Sketch s, Bitmap b) {

        String fName = "";

        if (s.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language)))
            fName = MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + ".jpg";
        else
            fName = MediaUtils.formatOutputFileName(s.getTitle()) + ".jpg";

        // Saved under the sketch title in the app's external files directory, replacing any
        // earlier file of that name.
        File f = new File(context.getExternalFilesDir(null), fName);

        // check the file is created or if not create the file
        if (f.exists()) {
            f.delete();
        } else {
            try {
                f.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The caller's bitmap is compressed at quality 80 and then recycled, so it is unusable
        // once this returns.
        b.compress(CompressFormat.JPEG, 80, out);

        b.recycle();

        return f;
    }

    /**
     * Asks the media scanner to add the file to the image gallery.
     */
    private synchronized void scanMediaFile(String path) {

        // The media-scanner broadcast with the file URI makes the saved JPEG show up in the
        // gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);

    }

    /**
     * Create the bitmap of a sketch without photo used for sharing. The sketch
     * is temporarily zoomed and panned so that it fills the image, and
     * restored afterwards.
     * 
     * @param s
     * @return bitmap of the final canvas
     */
    private Bitmap createSketchImage(Sketch s) {

        // common margin for the image canvas and the description
        int marg_x = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        // Width and height start from the same dimension, giving a square drawing box before it is
        // fitted to the sketch's shape.
        int width = (int) context.getResources().getDimension(R.dimen.share_sketch_width) - marg_x;
        int height = (int) context.getResources().getDimension(R.dimen.share_sketch_width) - marg_x;
        // Bounds of the shape's lines in their current coordinates; the factor and the pan below
        // are computed from them.
        RectF sketchArea = CameraManager.createShapeBounds(s.getShape().getLines());

        // logo that will be overlayed on the image
        Bitmap logo = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.measured_using_logo)).getBitmap();

        float factor = 1.0f;

        // scale the image to the right width or height
        if (sketchArea.height() > sketchArea.width()) {
            factor = height / sketchArea.height();

            if (sketchArea.width() != 0)
                width = (int) (sketchArea.width() * factor);
            else
                width = 100;
        } else {
            factor = width / sketchArea.width();

            if (sketchArea.height() != 0)
                height = (int) (sketchArea.height() * factor);
            else
                height = 100;
        }

        // Margins are added on both sides; the height also gets the full logo height so the logo
        // has room under the drawing.
        width += marg_x * 2;
        height = height + marg_x * 2 + logo.getHeight();

        // the image fill the canvas
        ZoomManager.virtualZoom(s, sketchArea.centerX(), sketchArea.centerY(), factor, measurementUnitsManager);
        float dx = width / 2 - sketchArea.centerX();
        float dy = height / 2 - sketchArea.centerY();
        ZoomManager.virtualPan(s, dx, dy);

        // create the canvas
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(Color.WHITE);

        // call the drawing method
        canvas.save();
        // save/restore keeps any transform left by the sketch drawing from affecting the logo.
        drawingManager.drawInSharing(s, canvas);
        canvas.restore();

        // the scaled logo
        int logoWidth = logo.getWidth() / 2;
        int logoHeight = logo.getHeight() / 2;
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);

        // draw the logo on the bitmap
        int space = 15;
        // Places the logo 15 pixels in from the bottom-right corner.
        canvas.drawBitmap(scaledLogo, width - scaledLogo.getWidth() - space, height - scaledLogo.getHeight() - space, null);

        // reset the images to their original position
        ZoomManager.virtualPan(s, sketchArea.centerX() - width / 2, sketchArea.centerY() - height / 2);
        ZoomManager.virtualZoom(s, sketchArea.centerX(), sketchArea.centerY(), 1 / factor, measurementUnitsManager);

        return dest;
    }

    /**
     * Callback that receives the filled share intent on the UI thread after the background work
     * ends.
     */
    public interface Listener {
        public void onShareIntentReady(Intent i);
    }

}
