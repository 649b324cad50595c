/*
 * Click listener for the add-spot button that passes the tapped view to the thermal imagery
 * activity's onBtnAddSpotClick, keeping the handling in the activity.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalImageryAddSpotClickListener implements View.OnClickListener
{
	final ThermalImageryActivity_ activity;

	ThermalImageryAddSpotClickListener(ThermalImageryActivity_ thermalImageryActivity_)
	{
		super();
		this.activity = thermalImageryActivity_;
	}

	@Override
	public void onClick(View view)
	{
		activity.onBtnAddSpotClick(view);
	}
}
