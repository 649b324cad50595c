package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Enable" on the refused-permission warning opens the app's settings; onResume then loads the
 * gallery thumbnail once storage access is granted there.
 */
class PermissionWarningPositiveListener implements MaterialDialog.SingleButtonCallback {
    final PhotoCaptureActivity3D activity;

    PermissionWarningPositiveListener(PhotoCaptureActivity3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.resumeAfterPermission = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
