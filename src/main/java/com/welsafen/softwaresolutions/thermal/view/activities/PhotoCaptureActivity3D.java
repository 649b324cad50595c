/*
 * Runs a camera screen where the user either takes a photo or picks one from the gallery, then
 * reviews it before handing it on to PhotoOverlayActivity_. The camera (id 0), its CameraPreview
 * and the container that holds them are built in setupViews and again in setupCameraPreview on
 * each resume, and are torn down by releaseCamera on pause and destroy. The gravity sensor feeds
 * gravityValues, whose z value drives the tilt hints and the parallel check made at capture time.
 * Gallery images are downscaled, rotated and shown on cameraOverlay. The chosen bitmap and an
 * optional plan rectangle, after the zoom and pan mapping, reach the next screen through the
 * SketchProvider singleton rather than through the Intent.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.PhotoOverlayDimensionPlan;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.SketchProvider;
import com.welsafen.softwaresolutions.thermal.view.customViews.AutoFocusCrossHair;
import com.welsafen.softwaresolutions.thermal.view.customViews.CameraOverlay;
import com.welsafen.softwaresolutions.thermal.view.customViews.CameraPreview;
import com.welsafen.softwaresolutions.thermal.view.customViews.RectangleDraw;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The annotation binds the layout and view fields. The global layout listener lets a preview size
 * be chosen once the container has real dimensions, and the autofocus callback is what
 * focusOnTouch passes to camera.autoFocus.
 */
@EActivity(R.layout.activity_photo_capture)
public class PhotoCaptureActivity3D extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener, Camera.AutoFocusCallback {
    /**
     * Boolean result extra read in onActivityResult. When the overlay screen returns it as true,
     * this activity clears the shared photo and finishes too.
     */
    public static String EXTRA_SHOULD_END = "extraShouldEnd";
    /**
     * Request code used when starting PhotoOverlayActivity_, so that its result can be told apart
     * from the gallery result.
     */
    public static int REQUEST_ACTIVITY_OVERLAY = 999;
    private static final String TAG = "PhotoCaptureActivity3D";
    @ViewById(R.id.results_shadow)
    ImageView resultsShadow;
    @ViewById(R.id.btn_gallery)
    ImageView galleryButton;
    @ViewById(R.id.switch_activate_virtual_tape_measurement)
    SwitchCompat virtualTapeSwitch;
    @ViewById(R.id.rectangle_draw_view)
    RectangleDraw rectangleDraw;
    private ImageView overlayView;
    @ViewById(R.id.button_capture)
    ImageButton captureButton;
    @ViewById(R.id.btn_information_virtual_measurement)
    ImageButton tapeInfoButton;
    /**
     * Kept as a field so the same callback object is handed to every CameraPreview built in
     * setupViews and setupCameraPreview.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private CameraPreview.FocusCallback focusCallback;
    @Inject
    SharedPrefsManager mSharedPrefsManager;
    @ViewById(R.id.txt_vertical_offset_bottom_portrait)
    TextView offsetBottomPortraitText;
    @ViewById(R.id.txt_vertical_offset_top_portrait)
    TextView offsetTopPortraitText;
    @ViewById(R.id.container_tilt_phone_top_portrait)
    View tiltTopPortrait;
    @ViewById(R.id.container_tilt_phone_bottom_portrait)
    View tiltBottomPortrait;
    @ViewById(R.id.txt_vertical_offset_bottom_landscape)
    TextView offsetBottomLandscapeText;
    @ViewById(R.id.txt_vertical_offset_top_landscape)
    TextView offsetTopLandscapeText;
    @ViewById(R.id.container_tilt_phone_top_landscape)
    View tiltTopLandscape;
    @ViewById(R.id.container_tilt_phone_bottom_landscape)
    View tiltBottomLandscape;
    @ViewById(R.id.txt_vertical_offset_bottom_landscape_reversed)
    TextView offsetBottomReversedText;
    @ViewById(R.id.txt_vertical_offset_top_landscape_reversed)
    TextView offsetTopReversedText;
    @ViewById(R.id.container_tilt_phone_top_landscape_reversed)
    View tiltTopReversed;
    @ViewById(R.id.container_tilt_phone_bottom_landscape_reversed)
    View tiltBottomReversed;
    @ViewById(R.id.container_btn_activate_virtual_measurement_tape)
    View tapeButtonContainer;
    @ViewById(R.id.container_txt_adjust_plan)
    View adjustPlanContainer;
    @ViewById(R.id.txt_virtual_measurement_tape)
    TextView tapeText;
    @ViewById(R.id.container_request_camera_permissions)
    View permissionContainer;
    @ViewById(R.id.container_focus_camera)
    View focusContainer;
    @ViewById(R.id.af_crosshair)
    AutoFocusCrossHair focusCrossHair;
    @ViewById(R.id.camera_3d_grid_container)
    View gridContainer;
    @ViewById(R.id.container_toolbox_bottom)
    View toolboxContainer;
    @ViewById(R.id.btn_use_this)
    Button useThisButton;
    @ViewById(R.id.btn_choose_other)
    Button chooseOtherButton;
    @ViewById(R.id.shadow_up)
    View shadowUp;
    @ViewById(R.id.txt_adjust_plan)
    TextView adjustPlanText;
    @ViewById(R.id.btn_question_mark)
    View questionMarkButton;
    @ViewById(R.id.txt_photo_preview_title)
    TextView previewTitle;
    @ViewById(R.id.txt_capture_photo_no_gravity_sensor)
    View noGravitySensorText;

    /**
     * Set when a picture is requested and cleared in onButtonChooseOtherPressed. While it is true,
     * further capture presses return before reaching the camera.
     */
    boolean isCapturing;
    /**
     * Holds the value returned by setCameraDisplayOrientation. For a front camera this is the
     * orientation before mirror compensation, not the value applied to the camera.
     */
    int cameraDisplayOrientation;
    int previewOrientation;
    Camera camera;
    CameraPreview cameraPreview;
    Display display;
    private SensorManager sensorManager;

