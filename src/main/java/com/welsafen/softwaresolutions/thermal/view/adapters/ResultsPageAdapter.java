package com.welsafen.softwaresolutions.thermal.view.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welsafen.softwaresolutions.thermal.controllers.InputTextController;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.view.customViews.pagerIndicator.CirclePageIndicator;
import com.welsafen.softwaresolutions.thermal.view.fragments.LineDetailsFragment;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * View pager adapter for the line details pages
 */
public class ResultsPageAdapter extends FragmentPagerAdapter {

    /**
     * Set up in the constructor to show at most two fraction digits, and no separator for whole
     * numbers, e.g. 3.14159 becomes "3.14" and 5.0 becomes "5".
     */
    DecimalFormat decimalFormat = new DecimalFormat();
    Context context;
    CirclePageIndicator pageIndicator;
    /**
     * Keyed by SketchLine, so lookups depend on SketchLine equality. A line with no entry gives
     * null.
     */
    HashMap<SketchLine, TextView> textViewsByLine = new HashMap<>();
    SketchLinesStatusListener linesStatusListener;
    OnInputRequestListener inputRequestListener;
    SketchViewModel viewModel;

    /**
     * Public constructor for class
     *
     * @param fm The fragment manager object
     */
    public ResultsPageAdapter(FragmentManager fm, Context context, SketchViewModel viewModel,
                              SketchLinesStatusListener linesStatusListener,
                              OnInputRequestListener inputRequestListener,
                              CirclePageIndicator pageIndicator) {
        super(fm);
        this.context = context;
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        decimalFormat.setMaximumFractionDigits(2);
        this.pageIndicator = pageIndicator;
        this.linesStatusListener = linesStatusListener;
        this.inputRequestListener = inputRequestListener;
        this.viewModel = viewModel;
    }

    /**
     * Get the count of fragments in the view pager
     *
     * @return the count of fragments to display
     */
    @Override
    public int getCount() {
        // Effectively endless paging when there is more than one line
        return (viewModel.getSketch().getShape().getLines().size() > 1) ? 20000 : viewModel.getSketch().getShape().getLines().size();
    }

    /**
     * Get the fragment to display at the specified position
     *
     * @param i the index of the fragment to display
     * @return the fragment to display
     */
    @Override
    public Fragment getItem(int i) {
        // The raw pager position is passed on. With two or more lines it can be anywhere from 0 to
        // 19999, not just a line index.
        return LineDetailsFragment.newInstance(viewModel, i, inputRequestListener);
    }

    /**
     * Refreshes each existing page in place. The cast expects every page to be a
     * LineDetailsFragment, and the base result keeps its position unchanged.
     */
    @Override
    public int getItemPosition(Object object) {
        ((LineDetailsFragment) object).update();
        return super.getItemPosition(object);
    }

    /**
     * Get the text view associated with the specified line
     *
     * @param resultsLine The line to get the text view of
     * @return The map value for the textViewsByLine object
     */
    public TextView getTextViewForLine(SketchLine resultsLine) {
        return textViewsByLine.get(resultsLine);
    }

    @Override
    public void notifyDataSetChanged() {
        // Reports whether any lines exist before the pager refreshes. The indicator is refreshed
        // afterwards so it reads the new count.
        linesStatusListener.onLinesInList((viewModel.getSketch().getShape().getLines().size() > 0));
        super.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }

    public interface OnInputRequestListener {
        void onOpenInputRequest(TextView sourceView, InputTextController.Type inputType);

        void onOpenInputRequest(TextView sourceView, MeasurementInputKeyboardView.Type inputType);
    }

    public interface SketchLinesStatusListener {
        void onLinesInList(boolean enabled);
    }

}
