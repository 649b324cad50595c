package com.welsafen.softwaresolutions.thermal.managers;

import android.webkit.WebView;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;

/**
 * Loads the sketch's table HTML into the WebView and installs the progress watcher that captures
 * it.
 */
class SketchHtmlLoaderRunnable implements Runnable {
    final ShareManager shareManager;
    final Sketch sketch;
    final WebView webView;
    final ShareManager.OnBitmapGeneratedListener listener;

    SketchHtmlLoaderRunnable(ShareManager shareManager, Sketch sketch, WebView webView, ShareManager.OnBitmapGeneratedListener listener) {
        this.shareManager = shareManager;
        this.sketch = sketch;
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public void run() {
        String html = shareManager.generateTableHtml(sketch);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // The last progress is reset and the listener installed before the watcher, so that the next
        // full progress produces one capture for this sketch.
        shareManager.lastProgress = 0;
        shareManager.bitmapListener = listener;
        webView.setWebChromeClient(new ProgressWatcherChromeClient(this));
    }
}
