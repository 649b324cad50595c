/*
 * Dialog button listener tied to the photo-capture activity it was built with; its click callback
 * leaves the activity and the dialog untouched.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.DialogInterface;

class PhotoCaptureDialogClickListener implements DialogInterface.OnClickListener
{
	final PhotoCaptureActivity3D activity;

	PhotoCaptureDialogClickListener(PhotoCaptureActivity3D photoCaptureActivity3D)
	{
		super();
		this.activity = photoCaptureActivity3D;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
	}
}
