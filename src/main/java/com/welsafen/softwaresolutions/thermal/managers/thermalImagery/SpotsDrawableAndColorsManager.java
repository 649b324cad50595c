/*
 * Supplies the three spot marker bitmaps and three label background colors used on thermal images.
 * Each getter decodes its drawable resource on its first call. It shrinks the bitmap with
 * scaleBitmap into a square whose sides are width_bmp_spot, then caches it in a field, so later
 * calls return the same Bitmap. The colors are static and need no instance.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.R;

public class SpotsDrawableAndColorsManager {

    private static final String logTag = SpotsDrawableAndColorsManager.class.getSimpleName();

    /**
     * Null until the matching getter first runs; no shown method clears them afterwards.
     */
    Bitmap spotBitmap;
    Bitmap hotSpotBitmap;
    Bitmap coldSpotBitmap;


    private Context context;

    public SpotsDrawableAndColorsManager(Context context) {
        this.context = context;
    }


    public Bitmap getSpot(){
        if(spotBitmap == null){
            Log.d(logTag, "getSpot: Decode spot");
            // Both target sizes come from width_bmp_spot, so the marker is fitted into a square
            // and keeps its aspect ratio.
            spotBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.spot),
                    (int)context.getResources().getDimension(R.dimen.width_bmp_spot),
                    (int)context.getResources().getDimension(R.dimen.width_bmp_spot));
        }
        return spotBitmap;
    }

    public Bitmap getHotSpot(){
        if(hotSpotBitmap == null){
            Log.d(logTag, "getHotSpot: Decode hot spot");
            hotSpotBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.hot_spot),
                    (int)context.getResources().getDimension(R.dimen.width_bmp_spot),
                    (int)context.getResources().getDimension(R.dimen.width_bmp_spot));
        }
        return hotSpotBitmap;
    }

    public Bitmap getColdSpot(){
        if(coldSpotBitmap == null){
            Log.d(logTag, "getColdSpot: Decode cold spot");
            coldSpotBitmap = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cold_spot),
                    (int)context.getResources().getDimension(R.dimen.width_bmp_spot),
                    (int)context.getResources().getDimension(R.dimen.width_bmp_spot));
        }
        return coldSpotBitmap;
    }

    public static int getHotBackgroudLabelColor(){
        return Color.argb(255, 247,38,0);
    }

    public static int getColdBackgroundLabelColor(){
        return Color.argb(255, 0,128,255);
    }

    public static int getNormalBackgroundLabelColor(){
        // Alpha 115 of 255 makes this black background partly transparent, unlike the two opaque
        // colors above.
        return Color.argb(115, 0,0,0);
    }

    /**
     * Fits the bitmap into the box by its longer side, keeping proportions, with bilinear
     * filtering. With reqWidth and reqHeight both 50, a 200x100 bitmap gets height 100 / (200 /
     * 50) = 25, giving 50x25. A 100x200 bitmap gets width 25, giving 25x50. A square keeps both
     * values. Only reqWidth enters the ratio in either branch.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // Width > Height, width stays reqWidth, height is scaled proportionally
        if (width > height) {
            reqHeight = (int) (height / ((float) width / (float) reqWidth));
        }

        // Height > Width, height is reduced to reqWidth, width is scaled proportionally
        else if (height > width) {
            reqWidth = (int) (width / ((float) height / (float) reqWidth));
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);

        return bitmap;
    }
}
