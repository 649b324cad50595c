package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The "enable" button of the storage permission warning. The permission was denied for good, so
 * the app's system settings page is opened, where the user can grant it.
 */
class PermissionRetryListener implements MaterialDialog.SingleButtonCallback {
    final ProjectDetailsActivity activity;

    PermissionRetryListener(ProjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
