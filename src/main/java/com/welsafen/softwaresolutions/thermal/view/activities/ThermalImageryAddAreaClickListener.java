/*
 * Click listener for the add-area button that passes the tapped view to the thermal imagery
 * activity's onBtnAddAreaClick, keeping the handling in the activity.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ThermalImageryAddAreaClickListener implements View.OnClickListener
{
	final ThermalImageryActivity_ activity;

	ThermalImageryAddAreaClickListener(ThermalImageryActivity_ thermalImageryActivity_)
	{
		super();
		this.activity = thermalImageryActivity_;
	}

	@Override
	public void onClick(View view)
	{
		activity.onBtnAddAreaClick(view);
	}
}
