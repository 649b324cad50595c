/*
 * Stores a photo overlay dimension plan with its four corner points, writing each point before the
 * plan row through ORMLite createOrUpdate, which inserts rows that are new and updates rows that
 * exist by id.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.welsafen.softwaresolutions.thermal.entity.PhotoOverlayDimensionPlan;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;

import java.sql.SQLException;

import javax.inject.Inject;

public class PhotoOverlayDimensionPlanDAL {
    DatabaseHelper databaseHelper;

    @Inject
    public PhotoOverlayDimensionPlanDAL(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public void savePhotoOverlayDimensionPlan(PhotoOverlayDimensionPlan photoOverlayDimensionPlan) {
        try {
            databaseHelper.getDao(SketchPoint.class).createOrUpdate(photoOverlayDimensionPlan.getPointTopLeft());
            databaseHelper.getDao(SketchPoint.class).createOrUpdate(photoOverlayDimensionPlan.getPointBottomLeft());
            databaseHelper.getDao(SketchPoint.class).createOrUpdate(photoOverlayDimensionPlan.getPointBottomRight());
            databaseHelper.getDao(SketchPoint.class).createOrUpdate(photoOverlayDimensionPlan.getPointTopRight());

            databaseHelper.getDao(PhotoOverlayDimensionPlan.class).createOrUpdate(photoOverlayDimensionPlan);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
