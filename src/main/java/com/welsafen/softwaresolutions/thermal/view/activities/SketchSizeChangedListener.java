/*
 * Forwards sketch view size changes to a SketchSizeRunnable posted on the same view. This defers
 * the rect update to the UI thread's message queue.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.customViews.SketchView;

class SketchSizeChangedListener implements SketchView.OnSizeChangedListener
{
	final SketchActivity activity;

	SketchSizeChangedListener(SketchActivity sketchActivity)
	{
		this.activity = sketchActivity;
	}

	@Override
	public void onSizeChanged(int width, int height)
	{
		// The width and height are captured now, but the results bar height is read only when the
		// runnable runs.
		activity.sketchView.post(new SketchSizeRunnable(this, width, height));
	}
}
