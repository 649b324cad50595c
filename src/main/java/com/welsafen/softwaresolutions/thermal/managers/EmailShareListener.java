/*
 * Closes the ShareManager's progress dialog and opens a system chooser once ShareContentTask
 * reports that the share intent is ready.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Intent;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.tasks.ShareContentTask;

class EmailShareListener implements ShareContentTask.Listener {
    EmailShareListener(ShareManager shareManager) {
        this.shareManager = shareManager;
    }

    final ShareManager shareManager;

    @Override
    public void onShareIntentReady(Intent sendIntent) {
        shareManager.progressDialog.dismiss();
        // The chooser shows the app picker each time, with string_email_intent as its title.
        shareManager.context.startActivity(Intent.createChooser(sendIntent, shareManager.context.getString(R.string.string_email_intent)));
    }
}
