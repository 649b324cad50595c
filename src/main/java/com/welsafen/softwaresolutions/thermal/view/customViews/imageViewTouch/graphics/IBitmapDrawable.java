/*
 * Declares an object that can supply an Android Bitmap.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.imageViewTouch.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

    Bitmap getBitmap();

}
