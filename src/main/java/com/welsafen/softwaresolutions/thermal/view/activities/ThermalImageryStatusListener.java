/*
 * Receives the thermal imagery view model's callbacks and applies them to the activity's widgets:
 * undo and redo menu items, the image view's matrix and redraws, the spot and area toolbox
 * buttons, and a selected area's min/max labels. Selection callbacks change the view model's state
 * through updateState. onStateUpdated reads getCurrentState to restyle the toolbox. The menu items
 * and the image view may be null, so the callbacks that touch them check first.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.entity.SketchThermalArea;
import com.welsafen.softwaresolutions.thermal.view.customViews.ThermalSpotDetailsView;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryViewModel;

/**
 * Updates the thermal imagery screen when the view model reports changes.
 */
class ThermalImageryStatusListener implements ThermalImageryViewModel.OnModelStatusChanged {
    final ThermalImageryActivity activity;

    ThermalImageryStatusListener(ThermalImageryActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds prefix, value, a space and the unit symbol. Only the value is bold and 1.2 times
     * larger. Example: prefix "Min: " (length 5) and value "21.5" (length 4) style characters 5 to
     * 9, and the unit stays plain.
     */
    private SpannableStringBuilder createValueLabel(String prefix, String actualValue) {
        String literal = prefix + actualValue + " " + activity.viewModel.getTemperatureUnitSymbol();
        SpannableStringBuilder builder = new SpannableStringBuilder(literal);
        // SPAN_INCLUSIVE_INCLUSIVE also extends the bold style to text later inserted at either
        // edge of the value.
        builder.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(),
                prefix.length() + String.valueOf(actualValue).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.2f), prefix.length(),
                prefix.length() + String.valueOf(actualValue).length(), 0);
        return builder;
    }

    /**
     * Swaps the values when they arrive reversed. Example: (30, 20) becomes min 20 and max 30, so
     * the labels never show a min above the max.
     */
    private void updateRangeLabels(float min, float max) {
        if(min > max) {
            float tmp = max;
            max = min;
            min = tmp;
        }
        // Values are formatted by the view model before the label is built, so the label shows
        // that formatting rather than the raw float.
        activity.minValueText.setText(createValueLabel(activity.getString(R.string.txt_min) + ": ", activity.viewModel.getImageAreaFormattedValue(min)));
        activity.maxValueText.setText(createValueLabel(activity.getString(R.string.txt_max) + ": ", activity.viewModel.getImageAreaFormattedValue(max)));
    }

    @Override
    public void canRedo(boolean status) {
        // The menu item can be null, in which case the redo state is not applied.
        if(activity.redoMenuItem != null)
            activity.redoMenuItem.setEnabled(status);
    }

    @Override
    public void canUndo(boolean status) {
        // Same null guard as canRedo: when undoMenuItem is null, the status is dropped.
        if(activity.undoMenuItem != null)
            activity.undoMenuItem.setEnabled(status);
    }

    @Override
    public void matrixChanged(Matrix matrix) {
        activity.thermalImageryView.setSuppMatrix(matrix);
    }

    @Override
    public void onSavedToLibrary() {
        Toast.makeText(activity, activity.getResources().getString(R.string.msg_saved), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSpotCreated() {
        // A newly created spot puts the view model into HandlingMode, in which onStateUpdated
        // selects neither toolbox button.
        activity.viewModel.updateState(ThermalImageryViewModel.State.HandlingMode);
    }

    @Override
    public void onSpotSelected(SketchSpot sketchSpot) {
        // A non-null spot switches to HandlingMode and shows a ThermalSpotDetailsView for it, with
        // a SpotDetailsListener wrapping this listener. Null means nothing is selected, so only a
        // redraw is done.
        if(sketchSpot != null) {
            activity.viewModel.updateState(ThermalImageryViewModel.State.HandlingMode);
            new ThermalSpotDetailsView(activity, activity.viewModel.getSketch(), sketchSpot,
                    activity.viewModel.getTemperatureUnitsManager(), activity.mAnalyticsLogger, new SpotDetailsListener(this)).show();
        } else
            activity.thermalImageryView.invalidate();

    }

    @Override
    public void onStateUpdated() {
        // Each state maps to one toolbox look: SpotsMode selects the spot button, ThermalAreaMode
        // selects the area button, and HandlingMode and VisualImageMode select neither. Any other
        // state keeps the current look.
        switch (activity.viewModel.getCurrentState()) {
            case SpotsMode:
                activity.addSpotButton.setImageResource(R.drawable.toolbox_spot_enabled);
                activity.addAreaButton.setImageResource(R.drawable.toolbox_area_disabed);
                activity.addSpotButton.setSelected(true);
                activity.addAreaButton.setSelected(false);
                break;
            case ThermalAreaMode:
                activity.addSpotButton.setImageResource(R.drawable.toolbox_spot_disabed);
                activity.addAreaButton.setImageResource(R.drawable.ic_area_enabled);
                activity.addSpotButton.setSelected(false);
                activity.addAreaButton.setSelected(true);
                break;
            case HandlingMode:
            case VisualImageMode:
                activity.addSpotButton.setImageResource(R.drawable.toolbox_spot_disabed);
                activity.addAreaButton.setImageResource(R.drawable.toolbox_area_disabed);
                activity.addSpotButton.setSelected(false);
                activity.addAreaButton.setSelected(false);
                break;
            default:break;
        }
        // Runs for every state, including those the switch skips, so the palette chooser is sent
        // off screen and the image redraws after each change.
        activity.animateChoosePaletteFragmentOffScreen(true);
        activity.thermalImageryView.invalidate();
    }

    @Override
    public void onThermalAreaSelected(SketchThermalArea sketchThermalArea) {
        // A selected area switches to ThermalAreaMode, shows the details panel and fills the
        // labels from its cold and hot values. Null returns to HandlingMode and hides the panel
        // with INVISIBLE, which keeps the panel's layout space.
        if(sketchThermalArea != null) {
            activity.viewModel.updateState(ThermalImageryViewModel.State.ThermalAreaMode);
            activity.thermalAreaDetailsView.setVisibility(View.VISIBLE);
            updateRangeLabels(sketchThermalArea.getColdValue(), sketchThermalArea.getHotValue());
        } else {
            activity.viewModel.updateState(ThermalImageryViewModel.State.HandlingMode);
            activity.thermalAreaDetailsView.setVisibility(View.INVISIBLE);
            activity.thermalImageryView.invalidate();
        }
    }

    @Override
    public void onThermalAreaValuesChanged(float min, float max) {
        // Uses the same ordering as selection, so values reported in reverse still show the lower
        // one as min.
        updateRangeLabels(min, max);
    }

    @Override
    public void updated() {
        // The image view can be null, in which case the update is dropped without a redraw.
        if(activity.thermalImageryView != null)
            activity.thermalImageryView.invalidate();
    }
}
