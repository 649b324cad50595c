/*
 * Turns sketches into shareable output: an HTML page of perimeter, floor area, volume, wall area,
 * height and per-wall rows, and a composite bitmap that stacks a framed view of the shape, a
 * supplied bitmap below it and a logo under that. Bitmaps are written as JPEGs, either to the
 * temporary media folder with their paths collected in imagePaths, or to the gallery folder
 * followed by a media-scanner broadcast. Share and save entry points show the shared
 * progressDialog and hand this manager to background threads, runnables and tasks. WorkerTask
 * appends one entry to imagePaths for each sketch it renders.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;
import com.welsafen.softwaresolutions.thermal.utils.MediaUtils;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShareManager {

    private static final String TAG = ShareManager.class.getSimpleName();

    /**
     * Within this class only SHARE_SKETCH_FLAG is used, as the mode string handed to
     * ShareContentTask.
     */
    public static String SHARE_SKETCH_FLAG = "share_sketch";
    public static String SHARE_SKETCH_LIST_FLAG = "share_sketch_list";
    public static String SAVE_TO_LIBRARY_FLAG = "save_to_lib";


    /**
     * Used for resources, broadcasts and the dialog, and cast to AppCompatActivity to reach
     * runOnUiThread, so any other Context throws ClassCastException on those paths.
     */
    Context context;
    /**
     * One indeterminate, non-cancelable dialog reused by every flow; shareSketch and
     * shareSketchHtmlVersion show it, and saveToGallery dismisses it when asked.
     */
    MaterialDialog progressDialog;
    OnBitmapGeneratedListener bitmapListener;
    /**
     * Set from the photoOverlay argument of each share call.
     */
    boolean shareFlag;

    @Inject
    SharedPrefsManager sharedPrefsManager;
    @Inject
    MeasurementUnitsManager measurementUnitsManager;
    @Inject
    DrawingManager drawingManager;
    @Inject
    PhotoOverlayDrawingManager photoOverlayDrawingManager;


    List<Sketch> sketches;
    int index = 0;
    /**
     * Filled by WorkerTask with one entry per run: a temp JPEG path, an empty string if saving
     * failed, or the literal "null" for photo-overlay sketches; also passed to ShareContentTask.
     */
    List<String> imagePaths = new ArrayList<>();
    int lastProgress = 0;

    /**
     * Rebuilt by each shareSketch call and handed to ShareContentTask to fill.
     */
    Intent shareIntent;


    static String getTag() {
        return TAG;
    }

    /**
     * Callback that receives the finished composite bitmap.
     */
    public interface OnBitmapGeneratedListener {
        void onBitmapGenerated(Bitmap bitmap);
    }

    public ShareManager(final Context context) {
        super();
        // Injection has to run before anything reads the @Inject fields.
        WelsafenSketchApplication.component().inject(this);
        this.context = context;
        // Built once but not shown here; progress(true, 0) makes it an indeterminate spinner.
        progressDialog = new MaterialDialog.Builder(context).content(R.string.label_loading_sketches).progress(true, 0).cancelable(false).build();
    }

    /**
     * Builds one HTML page for the sketch: a gray summary table with five headline values, then a
     * table with one row per wall; any value not computed or not above zero prints as "-".
     */
    String generateTableHtml(Sketch sketch) {
        Log.e(TAG, "generateTableHtml for id: " + sketch.getId() + " ENTER ");
        // Load the sketch's own pixels-per-unit and unit first, because every GeometryTools call
        // below converts through measurementUnitsManager.
        measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
        measurementUnitsManager.setUnitValue(sketch.getUnit());

        float height = sketch.getShape().getHeight();
        float perimenter = GeometryTools.perimeter(sketch.getShape().getLines(), sketch.getShape(), measurementUnitsManager);
        // -1 marks a value that does not apply; the label step below turns anything not above zero
        // into "-".
        float area = -1;
        float volume = -1;
        float wallArea = -1;
        // Floor area is only computed for a closed shape.
        if (sketch.getShape().isClosed()) {
            area = GeometryTools.area(sketch.getShape().getPoints(), measurementUnitsManager);

        }
        // Volume and wall area need a height, so a height of zero or less leaves both at -1.
        if (height > 0) {
            volume = GeometryTools.volume(sketch.getShape().getPoints(), height, measurementUnitsManager);
            wallArea = GeometryTools.lateralArea(sketch.getShape().getLines(), sketch.getShape(), measurementUnitsManager);

        }

        // Labels use the unit from sharedPrefsManager with extra decimals; area labels add a
        // square unit and the volume label a cubic one.
        String perimeterLabel = perimenter > 0 ? MeasurementLabel.Builder.with(perimenter, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getHtmlString() : "-";
        String areaLabel = area > 0 ? MeasurementLabel.Builder.with(area, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getHtmlString() : "-";
        String volumeLabel = volume > 0 ? MeasurementLabel.Builder.with(volume, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithCubicUnit(true).build().getHtmlString() : "-";
        String wallAreaLabel = wallArea > 0 ? MeasurementLabel.Builder.with(wallArea, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getHtmlString() : "-";
        String heightLabel = height > 0 ? MeasurementLabel.Builder.with(height, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).build().getHtmlString() : "-";

        String html = "";

        html += "<body class=\"body\">";
        html += "<style> \n" +
                ".body{margin:0px; font-size:10px}" +
                "th {font-size:1.2em; font-family: 'Roboto', sans-serif; font-weight:normal;} \n" +
                ".centerAlignedTd {background:rgba(255,255,255,0); color:##669; padding-top:6px; padding-right:8px; padding-bottom:6px; padding-left:8px; vertical-align:top;  margin:0; outline:0; display:table-cell;} \n" +
                ".bottomBorder {border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4;} \n" +
                ".grayTable {background:#F4F4F4; width:2300px; border-collapse:collapse; border:none; text-align:left; border-spacing:0; vertical-align:baseline; padding:0; outline:0; margin-right:auto; margin-left:auto; display:table;} \n" +
                ".infoTable {background:white;width:2300px;-webkit-border-radius:5px; margin:10px; border-collapse:collapse;text-align:left;border-spacing:0;vertical-align:baseline;padding:0;outline:0;margin-right:auto;margin-left:auto;display:table} \n" +
                ".bottomHeader {width:188px;font-size:inherit;font-style:inherit;color:black; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:0px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; background-color:#F4F4F4;} \n" +
                ".centerBottomHeader {width:188px;font-size:inherit;font-style:inherit;color:black; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:2px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline;  background-color:#F4F4F4;} \n" +
                ".topHeader {width:188px;color:#8A8A8A; padding-top:10px; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-bottom:2px; padding-right:8px; padding-left:8px; background-color:#F4F4F4;} \n" +
                ".centerTopHeader {width:188px;color:#8A8A8A; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:2px; padding-right:8px; padding-left:8px; vertical-align:baseline;  background-color:#F4F4F4; outline:0;} \n" +
                ".centerAlignedTh {background:white;  color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline;  margin:0; outline:0; display:table-cell;} \n" +
                ".wideTh {width:25%%; background:rgba(255,255,255,0); color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; margin:0; outline:0; display:table-cell;} \n" +
                ".simpleHeader {background:rgba(255,255,255,0);  color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; margin:0; outline:0; display:table-cell;}\n" +
                ".labelName {font-weight:bold;color:#8A8A8A;font-size:1.7em;}" +
                ".labelValue {font-size:2.7em;font-weight:normal;}" +
                ".marginClass {padding-left:10px;padding-right:10px}" +
                "</style>";
        html += "<table class=\"grayTable\">\n" +
                "\t<tr>\n" +
                "\t\t<td class=\"marginClass\">\n" +
                "\t\t\t<table class=\"grayTable\">";
        html += "<tr class=\"labelName\">\n" +
                "\t\t\t\t\t<TH CLASS=\"TOPHEADER\">PERIMETER</TH>\n" +
                "\t\t\t\t\t<TH CLASS=\"CENTERTOPHEADER\">FLOOR AREA</TH>\n" +
                "\t\t\t\t\t<TH CLASS=\"CENTERTOPHEADER\">VOLUME</TH>\n" +
                "\t\t\t\t\t<TH CLASS=\"CENTERTOPHEADER\">WALL AREA</TH>\n" +
                "\t\t\t\t\t<TH CLASS=\"CENTERTOPHEADER\">ROOM HEIGHT</TH>\n" +
                "\t\t\t\t</tr>\n" +
                "\t\t\t\t<tr class=\"labelValue\">\n" +
                "\t\t\t\t\t<th class=\"bottomHeader\">" + perimeterLabel + "</th>\n" +
                "\t\t\t\t\t<th class=\"centerBottomHeader\">" + areaLabel + "</th>\n" +
                "\t\t\t\t\t<th class=\"centerBottomHeader\">" + volumeLabel + "</th>\n" +
                "\t\t\t\t\t<th class=\"centerBottomHeader\">" + wallAreaLabel + "</th>\n" +
                "\t\t\t\t\t<th class=\"centerBottomHeader\">" + heightLabel + "</th>\n" +
                "\t\t\t\t</tr>";
        html += "</table>\n" +
                "\t\t</td>\n" +
                "\t</tr>";

        html += "<tr>\n" +
                "\t\t<td colspan=\"5\">\n" +
                "\t\t\t<table class=\"infoTable\">\n" +
                "\t\t\t\t<tr class=\"labelName\">\n" +
                "\t\t\t\t\t<th class=\"simpleHeader\">WALL</th>\n" +
                "\t\t\t\t\t<th class=\"centerAlignedTh\">LENGTH</th>\n" +
                "\t\t\t\t\t<th class=\"centerAlignedTh\">AREA</th>\n" +
                "\t\t\t\t\t<th class=\"wideTh\">DETAILS</th>\n" +
                "\t\t\t\t</tr>";
        // One row per wall, numbered from 1 by its position in getLines().
        for (SketchLine line : sketch.getShape().getLines()) {
            int index = sketch.getShape().getLines().indexOf(line);
            float lineLength = GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), measurementUnitsManager);
            float area_ = -1;
            // Wall area is height times length, e.g. height 2.5 and length 4 give 10; without a
            // height the cell shows "-".
            if (height > 0)
                area_ = height * lineLength;
            String lineTitle = line.getTitle();
            html += "<tr class=\"labelValue\">\n";
            html += "\t\t\t\t\t<td class=\"centerAlignedTd bottomBorder\">#" + String.valueOf(index + 1) + "</td>\n";
            // Length shows extra decimals only for lines flagged as measured.
            html += "\t\t\t\t\t<td class=\"centerAlignedTd bottomBorder\">" +
                    MeasurementLabel.Builder.with(lineLength, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(line.isMeasured()).build().getHtmlString() + "</td>\n";
            html += area_ > 0 ? "\t\t\t\t\t<td class=\"centerAlignedTd bottomBorder\">" +
                    MeasurementLabel.Builder.with(area_, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build().getHtmlString() + "</td>\n" :
                    "\t\t\t\t\t<td class=\"centerAlignedTd bottomBorder\">-</td>\n";
            // An empty title prints "-"; otherwise the title text fills the DETAILS cell.
            html += lineTitle.equals("") ? "\t\t\t\t\t<td class=\"centerAlignedTd bottomBorder\">-</td>\n" : "\t\t\t\t\t<td class=\"centerAlignedTd bottomBorder\">" + lineTitle + "</td>\n";
            html += "\t\t\t\t</tr>\n";
        }
        html += "</table>\n" +
                "\t\t</td>\n" +
                "\t</tr>\n" +
                "</table>";
        html += "</body>";
        html += "</html>";
        Log.e(TAG, "generateTableHtml for id: " + sketch.getId() + " RETURN");
        return html;
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the temporary media folder and returns the
     * file's full path, or an empty string on IOException. The bitmap is recycled, so callers must
     * not draw it afterwards.
     */
    final String saveBitmapToTemp(Bitmap bitmap, Sketch sketch) {
        FileOutputStream out = null;
        String imagePath = "";
        try {
            // The millisecond count in the name keeps repeated saves of one sketch apart, e.g. a
            // sketch titled Room gives temp_Room followed by the time and .jpg.
            imagePath = "temp_" + sketch.getTitle() + System.currentTimeMillis() + ".jpg";
            File file = new File(MediaUtils.getOutputTemporaryMediaFilePath(), imagePath);
            // An existing file is deleted and a missing one created; either way the
            // FileOutputStream below opens it as a new, empty file.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bitmap.recycle();
            out.close();
            imagePath = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            imagePath = "";
        }
        return imagePath;
    }

    /**
     * Asks the media scanner to index the file at path so gallery apps list it; synchronized on
     * this manager.
     */
    synchronized void scanFile(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Writes the bitmap as a JPEG named fileName into the gallery folder, recycles it and has the
     * media scanner index it. dismissProgressDialog also closes this manager's progress dialog on
     * the UI thread afterwards. An IOException is only printed.
     */
    public void saveToGallery(Bitmap bitmap, String fileName, boolean dismissProgressDialog) {
        try {
            File file = new File(MediaUtils.getOutputMediaFilePath(), fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bitmap.recycle();
            fos.close();
            scanFile(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached whether or not the write failed, so the dialog closes either way.
        if (dismissProgressDialog) {
            ((AppCompatActivity) context).runOnUiThread(() -> progressDialog.dismiss());
        }
    }

    /**
     * Lays out a square sketch area at the top, the given bitmap below it and the logo under that;
     * the sketch camera is zoomed and panned to frame the shape, then moved back.
     */
    public Bitmap generateShareableImage(Sketch sketch, Bitmap sketchBitmap) {

        /*
         * Creates the shareable image using the given bitmap.
         * @sketchBitmap = bitmap of the sketch
         * @returns the shareable bitmap.
         * */

        Log.e(TAG, "generateShareableImage with id: " + sketch.getId() + " Enter");
        int marginH = (int) (context.getResources().getDimension(R.dimen.share_sketch_margin));

        int marginV = (int) (context.getResources().getDimension(R.dimen.share_sketch_margin));
        int imageWidth = (int) (context.getResources().getDimension(R.dimen.shared_imaged_width));
        // Both sizes read shared_imaged_width, so the top sketch area is square.
        int imageHeight = (int) (context.getResources().getDimension(R.dimen.shared_imaged_width));

        // Inner area after margins on both sides, e.g. 1000 with margins of 50 gives 900.
        int height = imageHeight - 2 * marginV;                   // Desired sketch height.
        int width = imageWidth - 2 * marginH;                     // Desired sketch width.



        // Bounds of the shape's lines; they choose the zoom and the center to frame.
        RectF limits = CameraManager.createShapeBounds(sketch.getShape().getLines());

        Bitmap measuredBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.measured_using_logo)).getBitmap();   // Get measured bitmap
        float originalWidth = sketchBitmap.getWidth();                 // Save sketch original width.
        // Height the bitmap would have at the full image width with its aspect ratio kept, e.g.
        // 500 by 200 with imageWidth 1000 gives 400; it is then stretched to the inner width by
        // that height.
        int nheight = (int) (sketchBitmap.getHeight() * (imageWidth / originalWidth));
        sketchBitmap = resizeBitmap(sketchBitmap, width, nheight);
        int logoHeight = context.getResources().getDimensionPixelOffset(R.dimen.shared_logo_height);
        // Keeps the logo's aspect ratio, e.g. height 60 and a 300 by 100 logo give width 180.
        int logoWidth = (int) ((float) logoHeight * measuredBitmap.getWidth() / measuredBitmap.getHeight());


        float zoom;       // Zoom level that scales the shape to fit the image.
        int imageTotalHeight;
        // Fits the longer side of the shape bounds into the inner area. Total height stacks the
        // square sketch area, the resized bitmap, the logo and one vertical margin; both branches
        // add the same value since imageWidth equals imageHeight.
        if (limits.height() > limits.width()) {
            zoom = height / limits.height();
            imageTotalHeight = sketchBitmap.getHeight() + imageHeight + logoHeight + marginV;
        } else {
            zoom = width / limits.width();
            imageTotalHeight = sketchBitmap.getHeight() + imageWidth + logoHeight + marginV;
        }

        // This and xtrans move the bounds' center to the middle of the square area, both computed
        // from the bounds taken before zooming.
        int ycoord = (int) (imageHeight / 2 - limits.centerY());                                   // The y coordinate the shape will be placed in the sketch camera.

        // Order matters: zoom about the bounds center, then pan; the steps at the end undo them in
        // the opposite order.
        ZoomManager.virtualZoom(sketch, limits.centerX(), limits.centerY(), zoom, measurementUnitsManager);     // Zoom into the desired point at the sketch camera.
        float xtrans = imageWidth / 2 - limits.centerX();
        ZoomManager.virtualPan(sketch, xtrans, ycoord);                                 // Place the selected shape at center of the sketch camera.

        Bitmap shareBitmap = Bitmap.createBitmap(imageWidth, imageTotalHeight, Bitmap.Config.ARGB_8888);     // An empty bitmap that is used to place the sketch, image and logo.
        Canvas canvas = new Canvas(shareBitmap);                                                        // Canvas used to draw into the shareBitmap.

        canvas.drawColor(Color.WHITE);                  // The canvas background is transparent so fill it with white color.

        // save and restore keep any canvas transform set while drawing the sketch from shifting
        // the bitmap and logo drawn afterwards.
        canvas.save();
        drawingManager.drawHtmlShare(sketch, canvas);       // Draw sketch to the canvas.
        /* Draw the image to the canvas below the sketch. */
        canvas.restore();
        // Placed directly under the square sketch area, inset by the horizontal margin.
        canvas.drawBitmap(sketchBitmap, marginH, imageHeight, null);

        // Integer division happens before the float conversion, e.g. a margin of 25 gives 12.0.
        float halfMarginV = marginV / 2;
        Bitmap logo = Bitmap.createScaledBitmap(measuredBitmap, logoWidth, logoHeight, true);       // Resize logo to appropriate size.
        // Right-aligned at the margin, half a vertical margin below the bitmap.
        canvas.drawBitmap(logo, imageWidth - logo.getWidth() - marginH, ((imageHeight + sketchBitmap.getHeight()) + halfMarginV), null); // Draw the logo to the canvas at the bottom right of the sketch.

        /* Return sketch camera to its original position. */
        ZoomManager.virtualPan(sketch, -xtrans, -ycoord);
        // Panning back and zooming by 1/zoom about the same center reverse the framing steps.
        ZoomManager.virtualZoom(sketch, limits.centerX(), limits.centerY(), 1 / zoom, measurementUnitsManager);

        Log.e(TAG, "generateShareableImage with id: " + sketch.getId() + " Exit");
        return shareBitmap;
    }


    /**
     * Works on a copy of the sketch and runs the loader on the UI thread, since a WebView must be
     * used from that thread.
     */
    public void generateShareableImageWithHtml(WebView webView, Sketch sketch, boolean flag, OnBitmapGeneratedListener listener) {
        final Sketch sketchCopy = sketch.copyTo();
        Log.e(TAG, "generateShareableImageWithHtml for sketch id: " + sketchCopy.getId());

        ((AppCompatActivity) context).runOnUiThread(new SketchHtmlLoaderRunnable(this, sketchCopy, webView, listener));
    }

    /**
     * Stretches bitmap to exactly nWidth by nHeight with filtering. The source is drawn centered
     * on the target center and the matrix scales about that center, so its edges reach the target
     * edges: 500 by 200 into 900 by 400 is drawn at 200,100 and scaled by 1.8 and 2, mapping x 200
     * to 0 and x 700 to 900.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int nWidth, int nHeight) {
        Bitmap rBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        float wratio = (float) nWidth / bitmap.getWidth();
        float hratio = (float) nHeight / bitmap.getHeight();
        float px = nWidth / 2.0f;
        float py = nHeight / 2.0f;
        Matrix scale = new Matrix();
        scale.setScale(wratio, hratio, px, py);
        Canvas canvas = new Canvas(rBitmap);
        canvas.setMatrix(scale);
        canvas.drawBitmap(bitmap, px - bitmap.getWidth() / 2, py - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return rBitmap;
    }

    /**
     * Runs SaveToLibraryTask on a new background thread and returns at once.
     */
    public void saveToLibrary(List<Sketch> sketches, WebView webView) {


        new Thread(new SaveToLibraryTask(this, sketches, webView)).start();


    }

    /**
     * Renders a Picture to a bitmap off the UI thread and, for a normal sketch, composes and saves
     * the share image as a temp file.
     */
    public class WorkerTask extends AsyncTask<Picture, Integer, Void> {


        Sketch sketch;
        int height;

        public WorkerTask(Sketch sketch, int height) {
            this.sketch = sketch;
            this.height = height;
        }

        @Override
        protected Void doInBackground(Picture... params) {
            // Only the first Picture argument is used.
            Picture picture = params[0];
            PictureDrawable pd = new PictureDrawable(picture);
            // Width comes from the picture itself, height from the constructor.
            Bitmap bitmap = Bitmap.createBitmap(pd.getIntrinsicWidth(),
                    height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(pd.getPicture());

            // Photo-overlay sketches get the placeholder string "null" so each run still adds
            // exactly one entry.
            if (sketch.isPhotoOverlay()) {
                imagePaths.add("null");
            } else {
                Bitmap shareBitmap = generateShareableImage(sketch, bitmap);
                String path = saveBitmapToTemp(shareBitmap, sketch);
                imagePaths.add(path);
            }
            return null;
        }
    }

    /**
     * Starts a multi-attachment share for one sketch: shows the dialog, builds the intent and
     * leaves attachments to ShareContentTask with imagePaths and an EmailShareListener.
     */
    public void shareSketch(Sketch sketch, RectF shareDimens, boolean photoOverlay) {
        progressDialog.show();
        this.shareFlag = photoOverlay;
        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        // A sketch still carrying the default no-title string gets the localized new-sketch label
        // in the subject instead of its title.
        String shareSubject = sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language)) ? context.getResources().getString(R.string.email_subject) + ": " + context.getResources().getString(R.string.new_sketch_no_title) : context.getResources().getString(R.string.email_subject) + ": " + sketch.getTitle();
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        shareIntent.setType("text/html");
        new ShareContentTask(context, sketch, shareDimens, SHARE_SKETCH_FLAG, shareIntent, photoOverlay, imagePaths, new EmailShareListener(this)).execute();
    }

    /**
     * Shows the dialog, then renders through the WebView; SketchShareBitmapListener receives the
     * finished bitmap.
     */
    public void shareSketchHtmlVersion(WebView webView, Sketch sketch, boolean photoOverlay) {
        progressDialog.show();
        this.shareFlag = photoOverlay;
        generateShareableImageWithHtml(webView, sketch, photoOverlay, new SketchShareBitmapListener(this, sketch, photoOverlay));
    }

    /**
     * Runs ShareSketchesRunnable for the whole list on a new background thread.
     */
    public void shareSketchbookHtmlVersion(WebView webView, SketchBook sketchBook, List<Sketch> sketches) {
        new Thread(new ShareSketchesRunnable(this, sketches, sketchBook, webView)).start();

    }
}
