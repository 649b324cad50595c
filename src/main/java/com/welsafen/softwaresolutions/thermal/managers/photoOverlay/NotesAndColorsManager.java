/*
 * Pairs a fixed palette of eight opaque colors with eight note drawables by list position.
 * getNoteByColor finds a color's position and decodes the matching drawable.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseArray;

import com.welsafen.softwaresolutions.thermal.R;

import java.util.Arrays;
import java.util.List;

public class NotesAndColorsManager {

    private Context context;

    /**
     * Order must match noteDrawables: index i of one pairs with index i of the other, so
     * Color.argb(255, 0, 0, 0) at index 7 maps to note_black.
     */
    List<Integer> colors = Arrays.asList(Color.argb(255, 192, 26, 50), Color.argb(255, 224, 146, 47),
            Color.argb(255, 251, 241, 56), Color.argb(255, 111, 179, 83),
            Color.argb(255, 97, 172, 236), Color.argb(255, 202, 0, 136),
            Color.argb(255, 246, 247, 248), Color.argb(255, 0, 0, 0));

    List<Integer> noteDrawables = Arrays.asList(
            R.drawable.note_red,
            R.drawable.note_orange,
            R.drawable.note_yellow,
            R.drawable.note_green,
            R.drawable.note_blue,
            R.drawable.note_pink,
            R.drawable.note_white,
            R.drawable.note_black
    );

    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();


    public NotesAndColorsManager(Context context) {
        this.context = context;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public Bitmap getNoteByColor(int color) {
        Bitmap bitmap = bitmapCache.get(color);
        if (bitmap != null) return bitmap;

        // Only exact palette values match. Any other int gives -1, and noteDrawables.get(-1)
        // throws IndexOutOfBoundsException.
        int index = colors.indexOf(color);
        int drawableResId = noteDrawables.get(index);

        return BitmapFactory.decodeResource(context.getResources(), drawableResId);
    }

}
