/*
 * Runnable posted after a sketch size change. It sets the view model's size rect and sketch rect
 * to the new dimensions minus the results bar, then redraws.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class SketchSizeRunnable implements Runnable
{
	final SketchSizeChangedListener outer;
	final int width;
	final int height;

	SketchSizeRunnable(SketchSizeChangedListener sketchSizeChangedListener, int width, int height)
	{
		super();
		this.outer = sketchSizeChangedListener;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run()
	{
		// Both rects get the same height. For example, a height of 1200 with a 200 px results bar
		// gives 1000. The first argument is 0 here, whereas SketchResultsListener passes the
		// action bar height.
		outer.activity.sketchViewModel.setSketchSizeRect(0, width, height - outer.activity.resultsBar.getHeight(), 0);
		outer.activity.sketchViewModel.setSketchRect(0, width, height - outer.activity.resultsBar.getHeight(), 0);
		// Invalidating makes the sketch redraw against the updated rects.
		outer.activity.sketchView.invalidate();
	}
}
