package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.userInteractions.SwipeDragListener;

class SketchResultsListener implements SwipeDragListener.ResultsListener
{
	final SketchActivity activity;

	SketchResultsListener(SketchActivity sketchActivity)
	{
		super();
		this.activity = sketchActivity;
	}

	@Override
	public void resultsShown(boolean visible)
	{

	}

	@Override
	public void showing(boolean show, int heightNotVisible, int keyboardHeight, int keyboardHeightMag)
	{
		if (!show)
		{
			// With results hidden, the sketch spans from below the action bar down to the top of
			// the bottom toolbar.
			activity.sketchController.setSketchRect(activity.getSupportActionBar()
															.getHeight(),
													activity.sketchView.getWidth(),
													activity.sketchView.getHeight() - activity.bottomToolbar.getHeight(),
													0);

			activity.sketchController.setFullSize(true);
			activity.sketchController.resultHidden(heightNotVisible);
			// The page listener is detached while the panel is closed and reattached when it opens
			// again.
			activity.pageIndicator.setOnPageChangeListener(null);
			activity.resultsPanel.close(false);
		}
		else
		{
			activity.keyboardDetector.isKeyboardUp();

			// With results shown, the bottom edge is extended by the keyboard height passed in.
			activity.sketchController.setSketchRect(activity.getSupportActionBar()
															.getHeight(),
													activity.sketchView.getWidth(),
													activity.sketchView.getHeight() - activity.bottomToolbar.getHeight() + keyboardHeight,
													0);

			activity.sketchController.setFullSize(false);

			// -1 means there are no lines. Otherwise the pager position wraps over the line count,
			// for example item 7 with 3 lines gives index 1.
			int index = -1;

			if (activity.sketchController.getSketch().getShape().getLines()
										 .size() > 0)
			{
				index = activity.resultsPager.getCurrentItem() % activity.sketchController.getSketch().getShape().getLines()
																						  .size();
			}

			activity.sketchController.resultShowed(index);

			activity.pageIndicator.setOnPageChangeListener(activity.pageChangeListener);

			activity.resultsAdapter.notifyDataSetChanged();
			activity.resultsPanel.open();
		}

		// Recorded after either branch, so the activity always holds the latest visibility and
		// keyboard height.
		activity.resultsShowing = show;
		activity.keyboardHeight = keyboardHeight;
	}
}
