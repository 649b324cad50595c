/*
 * Rebinds one palette tile after its thumbnail arrives by finding the model's position in the view
 * model's list and binding it to the grid child at that position.
 */
package com.welsafen.softwaresolutions.thermal.view.fragments;

import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseColorPaletteItemViewModel;

class UpdateItemViewRunnable implements Runnable {
	final ChooseColorPaletteFragment fragment;
	final ChooseColorPaletteItemViewModel model;

	UpdateItemViewRunnable(ChooseColorPaletteFragment fragment, ChooseColorPaletteItemViewModel model) {
		this.fragment = fragment;
		this.model = model;
	}

	@Override
	public void run() {
		// indexOf uses equals, and the lookup assumes grid children follow list order.
		this.fragment.bindPaletteItem(this.model, this.fragment.gridPalettes.getChildAt(this.fragment.viewModel.getChooseColorPaletteItemViewModels().indexOf(this.model)));
	}
}