    boolean isAutoMeasurement;
    /**
     * True after a gallery photo is accepted and false again after "choose other". While it is
     * true, capture skips the tilt check and isParallel stays true.
     */
    boolean photoConfirmed;
    /**
     * Result of the tilt check made at capture time. It is true unless auto measurement is on, no
     * photo is confirmed, and the gravity z value lies outside ±0.22.
     */
    boolean isParallel;

    @ViewById(R.id.camera_preview)
    FrameLayout cameraPreviewContainer;
    @ViewById(R.id.camera_overlay)
    CameraOverlay cameraOverlay;
    @ViewById(R.id.layout_choose_capture_photo)
    View chooseCaptureLayout;
    @ViewById(R.id.layout_confirm_photo)
    View confirmPhotoLayout;
    private final int galleryRequestCode = 2000;
    private final int permissionRequestCode = 203;
    /**
     * Filled for camera 0 whenever a preview is set up.
     */
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * One-shot guards: the picture size is set before the first capture, and the preview size is
     * chosen by the first onGlobalLayout after a camera opens.
     */
    private boolean pictureSizeSet = false;
    private boolean previewSizeSet = false;
    /**
     * Latest gravity vector. Index 2, the z axis, is the only component read here, both for the
     * tilt label and for the parallel check.
     */
    float[] gravityValues = new float[3];
    /**
     * Checked and then always reset at the end of onResume, so it reloads the gallery thumbnails
     * at most once per resume when storage access is granted.
     */
    boolean resumeAfterPermission = false;

    /**
     * showAnimators fades cameraOverlay in and hideAnimators fades it out. Both are filled in
     * setupAnimations and restarted on each use.
     */
    AnimatorSet showAnimators = new AnimatorSet();
    AnimatorSet hideAnimators = new AnimatorSet();

    /**
     * Corners of the plan rectangle in photo coordinates. onButtonUseThisTapped turns them into a
     * PhotoOverlayDimensionPlan before zoom and pan are applied.
     */
    float planLeft = 0;
    float planTop = 0;
    float planRight = 0;
    float planBottom = 0;
    boolean isPhotoReviewShown = false;

    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    private final SensorEventListener sensorListener = new SensorChangeListener(this);

    // Helper Methods
    private double gravityToAngle(float value) {
        // Linear map from an acceleration magnitude to degrees, with 9.8 m/s² equal to 90. For
        // example 4.9 gives 45 and 0.22 gives about 2.02. The input is taken as absolute and the
        // result is not clamped, so readings above 9.8 exceed 90.
        return Math.abs(value) * 90 / 9.8;
    }

