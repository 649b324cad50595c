/*
 * Draws a captured page Picture into an ARGB_8888 bitmap on a background thread and passes it
 * through ShareManager.generateShareableImage with the loader's sketch. It then hands the result
 * to whatever bitmap listener ShareManager holds at that moment.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;

class PictureRenderRunnable implements Runnable {
    final PictureCaptureRunnable capturer;
    final Picture picture;
    final int fallbackHeight;

    PictureRenderRunnable(PictureCaptureRunnable capturer, Picture picture, int fallbackHeight) {
        this.capturer = capturer;
        this.picture = picture;
        this.fallbackHeight = fallbackHeight;
    }

    @Override
    public void run() {
        PictureDrawable pd = new PictureDrawable(picture);
        // From Lollipop on, the picture's own height is used; older versions take the WebView
        // content height measured at capture time.
        int height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? pd.getIntrinsicHeight() : fallbackHeight;
        Bitmap bitmap = Bitmap.createBitmap(pd.getIntrinsicWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pd.getPicture());

        Bitmap b = capturer.owner.loader.shareManager.generateShareableImage(capturer.owner.loader.sketch, bitmap);
        // The listener is read at delivery time and may already be null, for example after
        // SketchShareBitmapListener cleared it. When present, it is called on this background
        // thread.
        if (capturer.owner.loader.shareManager.bitmapListener != null)
            capturer.owner.loader.shareManager.bitmapListener.onBitmapGenerated(b);
    }
}
