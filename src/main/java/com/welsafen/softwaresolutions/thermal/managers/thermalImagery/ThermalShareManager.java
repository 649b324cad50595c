/*
 * Produces framed share images of thermal sketches and sends them out, either one sketch or a
 * whole sketchbook. Each sketch is copied and loaded into a WebView on the UI thread. The chrome
 * client captures the page, generateShareableImage frames it with the logo, and an
 * OnBitmapGeneratedListener continues the flow. For a sketchbook, each image is written to a file,
 * its path is added to sharedPaths and its size to totalBytes. Then currentIndex advances and
 * shareSketchbookHtmlVersion calls itself for the next sketch; after the last one,
 * ShareThermalContentTask receives all the paths.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.tasks.ShareThermalContentTask;
import com.welsafen.softwaresolutions.thermal.utils.MediaUtils;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class ThermalShareManager {
    private static final String LOG_TAG = "ThermalShareManager";

    /**
     * Used for resources, dialogs and UI-thread posting. It is cast to AppCompatActivity wherever
     * work is posted to the UI thread, so it must be such an activity.
     */
    final Context context;
    private List<Sketch> sketches;
    /**
     * Read by ShareWebChromeClient when a bitmap is ready, and set to null after a single-sketch
     * share has started its task.
     */
    OnBitmapGeneratedListener listener;
    /**
     * File paths of the images written during a sketchbook run, in sketch order. They are handed
     * to ShareThermalContentTask together with the intent.
     */
    private List<String> sharedPaths;
    private Intent shareIntent;
    /**
     * Index of the sketch being rendered in a sketchbook run. It is shared with the listener,
     * which increments it, and with UpdateProgressRunnable.
     */
    int currentIndex = 0;
    /**
     * Null until a share starts. The sketchbook path builds it only when it is null, so its
     * repeated calls keep the same determinate dialog.
     */
    MaterialDialog progressDialog;
    /**
     * Bytes of the written images plus their source bmt files, summed only for non-library shares
     * and compared in whole MiB. 27,262,976 bytes (26 MiB) is the smallest sum that passes the 25
     * MiB check; 26,000,000 / 1024 / 1024 truncates to 24.
     */
    private int totalBytes = 0;
    /**
     * Last WebView progress accepted by ShareWebChromeClient; once it holds 100, the client does
     * not capture again.
     */
    int progress = 0;
    @Inject
    ThermalImageryDrawingManager thermalImageryDrawingManager;

    @Inject
    TemperatureUnitsManager temperatureUnitsManager;

    @Inject
    LocalThermalImagesManager localThermalImagesManager;

    @Inject
    AnalyticsLogger analyticsLogger;


    public interface OnBitmapGeneratedListener {
        void onBitmapGenerated(Bitmap bitmap);
    }


    public enum SHARE_TYPE {
        SHARE_SINGLE_THERMAL_IMAGE,
        SHARE_MULTIPLE_THERMAL_IMAGES,
        SAVE_TO_LIBRARY_FLAG
    }

    public ThermalShareManager(Context context) {
        WelsafenSketchApplication.component().inject(this);
        sharedPaths = new ArrayList<>();
        this.context = context;
        this.progressDialog = null;

    }

    /**
     * Writes the bitmap to a file and returns its path, or an empty string when an IOException
     * occurs. For a library save, the name is the bmt file's base name plus the current millis and
     * ".png", in the media output folder; for example, "/x/scan1.bmt" gives "scan1" followed by
     * the millis. Other types use "temp_" plus the title plus the millis, in the temporary folder.
     * The bitmap is recycled after being written, so callers cannot draw it again.
     */
    private String saveBitmapToFile(Bitmap bitmap, Sketch sketch,
                                    SHARE_TYPE shareType) {
        String filePath = "";
        File image = null;
        try {
            String imageName;
            if (shareType == SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
                imageName = sketch.getBmtFile().substring(sketch.getBmtFile().lastIndexOf("/") + 1, sketch.getBmtFile().lastIndexOf("."));
                imageName += System.currentTimeMillis() + ".png";
                image = new File(MediaUtils.getOutputMediaFilePath(),
                        imageName);
            } else {
                imageName = "temp_" + sketch.getTitle() + System.currentTimeMillis()
                        + ".png";
                image = new File(
                        MediaUtils.getOutputTemporaryMediaFilePath(),
                        imageName);
            }

            // An existing file with the same name is removed; FileOutputStream then creates the
            // file again either way.
            if (image.exists()) {
                image.delete();
            } else {
                image.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bitmap.recycle();
            fos.close();
            filePath = image.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Frames a captured thermal image for sharing. The frame is a #282828 canvas as wide as the
     * share-width dimension, holding sketch details from drawShare, the image scaled to that width
     * minus one margin, and a bottom-right logo with "measured using" text. The method is
     * synchronized, so concurrent worker threads compose one frame at a time.
     */
    public synchronized Bitmap generateShareableImage(Sketch sketch, Bitmap thermalImage) {

        Log.e(LOG_TAG, "generateShareableImage with id: " + sketch.getId() + " Enter");

        int dimenFrameSide = (int) context.getResources().getDimension(R.dimen.thermal_image_margin);
        int dimenHeaderHeight = (int) context.getResources().getDimension(R.dimen.thermal_image_margin);
        int blueSectionAreaWidth = (int) context.getResources().getDimension(R.dimen.thermal_image_share_width);
        int blueSectionAreaHeight = (int) context.getResources().getDimension(R.dimen.thermal_image_share_height);

        int paddingCorrectedWidth = blueSectionAreaWidth - dimenFrameSide;

        // load the logo and resize the thermal image to the share width
        BitmapDrawable logoDraw = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.app_thermal_logo);
        Bitmap logoBmp = logoDraw.getBitmap();
        // The scale factor comes from the full share width, while the target width is one margin
        // less. Example: with width 1000, margin 40 and a 500x400 image, the scale is 2 and the
        // image becomes 960x800.
        float widthScale = blueSectionAreaWidth / ((float) thermalImage.getWidth());
        int paddingCorrectedHeight = (int) (thermalImage.getHeight() * widthScale);
        thermalImage = resizeBitmap(thermalImage, paddingCorrectedWidth, paddingCorrectedHeight);

        // The logo takes a third of the corrected width and keeps its aspect ratio. With 960, the
        // area is 320 wide, and a 200x50 logo becomes 80 high.
        int logoHeaderAreaWidth = (int) ((float) paddingCorrectedWidth / 3);

        int logoHeaderAreaHeight = (int) (logoBmp.getHeight() * (logoHeaderAreaWidth / (float) logoBmp.getWidth()));
        // Frame height stacks the share-height dimension, the scaled image, the logo area and one
        // header margin. With the numbers above, that is the share height plus 920.
        int blueSectionEffectiveHeight = blueSectionAreaHeight + thermalImage.getHeight() + logoHeaderAreaHeight +
                dimenHeaderHeight;
        // frame bitmap
        Bitmap frameBitmap = Bitmap.createBitmap(blueSectionAreaWidth, blueSectionEffectiveHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(frameBitmap);
        canvas.drawColor(Color.parseColor("#282828"));
        // save and restore keep any transform or clip that drawShare sets from affecting the image
        // and logo drawn after it.
        canvas.save();

        thermalImageryDrawingManager.drawShare(sketch, canvas);

        canvas.restore();

        // The image sits half a margin from the left edge. Its top is its own height, the logo
        // height and two header margins above the bottom; with the numbers above, 960 pixels up.
        canvas.drawBitmap(thermalImage, dimenFrameSide / 2,
                canvas.getHeight() - (thermalImage.getHeight() + logoHeaderAreaHeight + dimenHeaderHeight * 2), null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect measuredUsingTextRect = new Rect();

        // Text size is tied to the logo height, so the caption scales with the logo; a height of
        // 80 gives 61.5.
        paint.setTextSize(logoHeaderAreaHeight / 1.3f);
        paint.setColor(Color.parseColor("#7f7f7f"));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // The caption's bounds are measured so the logo and caption can be placed side by side at
        // the bottom right.
        paint.getTextBounds("measured using", 0, 14, measuredUsingTextRect);

        logoBmp = Bitmap.createScaledBitmap(logoBmp, logoHeaderAreaWidth,
                logoHeaderAreaHeight, true);

        canvas.drawBitmap(logoBmp, blueSectionAreaWidth - logoBmp.getWidth() - dimenFrameSide,
                canvas.getHeight() - dimenHeaderHeight / 2 - logoBmp.getHeight() - measuredUsingTextRect.height() / 4f + 10, null);
        canvas.drawText("measured using", blueSectionAreaWidth - logoBmp.getWidth() - dimenFrameSide - measuredUsingTextRect.width() - measuredUsingTextRect.height() / 1.6f - 5, canvas.getHeight() - dimenHeaderHeight / 2 - logoBmp.getHeight() / 2f - measuredUsingTextRect.height() / 4f + 10, paint);
        Log.e(LOG_TAG, "generateShareableImage with id: " + sketch.getId() + " Exit");
        return frameBitmap;
    }

    /**
     * The sketch is copied and given the local storage folder as its processing folder. Whether
     * the copy has hot and cold spots is recorded before the loader is posted to the UI thread,
     * and the chrome client reads these flags after capture.
     */
    public void generateShareableImageWithHtml(WebView webView, Sketch sketch,
                                               OnBitmapGeneratedListener listener) {
        Sketch sketchCopy = sketch.copyTo();
        sketchCopy.setProcessingFolder(this.localThermalImagesManager.getStorageFolder());

        boolean hasHotSpot = sketchCopy.getHotSpot() != null;
        boolean hasColdSpot = sketchCopy.getColdSpot() != null;
        ((AppCompatActivity) context).runOnUiThread(new ThermalTableLoader(this, sketchCopy, webView, listener, hasHotSpot, hasColdSpot));
    }

    /**
     * Scales the source to exactly newWidth x newHeight, stretching it when the aspect ratios
     * differ. The matrix scales about the centre of the target and the source is drawn centred on
     * that point, so its edges land on the target's edges. Example: 500x400 into 960x800 draws at
     * (230,200), and x 230 then maps to 480 - 250 x 1.92 = 0.
     */
    public Bitmap resizeBitmap(Bitmap source, int newWidth, int newHeight) {
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = newWidth / (float) source.getWidth();
        float scaleY = newHeight / (float) source.getHeight();
        float pivotX = newWidth / 2f;
        float pivotY = newHeight / 2f;
        Matrix newMatrix = new Matrix();
        newMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(newBitmap);
        canvas.setMatrix(newMatrix);
        canvas.drawBitmap(source, pivotX - source.getWidth() / 2, pivotY
                - source.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return newBitmap;
    }

    /**
     * Passing a null sketchbook leaves the email subject empty.
     */
    public void saveToLibrary(List<Sketch> sketches, WebView webView) {
        shareSketchbookHtmlVersion(webView, null, sketches, SHARE_TYPE.SAVE_TO_LIBRARY_FLAG);
    }

    /**
     * Shares one sketch. It shows an indeterminate, non-cancelable dialog and renders the sketch.
     * It then builds an ACTION_SEND_MULTIPLE intent with an email subject and hands the bitmap to
     * ShareThermalContentTask, whose SketchShareListener closes the dialog.
     */
    public void shareSketchHtmlVersion(WebView webView, Sketch sketch, final SHARE_TYPE shareType) {

        progressDialog = new MaterialDialog.Builder(context)
                .content("Preparing image...").progress(true, 0)
                .cancelable(false).build();
        progressDialog.show();
        generateShareableImageWithHtml(webView, sketch, bitmap -> {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String subjectTitle;

            // A title equal to the universal no-title string is replaced by the localized no-title
            // text in the subject.
            if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                subjectTitle = context.getResources()
                        .getString(R.string.email_subject) + " - " + context
                        .getResources().getString(R.string.new_sketch_no_title);
            } else {

                subjectTitle = context.getResources()
                        .getString(R.string.email_subject)
                        + " - " + sketch.getTitle();
            }


            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subjectTitle);
            shareIntent
                    .setType("text/html");
            new ShareThermalContentTask(context, Collections.singletonList(sketch), bitmap, shareType, shareIntent, sharedPaths, new SketchShareListener(this)).execute();
            listener = null;
        });
    }

    /**
     * Shares or saves a sketchbook, one sketch per call, starting at currentIndex. Each call
     * checks the size so far, shows the dialog, then builds the intent on a new thread and renders
     * sketches.get(currentIndex). Its listener saves the image and either calls this method again
     * for the next index or, after the last sketch, starts the share task with all collected
     * paths. sketches must not be empty, because get(currentIndex) runs whatever the size check
     * finds.
     */
    public void shareSketchbookHtmlVersion(final WebView webView, SketchBook sketchBook, final List<Sketch> sketches, final SHARE_TYPE sketchbookShareType) {

        if (progressDialog == null) {
            String progressMsg;
            if (sketchbookShareType == SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
                progressMsg = "Saving images to photo gallery...";
            } else {
                progressMsg = "Preparing images...";
            }
            progressDialog = new MaterialDialog.Builder(context)
                    .content(progressMsg).progress(false, sketches.size(), true)
                    .cancelable(false).build();
        }
        // The size check runs before each sketch, so it sees the bytes of the sketches already
        // written. Library saves are never limited.
        if (totalBytes / 1024 / 1024 > 25 && sketchbookShareType != SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
            LinkedHashMap<String, String> customParams = new LinkedHashMap<>();
            customParams.put("Images", String.valueOf(sketches.size()));
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I, "Share Images"),
                    new AnalyticsAction("Project", null, "EmailAttachmentMaxSizeExceeded"),
                    new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), customParams), true);

            ((AppCompatActivity) context).runOnUiThread(new SizeLimitExceededRunnable(this));
            return;
        }

        ((AppCompatActivity) context).runOnUiThread(new ShowProgressDialogRunnable(this));


        // Runs off the UI thread; generateShareableImageWithHtml posts the WebView work back to
        // it.
        Thread loadThermalImages = new Thread(() -> {

            if (sketches.size() > 0) {

                // The intent and its subject are rebuilt on every call, so the final task gets the
                // intent from the last sketch's call.
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                String subjectTitle = "";
                // The default project name gets the localized default sketchbook name, and a null
                // sketchbook gives an empty subject.
                if (sketchBook != null
                        && sketchBook
                        .getTitle()
                        .equals(context.getResources()
                                .getString(
                                        R.string.default_project_universal_language))) {
                    subjectTitle = context
                            .getResources()
                            .getString(R.string.email_subject)
                            + " - "
                            + context
                            .getResources()
                            .getString(
                                    R.string.string_default_sketchbook);
                } else if (sketchBook == null) {
                    subjectTitle = "";
                } else {
                    subjectTitle = context.getResources()
                            .getString(R.string.email_subject) + " - "
                            + sketchBook.getTitle();
                }

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subjectTitle);
                shareIntent
                        .setType("text/html");

            }
            // Also stored on the manager, because the final task is given this.sketches.
            this.sketches = sketches;
            sketches.get(currentIndex).setModifiedDate(System.currentTimeMillis());
            // Runs once the framed image for the current sketch exists. Any exception is printed
            // and the run stops there.
            OnBitmapGeneratedListener listener = bitmap -> {
                Log.e(LOG_TAG, "onBitmapGenerated: ");
                try {
                    String path = saveBitmapToFile(bitmap, sketches.get(currentIndex),
                            sketchbookShareType);

                    sharedPaths.add(path);
                    if (sketchbookShareType != SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
                        File thermalImgFile = new File(path);
                        totalBytes += thermalImgFile.length();
                        thermalImgFile = new File(sketches.get(currentIndex).getBmtFile());
                        totalBytes += thermalImgFile.length();
                    }
                    Log.e(LOG_TAG, "TOTAL BYTES: " + totalBytes);
                    // Sketches remain when the index is not the last one: with 3 sketches, indices
                    // 0 and 1 recurse and index 2 starts the task. The progress update is posted
                    // before currentIndex is incremented.
                    if (currentIndex < sketches.size() - 1) {

                        ((AppCompatActivity) context).runOnUiThread(new UpdateProgressRunnable(this));
                        currentIndex++;
                        shareSketchbookHtmlVersion(webView, sketchBook, sketches, sketchbookShareType);

                    } else {


                        new ShareThermalContentTask(context, this.sketches, null, sketchbookShareType, shareIntent, sharedPaths, new SketchBookShareListener(this, sketches)).execute();


                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            };

            generateShareableImageWithHtml(webView, sketches.get(currentIndex),
                    listener);
        });

        loadThermalImages.start();
    }

}