    /**
     * Shifts a focus coordinate so a square of side areaSize is centred on it, staying inside the
     * camera's -1000..1000 area space. Example with areaSize 300: 0 becomes -150, giving an area
     * from -150 to 150; -900 would pass the edge, so it becomes 150 - 1000 = -850.
     */
    private int clampFocusOffset(int value, int areaSize) {
        int absValue = Math.abs(value);
        int halfSize = (areaSize / 2);
        if (absValue + halfSize > 1000) {
            if (value > 0)
                value = 1000 - halfSize;
            else
                value = halfSize - 1000;
        } else
            value -= halfSize;
        return value;
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request. For a
     * 4000x3000 image and a 1000x750 request, the halves are 2000x1500: a factor of 2 passes (2000
     * > 1000 and 1500 > 750), while 4 fails. The result is 2, which decodes to 2000x1500, still no
     * smaller than the request. An image already within the request yields 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth)
                inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first only reads the bounds into options so the sample size can
     * be computed, and the second decodes the pixels at that reduced size. BitmapFactory returns
     * null when the file cannot be decoded.
     */
    private Bitmap decodeSampledBitmap(String filepath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * Maps a touch point in view pixels to the camera's -1000..1000 area space and builds a
     * 300-unit square there. On a preview 1080 wide, x 540 maps to 0 and is shifted by
     * clampFocusOffset to -150, giving left -150 and right 150. The mapping uses the preview size
     * only and ignores display rotation.
     */
    private Rect touchToFocusRect(float x, float y) {
        int left, top, right, bottom;
        final int focusAreSize = 300;
        left = ((int) ((x / cameraPreview.getWidth()) * 2000 - 1000));
        top = ((int) ((y / cameraPreview.getHeight()) * 2000 - 1000));
        left = clampFocusOffset(left, focusAreSize);
        top = clampFocusOffset(top, focusAreSize);
        right = left + focusAreSize;
        bottom = top + focusAreSize;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Does nothing once the camera has been released, for example after onPause. The branch
     * depends on the device reporting metering-area support, yet it sets focus areas, with one
     * area at weight 800 on the 1..1000 scale.
     */
    void focusOnTouch(MotionEvent event) {
        Log.e(TAG, "focusOnTouch: ");
        if (camera != null) {

            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumMeteringAreas() > 0) {
                Rect rect = touchToFocusRect(event.getX(), event.getY());
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(rect, 800));
                parameters.setFocusAreas(meteringAreas);
                // Rejected parameters throw RuntimeException from setParameters. They are logged,
                // and autofocus is then skipped for this touch.
                try {
                    camera.setParameters(parameters);
                    camera.autoFocus(this);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                // Without area support, a plain autofocus runs with the driver's default region.
                camera.autoFocus(this);
            }
        }
    }

    /**
     * Shows the first view, hides the second, switches the capture button and label to red, and
     * writes the current tilt as whole degrees. For example, a z gravity of 1.96 reads as 18.
     */
    void showTapeActive(View showView, View hideView, TextView offsetText) {
        tapeText.setText(getResources().getString(R.string.txt_virtual_measurement_tape_active));
        tapeText.setTextColor(getResources().getColor(R.color.welsafen_red));
        captureButton.setBackground(getResources().getDrawable(R.drawable.btn_take_photo_selector_red));
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.INVISIBLE);
        offsetText.setText(String.format(getResources().getString(R.string.label_vertical_offset), (int) gravityToAngle(gravityValues[2])));
    }

