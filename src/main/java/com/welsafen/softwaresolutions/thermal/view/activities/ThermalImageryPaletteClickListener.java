/*
 * Click listener for the palette button that passes the tapped view to the thermal imagery
 * activity's onPaletteButtonClick, keeping the handling in the activity.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalImageryPaletteClickListener implements View.OnClickListener
{
	final ThermalImageryActivity_ activity;

	ThermalImageryPaletteClickListener(ThermalImageryActivity_ thermalImageryActivity_)
	{
		super();
		this.activity = thermalImageryActivity_;
	}

	@Override
	public void onClick(View view)
	{
		activity.onPaletteButtonClick(view);
	}
}
