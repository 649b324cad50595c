/*
 * Listens for a ShareContentTask result on behalf of a ShareSketchesRunnable but takes no action
 * when the intent arrives, so the intent is neither shown nor stored.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Intent;

import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

class EmptyShareListener implements ShareContentTask.Listener {

    final ShareSketchesRunnable parent;

    EmptyShareListener(ShareSketchesRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onShareIntentReady(Intent intent) {

    }
}
