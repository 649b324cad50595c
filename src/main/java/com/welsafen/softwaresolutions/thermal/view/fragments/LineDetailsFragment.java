/*
 * Shows one sketch line in a results page: its length, its lateral area (shape height times
 * length) and its title. newInstance sets the view model, index and input listener as plain
 * fields. An instance built only through the constructor therefore has a null viewModel, and
 * update handles that by removing the fragment. Taps on the length or title pass the tapped
 * TextView to the input listener with the matching input type.
 */
package com.welsafen.softwaresolutions.thermal.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.view.adapters.ResultsPageAdapter;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import javax.inject.Inject;

public class LineDetailsFragment extends Fragment {
    TextView lengthView;
    TextView nameView;
    TextView areaView;

    /**
     * Taken modulo the line count in update, so any non-negative index maps to a line.
     */
    int index;
    SketchViewModel viewModel;
    ResultsPageAdapter.OnInputRequestListener inputRequestListener;

    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    /**
     * Injecting in the constructor means the managers are set even for instances the framework
     * recreates.
     */
    public LineDetailsFragment() {
        WelsafenSketchApplication.component().inject(this);
    }

    public static LineDetailsFragment newInstance(SketchViewModel viewModel, int index, ResultsPageAdapter.OnInputRequestListener listener) {
        LineDetailsFragment f = new LineDetailsFragment();
        f.viewModel = viewModel;
        f.index = index;
        f.inputRequestListener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_item, container, false);

        lengthView = view.findViewById(R.id.edt_length);
        lengthView.setOnClickListener(new LengthClickListener(this));
        areaView = view.findViewById(R.id.txt_lateral_area);
        nameView = view.findViewById(R.id.edt_name);
        nameView.setOnClickListener(new TitleClickListener(this));

        // Runs after the views are looked up, since update writes into all three.
        update();
        return view;
    }

    /**
     * Can be called again to refresh after edits; it needs the views from onCreateView.
     */
    public void update() {
        if (null == viewModel) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
            return;
        }
        // With no lines, or while the view model reports full size, the views keep whatever they
        // last showed.
        if (viewModel.getSketch().getShape().getLines().size() > 0 && !viewModel.isFullSize()) {
            // For example, with 4 lines and index 5, 5 % 4 = 1 picks the second line.
            SketchLine line = viewModel.getSketch().getShape().getLines().get((index) % viewModel.getSketch().getShape().getLines().size());


            // An empty title shows the wall notes string as the hint; the same rule picks the
            // displayed text further down.
            if (line.getTitle().equals("")) {
                nameView.setHint(R.string.wall_notes);
            } else {
                nameView.setHint(line.getTitle());
            }
            float measurement = line.getMeasurement();
            // Negative measurement: derive the length from the line's end points
            if (line.getMeasurement() < 0) {
                measurement = GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), measurementUnitsManager);
            }
            // The same measurement feeds both labels; for example, a height of 2.5 and a
            // measurement of 4 give an area of 10, shown with a square unit.
            float area = viewModel.getSketch().getShape().getHeight() * measurement;

            // Extra decimals are shown only for lines marked as measured, while the area label
            // always gets them.
            MeasurementLabel label = MeasurementLabel.Builder.with(measurement, sharedPrefsManager.getCurrentMeasurementUnit())
                    .setWithExtraDecimals(line.isMeasured())
                    .build();
            lengthView.setText(label.getSpannedString());

            MeasurementLabel labelArea = MeasurementLabel.Builder.with(area, sharedPrefsManager.getCurrentMeasurementUnit())
                    .setWithExtraDecimals(true)
                    .setWithSquareUnit(true)
                    .build();
            areaView.setText(labelArea.getSpannedString());


            String name = line.getTitle().equals("") ? getActivity().getResources().getString(R.string.wall_notes) : line.getTitle();
            nameView.setText(name);
        }
    }

}
