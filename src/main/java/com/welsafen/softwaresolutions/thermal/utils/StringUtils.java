package com.welsafen.softwaresolutions.thermal.utils;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;

import java.io.File;

/**
 * Texts built from counts and project data for the project screens.
 */
public class StringUtils {

    /**
     * The file name of the photo at path (its last segment), kept as the name of the copy in
     * the pictures folder.
     */
    public static String getPhotoName(String path) {
        return new File(path).getName();
    }

    /**
     * The project's description, or the "no description" text when it has none.
     */
    public static String generateProjectDescription(Context context, String description) {
        if (description == null || description.trim().isEmpty()) {
            return context.getString(R.string.txt_no_description);
        }
        return description;
    }

    /**
     * For example "1 image", "3 images".
     */
    public static String generateNumberOfImagesString(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.number_of_images, count, count);
    }

    /**
     * For example "1 image selected", "3 images selected".
     */
    public static String generateNumberOfSelectedImages(Context context, int count) {
        return count + " " + context.getString(count == 1 ? R.string.txt_image_selected : R.string.txt_images_selected);
    }

    /**
     * For example "2 sketches moved to Kitchen".
     */
    public static String generateMovedSketchesString(Context context, int count, String sketchBookTitle) {
        return context.getResources().getQuantityString(R.plurals.moved_sketches, count, count, sketchBookTitle);
    }
}
