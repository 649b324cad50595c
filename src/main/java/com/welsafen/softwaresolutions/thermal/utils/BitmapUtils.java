/*
 * Turns a bitmap into a round image. The bitmap is first centred on a white canvas 40% larger in
 * each dimension, then clipped to the largest circle that fits, so the corners of the output stay
 * transparent.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.welsafen.softwaresolutions.thermal.R;

public class BitmapUtils {
    public static Bitmap getCircularBitmap(Bitmap bitmap, Context context) {
        Bitmap output;


        bitmap = addPadding(bitmap, context);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        output = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);

        Path path = new Path();
        // The circle is centred with a radius of half the shorter side; a padded 140x140 bitmap
        // gets radius 70.
        path.addCircle(w / 2
                , h / 2
                , Math.min((w / 2), (h / 2))
                , Path.Direction.CCW);

        Canvas canvas = new Canvas(output);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return output;
    }

    private static Bitmap addPadding(Bitmap bitmap, Context context) {
        // enlarge each dimension by 40%
        int newWidth = (int) (bitmap.getWidth() * 1.4);
        // Sizes are truncated to ints, so a 100x100 input becomes 140x140.
        int newHeight = (int) (bitmap.getHeight() * 1.4);

        Bitmap bitmapWithPadding = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        int color = context.getResources().getColor(R.color.white);
        Paint paint = new Paint();

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(bitmapWithPadding);
        canvas.drawPaint(paint);
        // The offsets centre the original on the padding; a 100x100 image on 140x140 is drawn at
        // (20, 20).
        canvas.drawBitmap(bitmap, (newWidth - bitmap.getWidth()) / 2, (newHeight - bitmap.getHeight()) / 2, paint);
        return bitmapWithPadding;
    }

}
