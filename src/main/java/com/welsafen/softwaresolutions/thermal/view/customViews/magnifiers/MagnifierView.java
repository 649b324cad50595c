/*
 * Shows a magnifier for the photo overlay screen. Every constructor injects the drawing manager.
 * On each onDraw, the view model decides whether a magnifier is needed; if so, the manager paints
 * it at the model's magnified coordinates. setPhotoOverlayModel must be called before the first
 * draw, because onDraw reads the model without a null check.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

import javax.inject.Inject;

public class MagnifierView extends View {

    public MagnifierView(Context context) {
        super(context);
        WelsafenSketchApplication.component().inject(this);
    }

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WelsafenSketchApplication.component().inject(this);
    }

    public MagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WelsafenSketchApplication.component().inject(this);
    }

    public MagnifierView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        WelsafenSketchApplication.component().inject(this);
    }

    /**
     * Set only through setPhotoOverlayModel. Unlike drawingManager, it is not injected.
     */
    PhotoOverlayViewModel viewModel;
    @Inject
    PhotoOverlayDrawingManager drawingManager;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(viewModel.needMagnifier()){
            float magnifiedX = viewModel.magnifiedX();
            float magnifiedY = viewModel.magnifiedY();
            drawingManager.drawMagnifier(viewModel, canvas, magnifiedX, magnifiedY, 0);
        }
    }

    /**
     * Stores the reference only and asks for no redraw, so the new model takes effect at the next
     * draw.
     */
    public void setPhotoOverlayModel(PhotoOverlayViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
