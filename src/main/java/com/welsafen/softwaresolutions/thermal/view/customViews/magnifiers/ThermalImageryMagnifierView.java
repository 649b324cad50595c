/*
 * Shows the magnifier for the thermal imagery screen. The constructors inject the thermal drawing
 * manager. When the thermal view model reports that a magnifier is needed, onDraw passes the
 * model, the canvas and the model's magnified coordinates to that manager. The model comes only
 * from setThermalImageryViewModel, which must run before the first draw because onDraw uses it
 * without a null check.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalImageryDrawingManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

import javax.inject.Inject;

public class ThermalImageryMagnifierView extends View {

    public ThermalImageryMagnifierView(Context context) {
        super(context);
        WelsafenSketchApplication.component().inject(this);
    }

    public ThermalImageryMagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WelsafenSketchApplication.component().inject(this);
    }

    public ThermalImageryMagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WelsafenSketchApplication.component().inject(this);
    }

    public ThermalImageryMagnifierView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        WelsafenSketchApplication.component().inject(this);
    }

    /**
     * Held by reference from the setter. Replacing it changes which model drives the next draw,
     * but the setter asks for no redraw.
     */
    ThermalImageryViewModel viewModel;
    @Inject
    ThermalImageryDrawingManager drawingManager;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // needMagnifier is asked on every draw, so the magnifier disappears on the next draw after
        // the model stops needing it.
        if(viewModel.needMagnifier()){
            float magnifiedX = viewModel.magnifiedX();
            float magnifiedY = viewModel.magnifiedY();
            drawingManager.drawMagnifier(viewModel, canvas, magnifiedX, magnifiedY, 0);
        }
    }

    public void setThermalImageryViewModel(ThermalImageryViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
