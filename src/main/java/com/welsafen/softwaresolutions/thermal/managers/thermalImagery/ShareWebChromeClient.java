/*
 * Turns a finished WebView page load into a shareable bitmap. The first time the manager sees
 * progress 100, this waits 200 ms on the view's thread and captures the page as a Picture. It then
 * rasterizes the Picture on a new worker thread, frames it through the manager's
 * generateShareableImage and hands the result to the manager's listener. The loader's webView,
 * sketch and spot flags are read once, at the moment loading completes.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;

class ShareWebChromeClient extends WebChromeClient {
    final ThermalTableLoader owner;

    ShareWebChromeClient( ThermalTableLoader owner) {
       this.owner =owner;
    }

    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // The manager's progress field is shared with this check. Storing 100 here makes later
        // 100% callbacks skip the capture, so one load yields one image.
        if (newProgress == 100 && owner.manager.progress != 100) {
            owner.manager.progress = newProgress;
            final WebView webView = owner.webView;
            final Sketch sketch = owner.sketch;
            final boolean hasHotSpot = owner.hasHotSpot;
            final boolean hasColdSpot = owner.hasColdSpot;
            view.postDelayed(() -> {
                Picture picture = view.capturePicture();
                int contentHeight;
                contentHeight = webView.getContentHeight();
                // height is the height of the webview

                Thread processThermalImageryToBitmap = new Thread(() -> {
                    PictureDrawable pd = new PictureDrawable(picture);

                    int bitmapHeight = contentHeight;
                    // From API 21 the picture's own height is used; below that, the content height
                    // read from the WebView stands.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bitmapHeight = pd.getIntrinsicHeight();
                    }

                    Bitmap bitmap = Bitmap.createBitmap(
                            pd.getIntrinsicWidth(), bitmapHeight,
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawPicture(pd.getPicture());

                    Bitmap thermalImageryBitmap = owner.manager.generateShareableImage(sketch, bitmap);

                    if (owner.manager.listener != null) {
                        owner.manager.listener.onBitmapGenerated(thermalImageryBitmap);
                    }
                    // The spot state changes are made only for spots the sketch lacked when
                    // loading finished, and only after the listener has received the image.
                    if (!hasHotSpot) {
                        sketch.changeHotSpotState();
                    }
                    if (!hasColdSpot) {
                        sketch.changeColdSpotState();
                    }

                });
                processThermalImageryToBitmap.start();

            }, 200);
        }

    }
}
