/*
 * Forwards taps on a line's length view to the fragment's input request listener, asking for the
 * line measurement keyboard.
 */
package com.welsafen.softwaresolutions.thermal.view.fragments;

import android.view.View;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

class LengthClickListener implements View.OnClickListener {
	final LineDetailsFragment fragment;

	LengthClickListener(LineDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The cast assumes this listener is only attached to a TextView, as LineDetailsFragment
		// does for edt_length.
		TextView textView = (TextView) v;
		this.fragment.inputRequestListener.onOpenInputRequest(textView, MeasurementInputKeyboardView.Type.LINE_MEASUREMENT);
	}
}
