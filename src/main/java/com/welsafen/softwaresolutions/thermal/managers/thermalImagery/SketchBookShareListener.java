/*
 * Receives the result of the sketchbook share task. When the intent is ready, it either opens a
 * chooser for it or, for a gallery save, shows a dialog offering to open the gallery. On an
 * oversize result it logs an analytics event carrying the image count and shows an alert. The
 * progress dialog is dismissed on every path.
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
import java.util.List;

class SketchBookShareListener implements ShareThermalContentTask.ShareListener {
   final ThermalShareManager shareManager;
    /**
     * The sketches being shared. Only its size is read, as the image count in the analytics event.
     */
    final List sketches;

    SketchBookShareListener(ThermalShareManager shareManager, List sketches) {
        this.shareManager = shareManager;
        this.sketches = sketches;
    }

    @Override
    public void onShareIntentReady(Intent shareIntent, ThermalShareManager.SHARE_TYPE sketchbookShareType) {
        // Every share type except SAVE_TO_LIBRARY_FLAG goes through a chooser titled with the
        // email-intent string.
        if (sketchbookShareType != ThermalShareManager.SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
            shareManager.context.startActivity(Intent.createChooser(shareIntent,
                    shareManager.context.getString(R.string.string_email_intent)));
        } else {
            new MaterialDialog.Builder(shareManager.context)
                    .content(shareManager.context
                            .getString(R.string.txt_saved_to_gallery))
                    .positiveText(R.string.txt_open_gallery)
                    .neutralText(R.string.txt_ok)
                    .onPositive(
                            new SketchBookOpenGalleryListener(this))
                    .show();
        }
        // Runs on both branches, after the chooser or the dialog has been started.
        shareManager.progressDialog.dismiss();
    }

    @Override
    public void onShareIntentSizeLimitExceeded(long sizeLimit) {
        shareManager.progressDialog.dismiss();

        final LinkedHashMap<String, String> customParams = new LinkedHashMap<>();
        customParams.put("Images", String.valueOf(sketches.size()));
        // The event records the number of images as the Images parameter; for example, a
        // twelve-sketch book gives Images=12.
        shareManager.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I, "Share Images"),
                new AnalyticsAction("Project", null, "EmailAttachmentMaxSizeExceeded"),
                new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), customParams), false);

        // No alert is built without a context, but the progress dialog has already been dismissed
        // above.
        if (shareManager.context != null) {
            new AlertDialog.Builder(shareManager.context)
                    .setMessage(R.string.attachment_exceeds_25_mb_limit)
                    .setPositiveButton(R.string.txt_ok,
                            new SketchBookSizeLimitDialogListener(this))
                    .show();
        }
    }
}
