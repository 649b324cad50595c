/*
 * Drives the photo overlay flow end to end from the launcher under Robolectric. startCapture walks
 * from splash through projects, project details and the create-sketch form to the capture screen,
 * using next to follow each started intent. The tests then cover capture and gallery pick, the
 * permission refusal, gravity tilt hints, drawing, notes, zoom and pan, the magnifier, the
 * virtual-tape steps, saving and reopening, and the how-to screen. The PhotoCamera shadow answers
 * takePicture with a generated JPEG, and Gallery serves a file named through its static path. The
 * gesture helpers idle the main looper after dispatching, so posted work runs before each
 * assertion.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.managers.SketchProvider;
import com.welsafen.softwaresolutions.thermal.utils.MediaUtils;
import com.welsafen.softwaresolutions.thermal.view.customViews.ColorView;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The photo jobs of issue 13, each from the launcher: splash, projects, new sketch of the photo
 * overlay type, then the capture and overlay screens. The camera delivers a JPEG the test makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoOverlayJobsTest.PhotoCamera.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class PhotoOverlayJobsTest {

    /** Robolectric's camera, handing the test's JPEG to the picture callback. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Replaces the camera's takePicture: a 400 by 300 green bitmap is compressed to JPEG at
         * quality 90 and handed straight to the jpeg callback, while the shutter and raw callbacks
         * are never called. Camera.open(0) relies on startCapture having registered camera info
         * for id 0.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GREEN);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), Camera.open(0));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the intent most recently started by from, checks it names the expected class, then
        // builds that activity with the same intent, created, resumed and visible.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    /** Launcher, 700 ms splash, projects, the default project, then a new photo overlay sketch. */
    private PhotoCaptureActivity3D_ startCapture(boolean grant) {
        // Without this grant, the capture screen starts with camera permission missing, which the
        // refusal test relies on.
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Camera id 0 and a gravity sensor must exist before the capture screen is built, since
        // the shadow camera and the tilt tests look them up.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        // Idling the looper 700 ms lets the splash's delayed move to the projects screen run, so
        // next can find its intent.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        Activity projects = next(splash, ProjectsActivity_.class);
        // The default project is found by its localized title, the same lookup the saving test
        // repeats later.
        SketchBook project = SketchBookDAL.getInstance(app)
                .getByTitle(app.getString(R.string.default_project_universal_language));
        // the project card opens the project, whose menu starts a new sketch
        projects.startActivity(new Intent(projects, ProjectDetailsActivity_.class).putExtra("mId", project.getId()));
        Activity details = next(projects, ProjectDetailsActivity_.class);
        shadowOf(details).clickMenuItem(R.id.action_new_sketch);
        CreateSketchActivity_ create = next(details, CreateSketchActivity_.class);
        create.titleInput.setText("Wall");
        // The photo overlay type must be chosen before the menu action that submits the form, so
        // the next screen is the capture screen.
        create.sketchTypeGroup.check(R.id.radio_photo_overlay);
        shadowOf(create).clickMenuItem(R.id.action_new_sketchbook);
        return next(create, PhotoCaptureActivity3D_.class);
    }

    /** A frame of the preview is drawn, then the capture button is tapped and the camera focuses. */
    private void takePhoto(PhotoCaptureActivity3D_ capture) {
        // A draw into a 10 by 10 canvas runs before the capture button is clicked.
        capture.cameraOverlay.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        capture.captureButton.performClick();
        // The autofocus callback is answered only when focus was requested, because the helper is
        // used both with and without the autofocus feature.
        if (shadowOf(capture.camera).hasRequestedAutoFocus()) {
            shadowOf(capture.camera).invokeAutoFocusCallback(true, capture.camera);
        }
    }

    private PhotoOverlayActivity_ takePhotoAndUseIt(PhotoCaptureActivity3D_ capture) {
        takePhoto(capture);
        capture.useThisButton.performClick();
        return next(capture, PhotoOverlayActivity_.class);
    }

    private void drag(View view, float x1, float y1, float x2, float y2) {
        // A DOWN at the start, five MOVEs at equal steps 20 ms apart, then UP at 120 ms; a drag
        // from x 100 to 200 moves through 120, 140, 160, 180 and 200.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
        // Idling 400 ms lets work the view posted with a delay run before the caller checks the
        // result.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void captureTakesThePictureSavesItAndOpensTheOverlay() {
        PhotoCaptureActivity3D_ capture = startCapture(true);
        // The autofocus feature is switched on after the screen starts and before the touch, so
        // the tap on the focus area requests focus.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        capture.focusContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertTrue(shadowOf(capture.camera).hasRequestedAutoFocus());
        // Files are counted in the media output folder, so one more file after the photo shows it
        // was written.
        int before = countFiles();
        takePhoto(capture);
        assertEquals(View.VISIBLE, capture.confirmPhotoLayout.getVisibility());
        assertNotNull(capture.cameraOverlay.getPhotoReview());
        assertEquals(before + 1, countFiles());

        capture.useThisButton.performClick();
        PhotoOverlayActivity_ overlay = next(capture, PhotoOverlayActivity_.class);
        assertEquals("Wall", overlay.viewModel.getSketch().getTitle());
        assertNotNull(overlay.viewModel.getSketch().getPhoto());
    }

    /** The phone's gallery: one picture row naming the test's JPEG. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; the test sets the path before
         * creating it.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // The row always has two values, and MatrixCursor rejects a row of another length, so
            // the query must ask for exactly two columns.
            cursor.addRow(new Object[]{path, 0});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void galleryPhotoIsReviewedAndUsed() throws Exception {
        PhotoCaptureActivity3D_ capture = startCapture(true);
        File jpeg = File.createTempFile("gallery", ".jpg");
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpeg)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = jpeg.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        capture.cameraOverlay.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        capture.galleryButton.performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the pick result back as if the system gallery had returned picture 7 from that
        // authority.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        assertEquals(View.VISIBLE, capture.confirmPhotoLayout.getVisibility());

        capture.useThisButton.performClick();
        Bitmap photo = next(capture, PhotoOverlayActivity_.class).viewModel.getSketch().getPhoto();
        // The source picture is 300 by 400, so a width over height of 0.75 within 0.01 shows its
        // portrait shape survived.
        assertEquals(0.75f, (float) photo.getWidth() / photo.getHeight(), 0.01f);
    }

    private int countFiles() {
        File[] files = new File(MediaUtils.getOutputMediaFilePath()).listFiles();
        // A missing folder gives null from listFiles, which counts as zero.
        return files == null ? 0 : files.length;
    }

    @Test
    public void refusedCameraPermissionShowsTheWarningThatOpensSettings() {
        PhotoCaptureActivity3D_ capture = startCapture(false);
        // Delivers the system's answer that camera access was denied, with permission never
        // granted because startCapture was called with false.
        capture.onRequestPermissionsResult(203, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, capture.permissionContainer.getVisibility());
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        // Tapping the dialog's positive button must start the app details settings screen.
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(capture).getNextStartedActivity().getAction());
    }

    @Test
    public void virtualTapeTiltHintsFollowTheGravitySensor() {
        PhotoCaptureActivity3D_ capture = startCapture(true);
        capture.virtualTapeSwitch.setChecked(true);
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor gravity = app.getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_GRAVITY);
        // Gravity of 9.7 on y with -1.5 on z, a phone leaning from upright, must show the top tilt
        // hint.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[]{0f, 9.7f, -1.5f}).build());
        assertEquals(View.VISIBLE, capture.tiltTopPortrait.getVisibility());
        // Near-upright gravity of 9.8 on y and 0.1 on z hides the hint and sets the tape text to
        // the take-photo prompt.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[]{0f, 9.8f, 0.1f}).build());
        assertEquals(View.INVISIBLE, capture.tiltTopPortrait.getVisibility());
        assertEquals(app.getString(R.string.txt_take_photo), capture.tapeText.getText().toString());
    }

    @Test
    public void overlayDrawsALineThatUndoAndRedoFollow() {
        PhotoOverlayActivity_ overlay = takePhotoAndUseIt(startCapture(true));
        drawLine(overlay);
        assertEquals(1, overlay.viewModel.getSketch().getShape().getLines().size());
        shadowOf(overlay).clickMenuItem(R.id.action_bar_undo);
        assertEquals(0, overlay.viewModel.getSketch().getShape().getLines().size());
        shadowOf(overlay).clickMenuItem(R.id.action_bar_redo);
        assertEquals(1, overlay.viewModel.getSketch().getShape().getLines().size());

        // leaving a new photo with nothing on it asks before dropping it
        shadowOf(overlay).clickMenuItem(R.id.action_bar_undo);
        overlay.onBackPressed();
        assertFalse(overlay.isFinishing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish after the positive button is only seen once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay.isFinishing());
    }

    /** A horizontal line across the middle of the photo, from 20 % to 60 % of its width. */
    private RectF drawLine(PhotoOverlayActivity_ overlay) {
        // The rect is copied, so callers keep the image bounds from before the line was drawn.
        RectF r = new RectF(overlay.imageView.getImageCurrentRect());
        drag(overlay.imageView, r.left + r.width() * 0.2f, r.centerY(), r.left + r.width() * 0.6f, r.centerY());
        return r;
    }

    private void tap(View view, float x, float y) {
        // A drag that never moves: DOWN, five MOVEs on the same point, and UP at 120 ms.
        drag(view, x, y, x, y);
    }

    /** A finger on the control's place on screen: down and up dispatched to the window. */
    private void finger(Activity activity, View control) {
        // Window coordinates of the control's centre go to the decor view, so the touch reaches
        // whatever lies on top at that point, unlike performClick.
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** The colour picker's swatch of the given colour, if it is on screen. */
    private View swatch(PhotoOverlayActivity_ overlay, int color) {
        // Only the direct children of rootView are searched; the first shown ColorView of that
        // colour is returned.
        android.view.ViewGroup root = (android.view.ViewGroup) overlay.rootView;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ColorView && child.isShown() && ((ColorView) child).getColor() == color) {
                return child;
            }
        }
        return null;
    }

    private void key(PhotoOverlayActivity_ overlay, int id) {
        // Clicks the key view itself, then idles so the keyboard's handling has run.
        overlay.keyboardView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void overlayLineGetsALengthAColourAndIsDeleted() {
        PhotoOverlayActivity_ overlay = takePhotoAndUseIt(startCapture(true));
        // the resting keyboard leaves the bottom tools to a finger
        finger(overlay, overlay.spotsRadio);
        assertTrue(overlay.spotsRadio.isChecked());
        // The second colour of the view model's palette is used for the swatch checks.
        int color = overlay.viewModel.getColors().get(1);
        // The first touch opens the picker so its swatch is shown, and the second closes it before
        // drawing.
        finger(overlay, overlay.colorView);
        assertNotNull(swatch(overlay, color));
        finger(overlay, overlay.colorView);
        finger(overlay, overlay.drawingRadio);
        RectF r = drawLine(overlay);
        // A tap at 40 % of the width on the middle row lies on the line drawn from 20 % to 60 %,
        // which selects it.
        tap(overlay.imageView, r.left + r.width() * 0.4f, r.centerY());
        SketchLine line = overlay.viewModel.getSelectedLine();
        assertNotNull(line);
        assertEquals(View.VISIBLE, overlay.containerLineToolbox.getVisibility());

        overlay.lineMeasurementInput.performClick();
        // Typing 2 then Done must leave the line with a positive measurement and the input showing
        // text.
        key(overlay, R.id.btn_key_2);
        key(overlay, R.id.btn_key_done);
        assertTrue(line.getMeasurement() > 0);
        assertFalse(overlay.lineMeasurementInput.getText().toString().isEmpty());

        // and again after the measurement's Done
        finger(overlay, overlay.colorViewResults);
        // The swatch is found again after reopening the picker from the results row, and touching
        // it recolours the selected line.
        finger(overlay, swatch(overlay, color));
        assertEquals(color, line.getColor());

        // Deleting removes the only line, after which the spots tool must still respond to a
        // finger.
        finger(overlay, overlay.deleteLineButton);
        assertTrue(overlay.viewModel.getSketch().getShape().getLines().isEmpty());
        finger(overlay, overlay.spotsRadio);
        assertTrue(overlay.spotsRadio.isChecked());
    }

    @Test
    public void overlayNoteIsAddedAndGetsItsText() {
        PhotoOverlayActivity_ overlay = takePhotoAndUseIt(startCapture(true));
        // In spots mode the first tap adds a note, and a second tap on the same point opens its
        // details dialog.
        overlay.spotsRadio.performClick();
        RectF r = new RectF(overlay.imageView.getImageCurrentRect());
        tap(overlay.imageView, r.centerX(), r.centerY());
        assertEquals(1, overlay.viewModel.getSketch().getSpots().size());
        tap(overlay.imageView, r.centerX(), r.centerY());
        View details = ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((android.widget.EditText) details.findViewById(R.id.edt_note_text)).setText("Crack");
        // Closing the dialog must store the text typed into the note field.
        details.findViewById(R.id.btn_close).performClick();
        assertEquals("Crack", overlay.viewModel.getSketch().getSpots().get(0).getText());
    }

    /** Two fingers about (x, y) spread from span to span * 2 while their middle moves right by shift. */
    private void pinch(View view, float x, float y, float span, float shift) {
        long t = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1; the second's id is set because new PointerProperties
        // start at id 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i <= 6; i++) {
            // The gap grows from span to twice span over six steps: for span 600, i = 3 gives half
            // = 450, so the fingers are 900 apart.
            float half = span * (1 + i / 6f) / 2;
            at[0].x = x + shift * i / 6 - half;
            at[1].x = x + shift * i / 6 + half;
            at[0].y = at[1].y = y;
            // The first event adds pointer index 1, encoded into the action by shifting it into
            // the pointer-index bits.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (i == 0) {
                // The primary pointer goes down alone first, since a second pointer can only
                // follow an earlier DOWN.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Pointer index 1 lifts first, then the primary lifts with one pointer left.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void overlayZoomAndPanKeepTheLineOnItsPlaceInThePhoto() {
        PhotoOverlayActivity_ overlay = takePhotoAndUseIt(startCapture(true));
        RectF r = drawLine(overlay);
        // Pinches 600 to 1200 about a point 30 % down the image while the middle moves 60 px
        // right.
        pinch(overlay.imageView, r.centerX(), r.top + r.height() * 0.3f, 600, 60);
        RectF now = overlay.imageView.getImageCurrentRect();
        // The image must have grown past 1.5 times its width and its centre moved right.
        assertTrue(now.width() > r.width() * 1.5f);
        assertTrue(now.centerX() > r.centerX());
        assertEquals(1, overlay.viewModel.getSketch().getShape().getLines().size());
        SketchLine line = overlay.viewModel.getSketch().getShape().getLines().get(0);
        // The line's points are measured against the zoomed rect: they must still lie at 20 % and
        // 60 % of the width and at half the height.
        assertEquals(0.2f, (line.getStartPoint().getX() - now.left) / now.width(), 0.01f);
        assertEquals(0.6f, (line.getEndPoint().getX() - now.left) / now.width(), 0.01f);
        assertEquals(0.5f, (line.getStartPoint().getY() - now.top) / now.height(), 0.01f);
    }

    @Test
    public void magnifierShowsOnlyWhileALineIsDragged() {
        PhotoOverlayActivity_ overlay = takePhotoAndUseIt(startCapture(true));
        RectF r = new RectF(overlay.imageView.getImageCurrentRect());
        long t = SystemClock.uptimeMillis();
        // DOWN and a 200 px MOVE with no UP keep the drag going while the lens is drawn.
        overlay.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        overlay.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX() + 200, r.centerY(), 0));
        Bitmap lens = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        overlay.magnifierView.draw(new Canvas(lens));
        // A non-transparent pixel at (40, 40) shows the magnifier drew something during the drag.
        assertTrue(lens.getPixel(40, 40) != Color.TRANSPARENT);
        overlay.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX() + 200, r.centerY(), 0));
        lens.eraseColor(Color.TRANSPARENT);
        overlay.magnifierView.draw(new Canvas(lens));
        // After UP the same pixel on a cleared bitmap must stay transparent.
        assertEquals(Color.TRANSPARENT, lens.getPixel(40, 40));
    }

    @Test
    public void virtualTapeReferenceLineStepsLeadToTapeLines() {
        PhotoCaptureActivity3D_ capture = startCapture(true);
        capture.virtualTapeSwitch.setChecked(true);
        SensorManager manager = app.getSystemService(SensorManager.class);
        // Near-upright gravity while the tape is on, the same reading that hides the tilt hint
        // above.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_GRAVITY)).setValues(new float[]{0f, 9.8f, 0.1f}).build());
        takePhoto(capture);
        // Idles so the work that follows the photo has run before the plan rectangle is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Canvas screen = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // The plan bounds are read after a draw, and read again after the drag and another draw.
        capture.rectangleDraw.draw(screen);
        float left = capture.planLeft;
        // Dragging from 5 px inside the plan's corner by 20 px each way moves the plan right.
        drag(capture.rectangleDraw, left + 5, capture.planTop + 5, left + 25, capture.planTop + 25);
        capture.rectangleDraw.draw(screen);
        assertTrue(capture.planLeft > left);
        capture.useThisButton.performClick();
        PhotoOverlayActivity_ overlay = next(capture, PhotoOverlayActivity_.class);
        // The capture screen stays open behind the overlay, which is later told to end it.
        assertFalse(capture.isFinishing());
        // Next step stays disabled until the reference line has a measurement.
        assertFalse(overlay.btnNextStep.isEnabled());

        RectF plan = new RectF(overlay.viewModel.getSketch().getPhotoOverlayDimensionPlan().getPointTopLeft().getX(),
                overlay.viewModel.getSketch().getPhotoOverlayDimensionPlan().getPointTopLeft().getY(),
                overlay.viewModel.getSketch().getPhotoOverlayDimensionPlan().getPointBottomRight().getX(),
                overlay.viewModel.getSketch().getPhotoOverlayDimensionPlan().getPointBottomRight().getY());
        // A drag across the plan at mid height gives a selected line of type 1.
        drag(overlay.imageView, plan.left + 5, plan.centerY(), plan.right - 5, plan.centerY());
        SketchLine reference = overlay.viewModel.getSelectedLine();
        assertEquals(1, reference.getLineType());
        overlay.lineMeasurementInput.performClick();
        // Entering 3 and Done measures the reference line, which enables Next step.
        key(overlay, R.id.btn_key_3);
        key(overlay, R.id.btn_key_done);
        assertTrue(overlay.btnNextStep.isEnabled());

        overlay.btnNextStep.performClick();
        assertEquals(PhotoOverlayViewModel.State.DrawingModeVirtualTape, overlay.viewModel.getCurrentState());
        assertTrue(overlay.virtualTapeRadio.isChecked());
        // A vertical drag just inside the plan's right edge in virtual-tape mode adds the second
        // line, of type 2.
        drag(overlay.imageView, plan.right - 5, plan.top + 5, plan.right - 5, plan.bottom - 5);
        assertEquals(2, overlay.viewModel.getSketch().getShape().getLines().get(1).getLineType());
    }

    @Test
    public void savingPutsTheSketchInTheProjectAndClosesBothScreens() throws Exception {
        PhotoCaptureActivity3D_ capture = startCapture(true);
        PhotoOverlayActivity_ overlay = takePhotoAndUseIt(capture);
        RectF drawn = drawLine(overlay);
        overlay.spotsRadio.performClick();
        // The note sits above the line's middle, at 20 % of the image height.
        tap(overlay.imageView, drawn.centerX(), drawn.top + drawn.height() * 0.2f);
        // the note is taken back and put again before saving
        shadowOf(overlay).clickMenuItem(R.id.action_bar_undo);
        shadowOf(overlay).clickMenuItem(R.id.action_bar_redo);
        shadowOf(overlay).clickMenuItem(R.id.action_bar_edit_info);
        // Edit info is started for a result; building that activity from the same intent and
        // feeding its result back stands in for the real round trip.
        Intent edit = shadowOf(overlay).getNextStartedActivityForResult().intent;
        CreateSketchActivity_ info = Robolectric.buildActivity(CreateSketchActivity_.class, edit).setup().get();
        info.titleInput.setText("North wall");
        ((android.widget.EditText) info.findViewById(R.id.edt_dialog_description)).setText("Damp corner");
        shadowOf(info).clickMenuItem(R.id.action_new_sketchbook);
        shadowOf(overlay).receiveResult(edit, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("North wall", overlay.getSupportActionBar().getTitle());
        // Back saves the sketch, and the loop idles the looper up to 100 times, 20 ms apart, until
        // the screen finishes.
        overlay.onBackPressed();
        for (int i = 0; i < 100 && !overlay.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(overlay.isFinishing());
        Intent result = shadowOf(overlay).getResultIntent();
        // The result extra is what makes the capture screen end as well.
        assertTrue(result.getBooleanExtra(PhotoCaptureActivity3D.EXTRA_SHOULD_END, false));
        SketchBook project = SketchBookDAL.getInstance(app)
                .getByTitle(app.getString(R.string.default_project_universal_language));
        Sketch saved = null;
        // The last sketch in the project titled North wall is kept as the saved one.
        for (Sketch s : SketchDAL.getInstance(app).getBySketchBookId(project.getId())) {
            saved = "North wall".equals(s.getTitle()) ? s : saved;
        }
        assertTrue(new File(saved.getPhotoPath()).isFile());
        assertTrue(capture.isFinishing());

        // Clearing the cache makes the reopened screen load the sketch from storage rather than
        // reuse the saved object.
        SketchDAL.getInstance(app).clearObjectCache();
        ProjectDetailsActivity_ details = Robolectric.buildActivity(ProjectDetailsActivity_.class,
                new Intent(app, ProjectDetailsActivity_.class).putExtra("mId", project.getId())).setup().get();
        // The grid item whose sketch id matches is clicked, opening that sketch in the overlay.
        for (int i = 0; i < details.viewModel.getSketchList().size(); i++) {
            if (details.viewModel.getSketchList().get(i).getId() == saved.getId()) {
                details.sketchesGrid.performItemClick(null, i, i);
            }
        }
        PhotoOverlayActivity_ reopened = next(details, PhotoOverlayActivity_.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reopened.viewModel.getSketch().getShape().getLines().size());
        assertEquals(1, reopened.viewModel.getSketch().getSpots().size());
        assertNotNull(reopened.viewModel.getSketch().getPhoto());
        assertEquals("North wall", reopened.getSupportActionBar().getTitle());
        assertEquals("Damp corner", reopened.viewModel.getSketch().getDescription());
        SketchLine line = reopened.viewModel.getSketch().getShape().getLines().get(0);
        // The reopened line must span 40 % of the drawn image width, within 1 px.
        assertEquals(drawn.width() * 0.4f, line.getEndPoint().getX() - line.getStartPoint().getX(), 1);

        // Started activities are handed back newest first: the Edit info screen's intent is still
        // queued and would stand in for a chooser that a slow machine has not started yet.
        shadowOf(reopened).clearNextStartedActivities();
        shadowOf(reopened).clickMenuItem(R.id.action_bar_share);
        Intent shared = null;
        // Polls up to 100 times, 20 ms apart, because the chooser may start only after work that
        // finishes later.
        for (int i = 0; i < 100 && shared == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shared = shadowOf(reopened).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
    }

    @Test
    public void infoButtonOpensTheHowToOnTheVirtualTapePage() {
        PhotoCaptureActivity3D_ capture = startCapture(true);
        capture.tapeInfoButton.performClick();
        HowToActivity_ howTo = next(capture, HowToActivity_.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The info button must open the how-to on the virtual-tape page.
        assertEquals(HowToActivity.POSITION_OF_ITEM_VIRTUAL_TAPE, howTo.pager.getCurrentItem());
        // Every page child the pager has created must carry a flipper whose images all have
        // drawables.
        for (int page = 0; page < howTo.pager.getChildCount(); page++) {
            android.widget.ViewFlipper images = howTo.pager.getChildAt(page).findViewById(R.id.flipper_how_tos);
            assertTrue(images.getChildCount() > 0);
            for (int i = 0; i < images.getChildCount(); i++) {
                assertNotNull(((android.widget.ImageView) images.getChildAt(i)).getDrawable());
            }
        }
        // Tapping the drawing-mode entry moves the pager to page 0.
        howTo.drawingModeContainer.performClick();
        assertEquals(0, howTo.pager.getCurrentItem());

        // Turning the device rebuilds the screen, and the pages the system restores keep their item.
        ActivityController<HowToActivity_> turned = Robolectric.buildActivity(HowToActivity_.class, howTo.getIntent()).setup();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = turned.get().pager.getChildAt(0).findViewById(R.id.txt_title);
        assertFalse(title.getText().toString().isEmpty());
    }
}
