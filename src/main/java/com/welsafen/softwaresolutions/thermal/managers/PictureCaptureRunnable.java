/*
 * Snapshots the loaded page as a Picture on the WebView's thread, then rasterises it on a new
 * thread so the UI thread is not blocked.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.graphics.Picture;
import android.webkit.WebView;

class PictureCaptureRunnable implements Runnable{
    final ProgressWatcherChromeClient owner;
    final WebView webView;

    PictureCaptureRunnable(ProgressWatcherChromeClient owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void run() {
        Picture picture = webView.capturePicture();
        // Content height goes along as the height used on versions before Lollipop.
        int contentHeight = owner.loader.webView.getContentHeight();
        new Thread(new PictureRenderRunnable(this, picture, contentHeight)).start();
    }
}
