/*
 * Touch listener for the photo-capture preview that asks the activity to focus on the touched
 * point. It then centres the activity's focus crosshair on that point and animates it. Devices
 * without focus support get no focus request and no crosshair.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.MotionEvent;
import android.view.View;

class PhotoCaptureTouchListener implements View.OnTouchListener
{
	final PhotoCaptureActivity3D activity;

	PhotoCaptureTouchListener(PhotoCaptureActivity3D photoCaptureActivity3D)
	{
		super();
		this.activity = photoCaptureActivity3D;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// The focus request and the crosshair both run only when the device reports focus support.
		if (activity.isFocusSupportedByDevice())
		{
			activity.focusOnTouch(motionEvent);
			activity.focusCrossHair.initialize();
			// Centres the crosshair on the touch point in the parent's coordinates. For example, a
			// touch at x = 300 on a view placed at x = 20, with a 100-wide crosshair, gives 300 -
			// 20 - 50 = 230.
			float translationX = motionEvent.getX() - view.getX() - (activity.focusCrossHair.getWidth() / 2);
			float translationY = motionEvent.getY() - view.getY() - (activity.focusCrossHair.getHeight() / 2);

			activity.focusCrossHair.setTranslationX(translationX);
			activity.focusCrossHair.setTranslationY(translationY);
			activity.focusCrossHair.animateCrosshair();
		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// receives it.
		return false;
	}
}
