/*
 * Receives the finished share intent from ShareContentTask, posts ShareReadyRunnable to the UI
 * thread and opens a system chooser for the intent. The manager's context is cast to
 * AppCompatActivity, so it must be one.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

class ShareIntentListener implements ShareContentTask.Listener {

    final ShareSketchesRunnable sharer;

    ShareIntentListener(ShareSketchesRunnable ref) {
        sharer = ref;
    }

    @Override
    public void onShareIntentReady(Intent shareIntent) {
        ((AppCompatActivity) sharer.shareManager.context).runOnUiThread(new ShareReadyRunnable(this));
        sharer.shareManager.context.startActivity(Intent.createChooser(shareIntent, sharer.shareManager.context.getString(R.string.string_email_intent)));
    }
}
