/*
 * Holds one process-wide photo bitmap and its dimension plan so that separate parts of the app can
 * hand them over. getInstance lazily creates the single instance under a lock, and each setter
 * replaces the shared reference, so every caller sees the last value set.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.graphics.Bitmap;

import com.welsafen.softwaresolutions.thermal.entity.PhotoOverlayDimensionPlan;

public class SketchProvider {

    private Bitmap photo;
    private PhotoOverlayDimensionPlan photoOverlayDimensionPlan;

    private static SketchProvider instance = null;

    protected SketchProvider() {

    }


    public static SketchProvider getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SketchProvider();
                }
            }
        }

        return instance;

    }

    /**
     * Static initializers run when the class loads, before getInstance can be called, even though
     * this one is declared after it.
     */
    private static Object lock = new Object();

    public Bitmap getPhoto(){
        return photo;
    }

    public PhotoOverlayDimensionPlan getPhotoOverlayDimensionPlan(){
        return photoOverlayDimensionPlan;
    }

    public void setPhoto(Bitmap photo){
        this.photo = photo;
    }

    public void setPhotoOverlayDimensionPlan(PhotoOverlayDimensionPlan photoOverlayDimensionPlan){
        this.photoOverlayDimensionPlan = photoOverlayDimensionPlan;
    }
}