    /**
     * The positive button, labelled with the given text, hands source to
     * ChooseOtherDialogClickListener so it knows which flow opened the dialog. The negative OK
     * button gets a separate listener.
     */
    void showChooseDialog(String selection, DialogSource source) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_popup_make_sure_photo_is_parallel);
        builder.setPositiveButton(selection, new ChooseOtherDialogClickListener(this, source));
        builder.setNegativeButton(getString(R.string.txt_ok), new NoOpDialogClickListener(this));

        builder.create().show();
    }

    /**
     * The green background is applied only when green is true, so a false call keeps whatever
     * background the button had. All six tilt hint containers are hidden in every case.
     */
    void setTakePhotoState(boolean green) {
        if (isAutoMeasurement) {
            tapeText.setText(getResources().getString(R.string.txt_take_photo));
            tapeText.setTextColor(getResources().getColor(R.color.welsafen_red));
        }

        if (green) {
            captureButton.setBackground(getResources().getDrawable(R.drawable.btn_take_photo_selector_green));
        }

        tiltBottomPortrait.setVisibility(View.INVISIBLE);
        tiltTopPortrait.setVisibility(View.INVISIBLE);
        tiltBottomLandscape.setVisibility(View.INVISIBLE);
        tiltTopLandscape.setVisibility(View.INVISIBLE);
        tiltBottomReversed.setVisibility(View.INVISIBLE);
        tiltTopReversed.setVisibility(View.INVISIBLE);
    }

    /**
     * With a gravity sensor, only the warning text is hidden. Without one, the warning is shown
     * and the tape controls are removed, since the tilt feature depends on that sensor.
     */
    private void updateGravitySensorViews() {
        View viewToHide;
        boolean hasGravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null;
        if (hasGravitySensor) {
            viewToHide = noGravitySensorText;
        } else {
            noGravitySensorText.setVisibility(View.VISIBLE);
            viewToHide = tapeButtonContainer;
        }
        viewToHide.setVisibility(View.GONE);
    }

    /**
     * Same effect as showTapeActive, with the hide and show parameters in the opposite order. Both
     * set the same label text.
     */
    final void showTapeInactive(View hideView, View showView, TextView offsetText) {
        tapeText.setText(getResources().getString(R.string.txt_virtual_measurement_tape_active));
        tapeText.setTextColor(getResources().getColor(R.color.welsafen_red));
        captureButton.setBackground(getResources().getDrawable(R.drawable.btn_take_photo_selector_red));
        hideView.setVisibility(View.INVISIBLE);
        showView.setVisibility(View.VISIBLE);
        offsetText.setText(String.format(getResources().getString(R.string.label_vertical_offset), (int) gravityToAngle(gravityValues[2])));
    }

    /**
     * Uses the first entry of the supported list in whatever order the driver reports it, then
     * marks the size as set so later captures skip this call.
     */
    private void setMaxPictureSize() {
        Camera.Parameters cameraParams = camera.getParameters();
        List<Camera.Size> list = cameraParams.getSupportedPictureSizes();
        Camera.Size size = list.get(0);
        cameraParams.setPictureSize(size.width, size.height);
        camera.setParameters(cameraParams);
        pictureSizeSet = true;
    }

    /**
     * Besides releasing the camera, it unhooks the preview from its surface holder and removes it
     * from the container, so a later setupCameraPreview starts from an empty container. Nothing
     * happens when no camera is open.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            cameraPreview.getHolder().removeCallback(cameraPreview);
            cameraPreviewContainer.removeView(cameraPreview);
        }
    }

    /**
     * Asks only for the permissions that are missing, in a single request under
     * permissionRequestCode, and makes no request when both are granted. The answers arrive in
     * onRequestPermissionsResult.
     */
    final void requestPermissions() {
        List<String> permissions = new ArrayList<>();

        if(!isStoragePermissionGranted()){
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(!isCameraPermissionGranted()) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if(!permissions.isEmpty()){
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
        }
    }

    private void loadStoragePhotos() {
        // Posted to the gallery button, so the thumbnail work runs on the UI thread after the
        // calls already queued there.
        galleryButton.post(new PhotoThumbnailRunnable(this));
    }

    /**
     * Runs on every resume with camera permission and after the camera permission is granted.
     * Camera.open throws when the camera is unavailable, and the catch below absorbs that.
     */
    private void setupCameraPreview() {
        if (isCameraPermissionGranted()) {
            permissionContainer.setVisibility(View.GONE);

            try {
                camera = getCameraInstance();
                cameraPreview = new CameraPreview(this, camera, overlayView, focusCallback);
                if (camera != null) {
                    if (!previewSizeSet)
                        cameraPreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
                    Camera.getCameraInfo(0, cameraInfo);
                    cameraDisplayOrientation = setCameraDisplayOrientation(this, 0, camera);
                    cameraPreview.setCamera(camera);
                    // The container is emptied first because overlayView is reused across calls
                    // and a view can have only one parent. Without this, re-adding it would fail
                    // or stack duplicate previews.
                    cameraPreviewContainer.removeAllViews();
                    cameraPreviewContainer.addView(cameraPreview);
                    cameraPreviewContainer.addView(overlayView);
                    cameraPreviewContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Camera getCameraInstance() {
        // Always opens camera id 0, matching the getCameraInfo(0, …) calls elsewhere.
        return Camera.open(0);
    }

    /**
     * Both modes hide the tape controls and show the plan container. Auto measurement adds the
     * plan prompt, the help button and a Next label, while the plain mode shows the preview title
     * instead.
     */
    final void updateConfirmViews() {
        if (isAutoMeasurement) {
            tapeButtonContainer.setVisibility(View.GONE);
            adjustPlanContainer.setVisibility(View.VISIBLE);
            questionMarkButton.setVisibility(View.VISIBLE);
            adjustPlanText.setVisibility(View.VISIBLE);
            adjustPlanText.setText(R.string.txt_adjust_plan);
            useThisButton.setText(R.string.txt_next);
            previewTitle.setVisibility(View.GONE);
        } else {
            useThisButton.setText(R.string.photo_use_this);
            tapeButtonContainer.setVisibility(View.GONE);
            adjustPlanContainer.setVisibility(View.VISIBLE);
            questionMarkButton.setVisibility(View.INVISIBLE);
            adjustPlanText.setVisibility(View.INVISIBLE);
            previewTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Combines the sensor mounting angle with the display rotation. For a back camera mounted at
     * 90 on a display at rotation 0, the result is (90 - 0 + 360) % 360 = 90, and at rotation 90
     * it is 0. For a front camera at 270 and rotation 0, previewOrientation is 270 and the applied
     * value is 90, which undoes the mirroring.
     */
    public static int setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int result, previewOrientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            previewOrientation = (info.orientation + degrees) % 360;
            result = (360 - previewOrientation) % 360;  // compensate the mirror
        } else {  // back-facing
            previewOrientation = (info.orientation - degrees + 360) % 360;
            result = previewOrientation;
        }
        camera.setDisplayOrientation(result);

        // Returns the orientation before mirror compensation, which for a front camera differs
        // from the value applied above.
        return previewOrientation;
    }

    public boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isFocusSupportedByDevice() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    public boolean isStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result path. It switches the screen to review mode before loading the image,
        // disabling the focus touch area and hiding the tilt hints.
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            focusContainer.setEnabled(false);
            setTakePhotoState(false);
            updateConfirmViews();

            Uri uri = data.getData();
            // The DATA column gives a file path when the provider has one, and ORIENTATION gives
            // the stored rotation in degrees, applied below.
            String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION };

            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();

            String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            int orientation = cursor.getInt(cursor.getColumnIndex(filePathColumn[1]));
            cursor.close();

            Bitmap bmp = null;
            if(picturePath != null) {
                bmp = decodeSampledBitmap(picturePath, cameraOverlay.getWidth(), cameraOverlay.getHeight());
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    bmp = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            int height = bmp.getHeight();
            int width = bmp.getWidth();
            float ratio = (float)width / (float)height;
            // Caps the bitmap at half the overlay's maximum size while keeping its aspect ratio.
            // For 4000x3000 against a 1000x1000 cap, the width ratio 4 beats the height ratio 3,
            // so the image becomes 1000x750.
            int maxHeight = cameraOverlay.getMaxBitmapHeight() / 2;
            int maxWidth = cameraOverlay.getMaxBitmapWidth() / 2;
            Matrix matrix = new Matrix();

            if(height > maxHeight || width > maxWidth) {
                float scaledWidth, scaledHeight;

                if(((float)height / maxHeight) > ((float)width / maxWidth)) {
                    scaledHeight = maxHeight;
                    scaledWidth = (int)(scaledHeight * ratio);
                } else {
                    scaledWidth = maxWidth;
                    scaledHeight = (int)(scaledWidth / ratio);
                }

                matrix.postScale(scaledWidth / width, scaledHeight / height);
                bmp = Bitmap.createScaledBitmap(bmp, (int)scaledWidth, (int)scaledHeight, true);
            }

            // setRotate replaces the whole matrix, so the createBitmap below only rotates. The
            // size was already set by createScaledBitmap.
            matrix.setRotate(orientation);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            cameraOverlay.setPhotoReview(bmp);

            if (isAutoMeasurement) {
                cameraOverlay.post(new ReviewPhotoLoader(this, bmp));
            }

            // The shared photo is cleared here and set only when the user accepts the review in
            // onButtonUseThisTapped.
            SketchProvider.getInstance().setPhoto(null);
            chooseCaptureLayout.setVisibility(View.GONE);
            confirmPhotoLayout.setVisibility(View.VISIBLE);
            resultsShadow.setVisibility(View.VISIBLE);

            // The fade-in and the review flag are skipped while a fade is already running. In auto
            // mode the parallel reminder dialog is shown with the library source.
            if (!showAnimators.isRunning()) {
                showAnimators.start();
                isPhotoReviewShown = true;
                if (isAutoMeasurement) {
                    showChooseDialog(getString(R.string.txt_choose_other_photo), PhotoCaptureActivity3D.DialogSource.DIALOG_FROM_CHOOSE_FROM_LIBRARY);
                }
            }

            photoConfirmed = true;
            chooseOtherButton.setText(R.string.txt_choose_other_photo);
            useThisButton.setText(isAutoMeasurement ? R.string.txt_next : R.string.photo_use_this);
        } else if (requestCode == REQUEST_ACTIVITY_OVERLAY && data != null && data.getBooleanExtra(EXTRA_SHOULD_END, false)) {
            SketchProvider.getInstance().setPhoto(null);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    @Override
    public void onBackPressed() {
        // Clears the shared photo so the next screen to open does not pick up a stale bitmap.
        SketchProvider.getInstance().setPhoto(null);
        super.onBackPressed();
    }

    @Click(R.id.back_arrow)
    public void onBtnBackPressed() {
        onBackPressed();
    }

    @SuppressWarnings("unused")
    @Click(R.id.btn_information_virtual_measurement)
    public void onBtnInformationVirtualTapeTapped() {
        // Opens the help screens at the virtual tape page.
        Intent overlayHelp = new Intent(getApplicationContext(), HowToActivity_.class);
        overlayHelp.putExtra("EXTRA_HOW_TO", HowToActivity.ExtraHowTo.PHOTO_OVERLAY);
        overlayHelp.putExtra("EXTRA_PAGER_ITEM_SELECTED", HowToActivity.POSITION_OF_ITEM_VIRTUAL_TAPE);
        startActivity(overlayHelp);
    }

    @Click(R.id.button_capture)
    public void onButtonCapturePressed() {
        // The review state and fade-in are applied and sensor updates are stopped before the
        // permission and repeat checks below, so the tilt reading is frozen at this press.
        setTakePhotoState(isAutoMeasurement);

        showAnimators.start();
        sensorManager.unregisterListener(sensorListener);
        isParallel = true;
        if (isAutoMeasurement && !photoConfirmed) {
            // The parallel check uses a ±0.22 m/s² band on z, which gravityToAngle puts at about 2
            // degrees of tilt.
            if (gravityValues[2] < -0.22f || gravityValues[2] > 0.22f) {
                isParallel = false;
            }
        }

        if(!isCameraPermissionGranted()) {
            Toast.makeText(this, R.string.m_permission_not_authorised_message, Toast.LENGTH_LONG).show();
            return;
        }

        if (isCapturing) {
            return;
        }

        focusContainer.setVisibility(View.GONE);

        // The picture is requested through CameraPreview. The size is fixed once before the first
        // capture, and the isCapturing guard blocks repeats until "choose other" clears it.
        if (camera != null) {
            isCapturing = true;
            if (!pictureSizeSet)
                setMaxPictureSize();
            cameraPreview.takePicture();
            cameraOverlay.setNotFocusing(false);
        }
    }

    /**
     * Returns from review to live capture. It clears the capture guard and the focus drawing,
     * re-registers the sensors stopped at capture, and restarts the preview, which the Camera API
     * stops after a picture is taken. It calls the camera directly, so an open camera is needed.
     */
    @Click(R.id.btn_choose_other)
    public void onButtonChooseOtherPressed() {
        isCapturing = false;
        cameraPreview.setFocusing(false);
        cameraOverlay.setShouldDrawFocus(false);
        focusContainer.setVisibility(View.VISIBLE);
        focusContainer.setEnabled(true);
        if (isAutoMeasurement) {
            hideAnimators.start();
        }
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
        rectangleDraw.setCurrentImageArea(null);
        tapeButtonContainer.setVisibility(View.VISIBLE);
        adjustPlanContainer.setVisibility(View.INVISIBLE);
        photoConfirmed = false;
        chooseCaptureLayout.setVisibility(View.VISIBLE);
        confirmPhotoLayout.setVisibility(View.GONE);
        rectangleDraw.setVisibility(View.GONE);
        camera.startPreview();
        cameraOverlay.setPhotoReview(null);
        tapeButtonContainer.setVisibility(View.VISIBLE);
        adjustPlanContainer.setVisibility(View.GONE);

        // Runs after the tape container is made visible so that devices without a gravity sensor
        // hide it again.
        updateGravitySensorViews();

        View adjustPlanHeader = adjustPlanContainer.findViewById(R.id.txt_adjust_plan);
        adjustPlanHeader.setVisibility(View.VISIBLE); // Show Adjust Plan header
    }

    @Click(R.id.btn_gallery)
    public void onButtonGalleryPressed() {
        // Without storage access this only asks for it, and the user must tap again after granting
        // to open the picker.
        if (!isStoragePermissionGranted()) {
            requestPermissions();
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, galleryRequestCode);
        }
    }

    @Click(R.id.btn_use_this)
    public void onButtonUseThisTapped() {
        Intent intent = new Intent(this, PhotoOverlayActivity_.class);
        // Forwards every extra this activity was started with, then adds its own flags.
        intent.putExtras(getIntent());
        SketchProvider.getInstance().setPhoto(cameraOverlay.getPhotoReview());

        PhotoOverlayDimensionPlan plan = new PhotoOverlayDimensionPlan(planLeft, planTop, planRight, planBottom);

        {   // Virtual Zoom
            float centerX = cameraOverlay.getImageCurrentRect().centerX();
            float centerY = cameraOverlay.getImageCurrentRect().centerY();
            float scale = cameraOverlay.getPhotoReview().getHeight() / cameraOverlay.getImageCurrentRect().height();
            plan = this.virtualZoom(centerX, centerY, scale, plan);
        }

        {   // Virtual Pan
            float panX = cameraOverlay.getPhotoReview().getWidth() / 2 - cameraOverlay.getImageCurrentRect().centerX();
            float panY = cameraOverlay.getPhotoReview().getHeight() / 2 - cameraOverlay.getImageCurrentRect().centerY();
            plan = this.virtualPan(panX, panY, plan);
        }

        // Only auto measurement passes a plan. The plain mode stores null so the next screen does
        // not reuse an earlier plan.
        if (isAutoMeasurement) {
            SketchProvider.getInstance().setPhotoOverlayDimensionPlan(plan);
            intent.putExtra("isAutoMeasurementSetup", true);
        } else {
            SketchProvider.getInstance().setPhotoOverlayDimensionPlan(null);
        }

        startActivityForResult(intent, REQUEST_ACTIVITY_OVERLAY);
        // The plain mode closes this screen right away, while auto measurement stays underneath
        // without a transition so the overlay result can come back here.
        if (! isAutoMeasurement) {
            finish();
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills mSharedPrefsManager. The sensor manager is obtained here because
        // setupViews, through updateGravitySensorViews, already uses it.
        WelsafenSketchApplication.component().inject(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // The container size is only known after layout. The listener removes itself at once so
        // the size choice runs once per registration.
        int previewWidth = cameraPreviewContainer.getWidth();
        int previewHeight = cameraPreviewContainer.getHeight();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            cameraPreviewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            cameraPreviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // The ratio is height over width, while camera sizes are width over height in landscape,
        // so a portrait container 1080x1920 gives 1.778 and matches a 1920x1080 preview size.
        float screenRatio = (float) previewHeight / (float) previewWidth;

        Camera.Parameters params = camera.getParameters();
        Camera.Size finalSize = null;

        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            float cameraRatio = (float) size.width / (float) size.height;

            // The first size in list order within 0.1 of the ratio wins, not the closest one.
            if (Math.abs(cameraRatio - screenRatio) < 0.1f) {
                finalSize = size;
                break;
            }
        }

        if (finalSize == null) {
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                float cameraRatio = (float) size.width / (float) size.height;

                // This condition holds for any finite difference, so the fallback takes the first
                // supported size.
                if (Math.abs(cameraRatio - screenRatio) < Float.MAX_VALUE) {
                    finalSize = size;
                    break;
                }
            }
        }

        params.setPreviewSize(finalSize.width, finalSize.height);
        camera.setParameters(params);

        previewSizeSet = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Clears the shared photo, then calls the base back handling directly rather than this
            // class's override.
            SketchProvider.getInstance().setPhoto(null);
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Stops sensor updates and frees the camera for other apps. onResume reopens both.
        sensorManager.unregisterListener(sensorListener);
        releaseCamera();
        super.onPause();
    }

    @Click(R.id.btn_question_mark)
    public void onQuestionMarkTapped() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_question_mark_dialog);
        // A one-button info dialog whose OK is handled by its own listener.
        builder.setPositiveButton(R.string.txt_ok, new PhotoCaptureDialogClickListener(this));

        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String message = "";

        if (requestCode == permissionRequestCode) {
            // Each entry starts as granted so that a permission left out of this request, because
            // it was already held, counts as granted. The loop then overwrites the entries that
            // were asked about.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check for WRITE_EXTERNAL_STORAGE
            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Storage permission granted
                // load photos
                loadStoragePhotos();
            } else {
                // Permission Denied
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // User denied with Don't Ask Again
                    message += getString(R.string.txt_storage_permission_required_for_importing_photos_in_camera);
                }
            }

            // A granted camera builds the preview now. A denied one shows the permission panel
            // with a button to try again.
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Camera permission granted
                setupCameraPreview();
            } else {
                permissionContainer.setVisibility(View.VISIBLE);
                permissionContainer.findViewById(R.id.btn_turn_camera_permission_on).setOnClickListener(new CameraPermissionClickListener(this));

                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // The newline is added only when a storage warning already precedes the camera
                    // warning.
                    if (message.trim().isEmpty()) {
                        message += getString(R.string.txt_camera_permission_required);
                    } else {
                        message += "\n";
                        message += getString(R.string.txt_camera_permission_required);
                    }
                }
            }
        }

        // The warning dialog appears only when at least one permission was blocked for good. Its
        // Enable button is handled by PermissionWarningPositiveListener.
        if(!message.trim().isEmpty()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.txt_warning)
                    .content(message)
                    .positiveText(R.string.txt_enable)
                    .neutralText(R.string.txt_ok)
                    .onPositive(new PermissionWarningPositiveListener(this))
                    .build().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: thumbnails first, then the camera, then sensors. Accelerometer events
        // arrive at the normal rate and gravity events at the faster game rate.
        if (resumeAfterPermission && isStoragePermissionGranted()) {
            loadStoragePhotos();
        }
        if(isCameraPermissionGranted())
            setupCameraPreview();

        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);

        // Restores the review bitmap kept in SketchProvider across the pause, skipping a recycled
        // bitmap, since drawing one throws.
        if (SketchProvider.getInstance().getPhoto() != null && ! SketchProvider.getInstance().getPhoto().isRecycled()) {
            cameraOverlay.setPhotoReview(SketchProvider.getInstance().getPhoto());
        }

        resumeAfterPermission = false;
    }

    public void setupAnimations() {
        // Both animations fade cameraOverlay's alpha over 300 ms. Each set is reused, and calling
        // start again replays it.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(cameraOverlay, "alpha",1f, 0f);
        fadeOut.setDuration(300);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(cameraOverlay, "alpha",0f, 1f);
        fadeIn.setDuration(300);

        showAnimators.play(fadeIn);
        hideAnimators.play(fadeOut);
    }

    @AfterViews
    public void setupViews() {
        updateGravitySensorViews();

        if(isCameraPermissionGranted()) {
            try {
                camera = getCameraInstance();
            } catch(Exception e) {
                e.printStackTrace();
                camera = null;
            }
        }

        // Created here before any setupCameraPreview call, which reuses this same view.
        overlayView = new ImageView(this);

        cameraOverlay.setNotFocusing(true);

        focusCallback = new PhotoCaptureFocusCallback(this);
        // The preview object is built even without a camera so that later calls on cameraPreview
        // have an object to work with.
        cameraPreview = new CameraPreview(this, camera, overlayView, focusCallback);

        if (camera != null) {
            if (!previewSizeSet)
                cameraPreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
            Camera.getCameraInfo(0, cameraInfo);
            cameraDisplayOrientation = setCameraDisplayOrientation(this, 0, camera);
            cameraPreview.setCamera(camera);
            cameraPreviewContainer.addView(cameraPreview);
            cameraPreviewContainer.addView(overlayView);
            cameraPreviewContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
            camera.startPreview();
        }

        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        setupAnimations();
        rectangleDraw.setRectangleCoordinatesListener(new PhotoCaptureCoordinatesListener(this));

        virtualTapeSwitch.setOnCheckedChangeListener(new VirtualMeasurementTapeToggleListener(this));

        focusContainer.setOnTouchListener(new PhotoCaptureTouchListener(this));

        // Asks for any missing permission and loads thumbnails right away. The loader runs again
        // after storage is granted.
        requestPermissions();
        loadStoragePhotos();
    }

    /**
     * Moves all four corners by the same offset, so the shape is kept. A null plan passes through
     * unchanged.
     */
    public PhotoOverlayDimensionPlan virtualPan(float panX, float panY, PhotoOverlayDimensionPlan plan) {

        if(plan != null){
            plan.getPointTopLeft().updateBy(panX, panY);
            plan.getPointBottomLeft().updateBy(panX, panY);
            plan.getPointBottomRight().updateBy(panX, panY);
            plan.getPointTopRight().updateBy(panX, panY);
        }
        return plan;
    }

    /**
     * Scales only the top-left and bottom-right corners about the centre and rebuilds the other
     * two from them, so the result is always an axis-aligned rectangle. For corners (300, 200) and
     * (400, 300), centre (250, 250) and scale 2, they become (350, 150) and (550, 350). A null
     * plan passes through unchanged.
     */
    public PhotoOverlayDimensionPlan virtualZoom(float centerX, float centerY, float scale, PhotoOverlayDimensionPlan plan) {
        if(plan != null) {
            float topLeftDx = plan.getPointTopLeft().getX() - centerX;
            float topLeftDy = plan.getPointTopLeft().getY() - centerY;
            float scaledTopLeftDx = (topLeftDx * scale);
            float scaledTopLeftDy = (topLeftDy * scale);
            float topLeftX = scaledTopLeftDx + centerX;
            float topLeftY = scaledTopLeftDy + centerY;

            float bottomRightDx = plan.getPointBottomRight().getX() - centerX;
            float bottomRightDy = plan.getPointBottomRight().getY() - centerY;
            float scaledBottomRightDx = (bottomRightDx * scale);
            float scaledBottomRightDy = (bottomRightDy * scale);
            float bottomRightX = scaledBottomRightDx + centerX;
            float bottomRightY = scaledBottomRightDy + centerY;

            plan.getPointTopLeft().updateTo(topLeftX, topLeftY);
            plan.getPointBottomLeft().updateTo(topLeftX, bottomRightY);
            plan.getPointBottomRight().updateTo(bottomRightX, bottomRightY);
            plan.getPointTopRight().updateTo(bottomRightX, topLeftY);
        }
        return plan;
    }

    /**
     * The values match Android's ActivityInfo screen orientation constants for landscape,
     * portrait, reverse landscape and reverse portrait.
     */
    public class Orientation {
        public static final int ORIENTATION_LANDSCAPE = 0;
        public static final int ORIENTATION_PORTRAIT = 1;
        public static final int ORIENTATION_LANDSCAPE_REVERSE = 8;
        public static final int ORIENTATION_PORTRAIT_REVERSE = 9;
    }

    /**
     * Tells ChooseOtherDialogClickListener which flow opened the dialog. The gallery path passes
     * DIALOG_FROM_CHOOSE_FROM_LIBRARY.
     */
    enum DialogSource {
        DIALOG_FROM_CHOOSE_FROM_LIBRARY,
        DIALOG_FROM_PICTURE_TAKEN
    }
}
