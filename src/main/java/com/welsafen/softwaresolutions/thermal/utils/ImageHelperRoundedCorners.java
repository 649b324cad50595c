/*
 * Builds a rounded square thumbnail from the gallery's newest photo. The media store is queried
 * for the file path of the most recent image, which is decoded with a power-of-two sample size so
 * no more memory is used than needed. The centre square is then masked to rounded corners. Every
 * failure returns null, so callers must handle a null bitmap.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;

/**
 * The gallery button's thumbnail: the newest photo of the gallery, cropped to a square of the
 * button's size with rounded corners.
 */
public class ImageHelperRoundedCorners {

    /** Corner radius as a fraction of the side. */
    private static final float CORNER_RATIO = 0.15f;

    /**
     * Returns null when the gallery has no photo, it can't be read (no permission) or size is 0.
     */
    public static Bitmap getMostRecentPhotoFromGallery(Context context, int size) {
        if (size <= 0) {
            return null;
        }
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        String path = null;
        Cursor cursor = null;
        try {
            // Sorted newest first, so the first row is the most recent photo.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (SecurityException e) {
            // Without read permission the query throws SecurityException, and that is treated as
            // no photo.
            return null;
        } finally {
            // Closed in finally, so the cursor is released on every return path.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the halved image still covers size on both sides; a 4000x3000
        // photo for size 200 stops at 8 (500x375), because 16 would give 250x187.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a file it can't read or decode.
        if (photo == null) {
            return null;
        }
        return getRoundedCornerBitmap(photo, size);
    }

    /**
     * The centre square of bitmap, scaled to size x size, with rounded corners.
     */
    static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int size) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The crop is centred on the longer side; 500x375 gives a 375 px square starting at x 62.
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        Rect src = new Rect(left, top, left + side, top + side);
        Rect dst = new Rect(0, 0, size, size);

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // For example, size 200 gives a 30 px radius.
        float radius = size * CORNER_RATIO;
        // The rounded rectangle is the mask: SRC_IN keeps the photo only where the rectangle was
        // drawn, leaving the corners transparent.
        canvas.drawRoundRect(new RectF(dst), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Filtering smooths the scaling from the crop to size.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
