/*
 * Forwards taps on a line's name view to the fragment's input request listener, asking for title
 * text input.
 */
package com.welsafen.softwaresolutions.thermal.view.fragments;

import android.view.View;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.controllers.InputTextController;

class TitleClickListener implements View.OnClickListener {
	final LineDetailsFragment fragment;

	TitleClickListener(LineDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Assumes the view is a TextView, as wired for edt_name.
		TextView textView = (TextView) v;
		fragment.inputRequestListener.onOpenInputRequest(textView, InputTextController.Type.title);
	}
}
