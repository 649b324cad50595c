/*
 * Runnable that shows the newest gallery photo as the image of the activity's gallery button. The
 * image comes from ImageHelperRoundedCorners and is sized to the button's width.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.ImageView;

import com.welsafen.softwaresolutions.thermal.utils.ImageHelperRoundedCorners;

class PhotoThumbnailRunnable implements Runnable
{
	final PhotoCaptureActivity3D activity;

	PhotoThumbnailRunnable(PhotoCaptureActivity3D photoCaptureActivity3D)
	{
		super();
		this.activity = photoCaptureActivity3D;
	}

	@Override
	public void run()
	{
		ImageView galleryButton = activity.galleryButton;
		// A View reports a width of 0 until it has been laid out, so the size passed here is only
		// meaningful after layout.
		galleryButton.setImageBitmap(ImageHelperRoundedCorners.getMostRecentPhotoFromGallery(activity,
																							 galleryButton.getWidth()));
	}
}
