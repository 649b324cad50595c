package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Opens the app's system settings page, where a permission the system no longer asks for can be
 * enabled by hand.
 */
class EnablePermissionButtonCallback implements MaterialDialog.SingleButtonCallback {
    final SketchActivity activity;

    EnablePermissionButtonCallback(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
