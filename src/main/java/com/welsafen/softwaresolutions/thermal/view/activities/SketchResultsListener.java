/*
 * Reacts to the sketch results panel sliding in or out. It resizes the sketch area in the view
 * model and switches between full-size and results mode. It also attaches or detaches the pager's
 * page listener and opens or closes the notification bar. At the end it records the visibility and
 * keyboard offset on the activity for later use.
 */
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
		// Hidden panel: the sketch area returns to full size and page changes stop driving the
		// view model.
		if (!show)
		{
			activity.sketchViewModel.setSketchRect(activity.getSupportActionBar()
															.getHeight(),
													activity.sketchView.getWidth(),
													activity.sketchView.getHeight() - activity.resultsBar.getHeight(),
													0);

			activity.sketchViewModel.setFullSize(true);
			activity.sketchViewModel.resultHidden(heightNotVisible);
			// The listener is removed while hidden and set again in the shown branch.
			activity.pageIndicator.setOnPageChangeListener(null);
			activity.notificationController.close(false);
		}
		else
		{
			activity.inputTextController.isKeyboardUp();

			// The sketch height grows by keyboardHeight here, unlike the hidden branch.
			activity.sketchViewModel.setSketchRect(activity.getSupportActionBar()
															.getHeight(),
													activity.sketchView.getWidth(),
													activity.sketchView.getHeight() - activity.resultsBar.getHeight() + keyboardHeight,
													0);

			activity.sketchViewModel.setFullSize(false);

			// The value stays -1 when the shape has no lines, so the modulo below never divides by
			// zero.
			int index = -1;

			if (activity.sketchViewModel.getSketch().getShape().getLines()
										 .size() > 0)
			{
				index = activity.pager.getCurrentItem() % activity.sketchViewModel.getSketch().getShape().getLines()
																						  .size();
			}

			activity.sketchViewModel.resultShowed(index);

			activity.pageIndicator.setOnPageChangeListener(activity.pageChangeListener);

			activity.resultsPageAdapter.notifyDataSetChanged();
			activity.notificationController.open();
		}

		// Both fields are written in either branch, so they always match the last call.
		activity.resultsShown = show;
		activity.resultsOffset = keyboardHeight;
	}
}
