/*
 * Opens the device's image gallery for any button or dialog this callback is attached to. It sends
 * a view intent on the external images collection from the share manager's context; the new-task
 * flag is needed because that context may not be an activity.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Open Gallery" button of the saved-to-gallery dialog: opens the device's image gallery.
 */
class SketchBookOpenGalleryListener implements MaterialDialog.SingleButtonCallback {
    final SketchBookShareListener listener;

    SketchBookOpenGalleryListener(SketchBookShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.shareManager.context.startActivity(intent);
    }
}
