/*
 * Listener handed to ShareContentTask during library saves; its callback ignores the intent, and
 * the save chain continues without waiting for it.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Intent;

import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

class ShareIntentReadyListener implements ShareContentTask.Listener {
    final SaveToLibraryTask saveTask;

    ShareIntentReadyListener(SaveToLibraryTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void onShareIntentReady(Intent shareIntent) {

    }
}
