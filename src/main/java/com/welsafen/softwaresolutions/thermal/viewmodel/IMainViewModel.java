/*
 * Declares what a main sketch screen view model offers: access to the sketch, the selected line
 * and the LDMManager, manual height and length measurements, drawing-mode queries, saving, data
 * updates, sharing as a bitmap and saving to the library through a WebView.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.managers.ShareManager;

public interface IMainViewModel {
    Sketch getSketch();

    SketchLine getSelectedLine();

    LDMManager getLdmManager();

    void forcedResultsClosing();

    void manuallyMeasureRoomHeight(float heightMeasurement);

    boolean isInLineMode();

    boolean isDrawing();

    void manuallyMeasureSelectedLine(float lengthMeasurement);

    void save();

    void updateData();

    Bitmap shareSketch();

    void saveToLibrary(ShareManager shareManager, WebView mWebView);
}
