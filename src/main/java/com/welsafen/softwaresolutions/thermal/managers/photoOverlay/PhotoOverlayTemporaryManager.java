/*
 * Holds the line being dragged before it becomes part of the sketch. A call to create starts it
 * with both temporary endpoints at the touch, and updateTo moves the end point while enabled is
 * set. A call to save commits the line to the view model only if it is longer than
 * thermal_area_min_size; after cancel, save returns null. The line and its two endpoints are
 * linked both ways through each point's connected-line list.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.TemporarySketchPoint;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

public class PhotoOverlayTemporaryManager implements InterfacePhotoOverlayTemporaryManager {

    private boolean enabled = false;
    private boolean cancelled = false;
    protected SketchLine mTemporaryLine;
    Context context;
    PhotoOverlayViewModel viewModel;

    public PhotoOverlayTemporaryManager(Context context, PhotoOverlayViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    private TemporarySketchPoint temporaryStart;
    private TemporarySketchPoint temporaryEnd;

    /**
     * Only flips the flags and keeps the temporary line and points, so the getters still return
     * them after a cancel.
     */
    @Override
    public void cancel(){
        cancelled = true;
        enabled = false;
    }
    @Override
    public void create(float x, float y) {
        // Clears cancelled, so a cancel from an earlier gesture does not block saving this one.
        enabled = true;
        cancelled = false;
        temporaryStart = new TemporarySketchPoint(x, y);
        temporaryEnd = new TemporarySketchPoint(x, y);
        mTemporaryLine = new SketchLine(temporaryStart, temporaryEnd);
        mTemporaryLine.setColor(viewModel.getLineColor());
        // Registers the line with both endpoints, so each point knows the line it belongs to.
        temporaryStart.getConnectedLines().add(mTemporaryLine);
        temporaryEnd.getConnectedLines().add(mTemporaryLine);
    }

    @Override
    public TemporarySketchPoint getTemporaryEnd() {
        return temporaryEnd;
    }

    @Override
    public SketchLine getTemporaryLine() {
        return mTemporaryLine;
    }

    @Override
    public TemporarySketchPoint getTemporaryStart() {
        return temporaryStart;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * Uses the same strict "greater than" threshold as save. It reads temporaryStart, so create
     * must have been called first.
     */
    @Override
    public boolean isLineValid(){
        return (GeometryTools.distanceBetweenTwoPoints(temporaryStart, temporaryEnd.getX(), temporaryEnd.getY()) >
                context.getResources().getDimension(R.dimen.thermal_area_min_size));
    }
    @Override
    public SketchLine save(){
        // Returns null without touching either flag, so cancelled stays set until the next create.
        if (cancelled){
           return null;
        }
        SketchLine sketchLine = null;
        double dist = GeometryTools.distanceBetweenTwoPoints(temporaryStart, temporaryEnd.getX(), temporaryEnd.getY());
        // The length must strictly exceed the minimum. With a minimum of 20, a drag of exactly 20
        // is not saved.
        if (dist > context.getResources().getDimension(R.dimen.thermal_area_min_size)) {
            // Both endpoints are added to the view model before the line that references them.
            viewModel.addPoint(temporaryStart);
            viewModel.addPoint(temporaryEnd);
            viewModel.addLine(mTemporaryLine);
            sketchLine  = mTemporaryLine;
        }
        // Disabling happens whether or not the line was long enough, so a short line is dropped
        // and later updateTo calls are ignored.
        enabled = false;
        cancelled = false;
        return sketchLine;
    }
    @Override
    public void updateTo(float x, float y){
        if(enabled){
            temporaryEnd.updateTo(x,y);
        }
    }
}
