/*
 * Declares the operations of a temporary-line manager: starting a line at a point, moving its end,
 * checking validity, and saving or cancelling it. It also gives read access to the line and its
 * two endpoints.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.TemporarySketchPoint;

public interface InterfacePhotoOverlayTemporaryManager {

    boolean isEnabled();

    SketchLine getTemporaryLine();

    TemporarySketchPoint getTemporaryStart();

    TemporarySketchPoint getTemporaryEnd();

    void create(float x, float y);

    void updateTo(float x, float y);

    boolean isLineValid();

    SketchLine save();

    void cancel();

}
