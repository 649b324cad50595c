/*
 * Selection listener for the import list. While anything is selected, it enables the download and
 * delete buttons and shows the count with a singular or plural label. With nothing selected, it
 * dims and disables both buttons and shows the no-images text.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.view.adapters.ImportMultiChoiceAdapter;

import java.util.List;

class SketchSelectionListener implements ImportMultiChoiceAdapter.OnMultiChoiceListener {
    final ThermalImageryImportActivity activity;

    SketchSelectionListener(ThermalImageryImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectedSketches(List<Sketch> mSelectedSketches) {
        // Enabled buttons are fully opaque, while the disabled state below uses 0.3 alpha. For
        // example, three selections show "3 " followed by the plural string.
        if (mSelectedSketches.size() > 0) {
            activity.downloadButton.setAlpha(1.0f);
            activity.deleteButton.setAlpha(1.0f);

            activity.downloadButton.setEnabled(true);
            activity.deleteButton.setEnabled(true);

            String selectedImages = String.valueOf(mSelectedSketches.size());
            String selectedTextImages;

            if (mSelectedSketches.size() == 1) {
                String selectedText = activity.getString(R.string.txt_image_selected);
                selectedTextImages = selectedImages + " " + selectedText;
            } else {
                String selectedText = activity.getString(R.string.txt_images_selected);
                selectedTextImages = selectedImages + " " + selectedText;
            }
            activity.imagesSelectedText.setText(selectedTextImages);
        } else {
            activity.downloadButton.setAlpha(0.3f);
            activity.deleteButton.setAlpha(0.3f);

            activity.downloadButton.setEnabled(false);
            activity.deleteButton.setEnabled(false);

            activity.imagesSelectedText.setText(R.string.no_images_selected);

        }
    }

    @Override
    public void updateTextColor(boolean setIt) {
        // This callback closes the import activity whatever value of setIt it receives.
        activity.finish();
    }
}
