/*
 * Confirm handler for deleting a sketch: it removes the sketch's database record and its thumbnail
 * file, then closes the activity. Unlike the photo overlay variant, no photo file is deleted here.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.DialogInterface;

import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;

import java.io.File;
import java.sql.SQLException;

class SketchDeleteDialogListener implements android.content.DialogInterface.OnClickListener {
    final SketchActivity activity;

    SketchDeleteDialogListener(SketchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Delete the model
        try{
            // A SQLException is only printed, so thumbnail removal and finish still happen when
            // the record delete fails.
            SketchDAL.getInstance(activity.getApplicationContext()).delete(activity.sketchViewModel.getSketch());
        } catch (SQLException e){
            e.printStackTrace();
        }

        // Delete the model's thumbnail
        if (activity.sketchViewModel.getSketch().getThumbnailBasic() != null){
            // File.delete reports failure by returning false, not by throwing, so finish is
            // reached either way.
            new File(activity.sketchViewModel.getSketch().getThumbnailBasic()).delete();
        }

        activity.finish();
    }
}
