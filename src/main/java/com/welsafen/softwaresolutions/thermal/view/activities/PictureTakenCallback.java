/*
 * Camera callback that turns a captured JPEG into an on-screen review image. It switches the
 * capture activity to its confirm state, stops the preview and saves the raw bytes to a media
 * file. It then decodes the bytes, scales the bitmap to the overlay's limits, crops off the share
 * covered by the button and confirm layouts, and rotates (flipping for the front camera) in one
 * createBitmap call. The result goes to the camera overlay, and in auto-measurement mode also to
 * the rectangle drawing view.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.utils.CameraUtils;

class PictureTakenCallback implements Camera.PictureCallback {
    final PhotoCaptureActivity3D activity;

    PictureTakenCallback(PhotoCaptureActivity3D activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        activity.cameraPreview.onPictureTaken();

        activity.chooseCaptureLayout.setVisibility(View.GONE);
        activity.confirmPhotoLayout.setVisibility(View.VISIBLE);
        activity.noGravitySensorText.setVisibility(View.GONE);
        activity.photoConfirmed = true;
        activity.camera.stopPreview();

        activity.chooseOtherButton.setText(R.string.txt_retake);
        activity.updateConfirmViews();

        java.io.File pictureFile = CameraUtils.getOutputMediaFile(CameraUtils.MEDIA_TYPE_IMAGE);
        // If no output file is available the method returns here, so nothing is decoded, no review
        // image is set and isCapturing is not cleared.
        if (pictureFile == null) {
            return;
        }
        // The captured JPEG is kept in the gallery folder as taken.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pictureFile)) {
            out.write(data);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off inScaled keeps the decoded bitmap at the JPEG's own pixel size instead of
        // scaling it for screen density.
        options.inScaled = false;
        options.inDither = true;
        options.inPreferQualityOverSpeed = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        Matrix matrix = new Matrix();

        // The rotation adds the camera display orientation to an offset for the preview's screen
        // orientation; for example, landscape with a display orientation of 90 rotates by 360
        // degrees. Other orientations leave the matrix without rotation.
        if (activity.previewOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            matrix.postRotate(activity.cameraDisplayOrientation);
        }
        else if (activity.previewOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            matrix.postRotate(180 + activity.cameraDisplayOrientation);
        }
        else if (activity.previewOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            matrix.postRotate(270 + activity.cameraDisplayOrientation);
        }
        else if (activity.previewOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            matrix.postRotate(90 + activity.cameraDisplayOrientation);
        }

        // Because preScale puts the flip ahead of the rotation, front-camera images are mirrored
        // vertically before they are turned.
        if (activity.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.preScale(1.0f, -1.0f);
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        float ratio = (float) width / (float) height;

        int imgMaxHeight = activity.cameraOverlay.getMaxBitmapHeight();
        int imgMaxWidth = activity.cameraOverlay.getMaxBitmapWidth();
        int btnLayoutHeight = activity.tapeButtonContainer.getHeight();
        int confirmPhotoHeight = activity.confirmPhotoLayout.getHeight();
        // Layout heights become shares of the preview height through integer division, so they are
        // whole percents; for example, a 200 px button bar over a 1000 px preview gives 20.
        double heightBtnPercent = (btnLayoutHeight * 100) / activity.cameraPreview.getHeight();
        double heightConfirmPercent = (confirmPhotoHeight * 100) / activity.cameraPreview.getHeight();
        // Example: a 4000x2000 image with a 2000x2000 limit has a height ratio of 1.0 and a width
        // ratio of 2.0. The width branch wins, giving 2000x1000 and keeping the 2:1 ratio.
        if (height > imgMaxHeight || width > imgMaxWidth) {
            if ((float) height / (float) imgMaxHeight > (float) width / (float) imgMaxWidth) {
                height = imgMaxHeight;
                width = (int) (height * ratio);
            } else {
                width = imgMaxWidth;
                height = (int) (width / ratio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        activity.cameraOverlay.setNotFocusing(true);
        activity.cameraOverlay.setShouldDrawFocus(false);

        // crop away the share of the image covered by the button and confirmation layouts
        int cropWidth = (int) (width - (((heightBtnPercent + heightConfirmPercent) * width) / 100));
        int cropHeight = (int) (cropWidth / ratio);

        // Continuing the example with 20 and 10 percent gives cropWidth 1400, cropHeight 700,
        // offsetY 150 and offsetX 400, which stays inside 2000x1000. The matrix is applied only to
        // this cropped region.
        int offsetY = (height - cropHeight) / 2;
        int offsetX = (int) (((heightBtnPercent * width) / 100));
        bitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, cropWidth, cropHeight, matrix, true);

        activity.cameraOverlay.setPhotoReview(bitmap);
        // Posting defers the rectangle setup until the overlay's message queue runs it, after this
        // callback has finished.
        if (activity.isAutoMeasurement) {
            activity.cameraOverlay.post(new PhotoReviewRunnable(this, bitmap));
        } else {
            activity.captureButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_take_photo_selector_red));
        }

        if (activity.isAutoMeasurement && !activity.isParallel) {
            activity.showChooseDialog(activity.getString(R.string.txt_retake), PhotoCaptureActivity3D.DialogSource.DIALOG_FROM_PICTURE_TAKEN);
        }
        activity.isCapturing = false;
        activity.resultsShadow.setVisibility(View.VISIBLE);
    }
}
