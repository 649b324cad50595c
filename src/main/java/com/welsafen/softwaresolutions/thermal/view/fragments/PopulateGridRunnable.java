/*
 * Rebuilds the palette grid from scratch on the UI thread after being posted to the grid. It
 * clears the grid, fixes it at 3 columns by 4 rows, and inflates, binds and sizes one tile per
 * model in list order. Each tile's click logs an analytics event, marks the model selected in the
 * view model, notifies the fragment's listener and rebinds every tile.
 */
package com.welsafen.softwaresolutions.thermal.view.fragments;

import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.gridlayout.widget.GridLayout;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;
import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseColorPaletteItemViewModel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class PopulateGridRunnable implements Runnable {
	final ChooseColorPaletteFragment fragment;
	/**
	 * Holds ChooseColorPaletteItemViewModel items; their order becomes the tile order that
	 * index-based rebinding relies on.
	 */
	final List models;

	PopulateGridRunnable(ChooseColorPaletteFragment fragment, List models) {
		this.fragment = fragment;
		this.models = models;
	}

	@Override
	public void run() {
		this.fragment.gridPalettes.removeAllViews();
		this.fragment.gridPalettes.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
		this.fragment.gridPalettes.setColumnCount(3);
		this.fragment.gridPalettes.setRowCount(4);
		// An undefined start with weight 1 lets GridLayout place cells in sequence and share spare
		// space equally.
		GridLayout.Spec weightSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0F);
		Iterator iterator = this.models.iterator();

		while (iterator.hasNext()) {
			final ChooseColorPaletteItemViewModel model = (ChooseColorPaletteItemViewModel) iterator.next();
			// Inflated without a parent because explicit GridLayout params are set below before
			// adding.
			View paletteItem = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_choosecolorpaletteitemviewmodel_list_dialog_item, null);
			paletteItem.setOnClickListener((it) -> {
				Log.e("Test", "START");
				LinkedHashMap<String, String> dimension = new LinkedHashMap<>();
				dimension.put("Palette",model.getPaletteName());
				fragment.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Analyze Image")
						, new AnalyticsAction("Analyze Image", null, "ChangePalette-Tap")
						,new AnalyticsLabel(null,null,UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), dimension),false);

				// Selection is set before the refresh so the rebound tiles show the new choice.
				this.fragment.viewModel.setSelected(model);
				Log.e("Test", "END");
				this.fragment.listener.onChooseColorPaletteItemViewModelClicked(model.getPaletteName());
				// The list size normally matches the tile count here, so this rebinds tiles in
				// place rather than rebuilding.
				this.fragment.refreshPaletteViews(this.fragment.viewModel.getChooseColorPaletteItemViewModels());
			});
			this.fragment.bindPaletteItem(model, paletteItem);
			GridLayout.LayoutParams param = new GridLayout.LayoutParams();
			// Integer division happens before subtracting the spacing; for example, a height of
			// 803 gives 803 / 4 = 200, and minus 8 spacing gives 192.
			param.height = (int) (this.fragment.getView().getHeight() / 4 - this.fragment.getResources().getDimension(R.dimen.spacing_width_color_palette_grid));
			param.width = (int) (this.fragment.getView().getWidth() / 3 - this.fragment.getResources().getDimension(R.dimen.spacing_width_color_palette_grid));
			param.setGravity(Gravity.CENTER);
			param.rowSpec = weightSpec;
			param.columnSpec = weightSpec;
			paletteItem.setLayoutParams(param);
			this.fragment.gridPalettes.addView(paletteItem);
		}

	}
}
