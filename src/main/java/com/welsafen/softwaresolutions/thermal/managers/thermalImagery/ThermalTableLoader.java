/*
 * Renders a sketch's table as HTML into a WebView when run: the markup comes from
 * BuildHtmlThermalTableUtils using the manager's temperature units, and the page loads with
 * JavaScript on and a Roboto-Light standard font. Before attaching a ShareWebChromeClient built on
 * this loader, run resets the shared manager's progress to 0 and gives the manager this listener,
 * so that shared state starts fresh for each load.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.webkit.WebView;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.utils.BuildHtmlThermalTableUtils;

class ThermalTableLoader implements Runnable {

    final Sketch sketch;
    final WebView webView;
    final ThermalShareManager.OnBitmapGeneratedListener listener;
    final ThermalShareManager manager;
    final boolean hasHotSpot;
    final boolean hasColdSpot;

    ThermalTableLoader(ThermalShareManager manager, Sketch sketch, WebView webView, ThermalShareManager.OnBitmapGeneratedListener listener, boolean hasHotSpot, boolean hasColdSpot) {
        this.manager = manager;
        this.sketch = sketch;
        this.webView = webView;
        this.listener = listener;
        this.hasHotSpot = hasHotSpot;
        this.hasColdSpot = hasColdSpot;
    }

    @Override
    public void run() {
        String data = BuildHtmlThermalTableUtils.generateTableHtml(this.sketch, this.manager.temperatureUnitsManager);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setStandardFontFamily("Roboto-Light");
        // A null base URL makes the WebView load the string as a data page with no base for
        // relative links in the markup.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        manager.progress = 0;
        manager.listener = listener;
        this.webView.setWebChromeClient(new ShareWebChromeClient(this));
    }
}
