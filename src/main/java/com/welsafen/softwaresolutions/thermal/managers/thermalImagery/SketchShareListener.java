/*
 * Receives the result of sharing one sketch. A ready intent is either opened through a chooser or,
 * for a gallery save, followed by a saved-to-gallery dialog with an open-gallery option. An
 * oversize result logs an analytics event and shows an alert. Each path ends with the progress
 * dialog dismissed.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.app.AlertDialog;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.tasks.ShareThermalContentTask;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

import java.util.LinkedHashMap;

class SketchShareListener implements ShareThermalContentTask.ShareListener {
   final ThermalShareManager shareManager;

    SketchShareListener(ThermalShareManager shareManager) {
        this.shareManager = shareManager;
    }

    @Override
    public void onShareIntentReady(Intent shareIntent, ThermalShareManager.SHARE_TYPE shareType) {
        // SAVE_TO_LIBRARY_FLAG is the only type that skips the chooser.
        if (shareType != ThermalShareManager.SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
            shareManager.context.startActivity(Intent.createChooser(shareIntent,
                    shareManager.context.getString(R.string.string_email_intent)));
        } else {
            new MaterialDialog.Builder(shareManager.context)
                    .content(shareManager.context
                            .getString(R.string.txt_saved_to_gallery))
                    .positiveText(R.string.txt_open_gallery)
                    .neutralText(R.string.txt_ok)
                    .onPositive(
                            new SketchShareOpenGalleryListener(this))
                    .show();
        }
        // Dismissed on both branches, once the chooser or the dialog has been started.
        shareManager.progressDialog.dismiss();
    }

    @Override
    public void onShareIntentSizeLimitExceeded(long sizeLimit) {

        final LinkedHashMap<String, String> customParams = new LinkedHashMap<>();
        // The image count is fixed at 1 because this listener is created only by the single-sketch
        // share.
        customParams.put("Images", String.valueOf(1));
        // Category, action and label match the sketchbook oversize event, so both share paths
        // report the same event.
        shareManager.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I, "Share Images"),
                new AnalyticsAction("Project", null, "EmailAttachmentMaxSizeExceeded"),
                new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), customParams), false);

        shareManager.progressDialog.dismiss();
        // The alert needs a context; when the context is null, only the progress dialog is closed.
        if (shareManager.context != null) {
            new AlertDialog.Builder(shareManager.context)
                    .setMessage(R.string.attachment_exceeds_25_mb_limit)
                    .setPositiveButton(R.string.txt_ok,
                            new SketchShareDialogListener(this))
                    .show();
        }
    }
}
