package com.welsafen.softwaresolutions.thermal.managers;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWatcherChromeClient extends WebChromeClient {
    final SketchHtmlLoaderRunnable loader;

    ProgressWatcherChromeClient(SketchHtmlLoaderRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // lastProgress is reset to 0 before loading, so only the first 100 callback per load
        // schedules a capture. The capture runs 200 ms later.
        if (newProgress == 100 && loader.shareManager.lastProgress != newProgress) {
            loader.shareManager.lastProgress = newProgress;
            view.postDelayed(new PictureCaptureRunnable(this, view), 200);
        }
    }
}
