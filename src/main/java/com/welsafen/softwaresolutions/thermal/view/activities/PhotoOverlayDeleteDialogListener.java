/*
 * Confirm handler for deleting the photo overlay's sketch: it removes the database record, then
 * the photo file and the thumbnail file, then closes the activity. All three cleanup steps read
 * the same sketch from the activity's view model.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.DialogInterface;

import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;

import java.io.File;
import java.sql.SQLException;

class PhotoOverlayDeleteDialogListener implements android.content.DialogInterface.OnClickListener {
    final PhotoOverlayActivity activity;

    PhotoOverlayDeleteDialogListener(PhotoOverlayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Delete the model
        try{
            // A SQLException is only printed, so the file deletions and finish still run even when
            // the record could not be removed.
            SketchDAL.getInstance(activity.getApplicationContext()).delete(activity.viewModel.getSketch());
        } catch (SQLException e){
            e.printStackTrace();
        }

        // Delete the model's photo
        if (activity.viewModel.getSketch().getPhotoPath() != null){
            // File.delete returns false instead of throwing when the file cannot be removed, so
            // the thumbnail step and finish still run.
            new File(activity.viewModel.getSketch().getPhotoPath()).delete();
        }

        // Delete the model's thumbnail
        if (activity.viewModel.getSketch().getThumbnailBasic() != null){
            new File(activity.viewModel.getSketch().getThumbnailBasic()).delete();
        }

        activity.finish();
    }
}
