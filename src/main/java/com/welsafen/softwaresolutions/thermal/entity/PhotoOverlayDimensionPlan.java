/*
 * Holds a four-corner outline as four SketchPoint objects, each stored in its own row and linked
 * by a foreign column that ORMLite refreshes when the plan is loaded. The edge constructor builds
 * an axis-aligned rectangle from its edges. copyTo makes an independent copy whose points can be
 * changed without touching this one.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable (tableName = PhotoOverlayDimensionPlan.TABLE_NAME)
public class PhotoOverlayDimensionPlan implements Serializable {

    public static final String TABLE_NAME = "photoOverlayDimensionPlan";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_POINT_TOP_LEFT = "top_left";
    public static final String COLUMN_POINT_BOTTOM_LEFT = "bottom_left";
    public static final String COLUMN_POINT_BOTTOM_RIGHT = "bottom_right";
    public static final String COLUMN_POINT_TOP_RIGHT = "top_right";

    // Generated by the database on insert, so it stays 0 until the plan is first saved.
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int mID;
    @DatabaseField(columnName = COLUMN_POINT_TOP_LEFT, foreign = true, foreignAutoRefresh = true)
    private SketchPoint mPointTopLeft;
    @DatabaseField(columnName = COLUMN_POINT_BOTTOM_LEFT, foreign = true, foreignAutoRefresh = true)
    private SketchPoint mPointBottomLeft;
    @DatabaseField(columnName = COLUMN_POINT_BOTTOM_RIGHT, foreign = true, foreignAutoRefresh = true)
    private SketchPoint mPointBottomRight;
    @DatabaseField(columnName = COLUMN_POINT_TOP_RIGHT, foreign = true, foreignAutoRefresh = true)
    private SketchPoint mPointTopRight;

    // No-argument constructor that ORMLite uses to build instances from rows; all four corners
    // start null.
    public PhotoOverlayDimensionPlan() {

    }

    // Pairs each horizontal edge with each vertical one. For left 10, top 20, right 110 and bottom
    // 70 the corners are (10,20), (10,70), (110,70) and (110,20). No ordering check is made, so
    // left may exceed right.
    public PhotoOverlayDimensionPlan(float left, float top, float right, float bottom) {
        this.mPointTopLeft = new SketchPoint(left, top);
        this.mPointBottomLeft = new SketchPoint(left, bottom);
        this.mPointBottomRight = new SketchPoint(right, bottom);
        this.mPointTopRight = new SketchPoint(right, top);

    }

    // Copies each corner with SketchPoint.copyTo, so all four corners must be non-null. The id is
    // not copied, so the copy is a new, unsaved plan that shares no point objects with this one.
    public PhotoOverlayDimensionPlan copyTo() {
        PhotoOverlayDimensionPlan pt = new PhotoOverlayDimensionPlan();
        pt.setPointBottomLeft(mPointBottomLeft.copyTo());
        pt.setPointBottomRight(mPointBottomRight.copyTo());
        pt.setPointTopLeft(mPointTopLeft.copyTo());
        pt.setPointTopRight(mPointTopRight.copyTo());
        return pt;
    }

    public int getID() {
        return mID;
    }

    public SketchPoint getPointBottomLeft() {
        return mPointBottomLeft;
    }

    public SketchPoint getPointBottomRight() {
        return mPointBottomRight;
    }

    public SketchPoint getPointTopLeft() {
        return mPointTopLeft;
    }

    public SketchPoint getPointTopRight() {
        return mPointTopRight;
    }

    public void setPointBottomLeft(SketchPoint mPointBottomLeft) {
        this.mPointBottomLeft = mPointBottomLeft;
    }

    public void setPointBottomRight(SketchPoint mPointBottomRight) {
        this.mPointBottomRight = mPointBottomRight;
    }

    public void setPointTopLeft(SketchPoint mPointTopLeft) {
        this.mPointTopLeft = mPointTopLeft;
    }

    public void setPointTopRight(SketchPoint mPointTopRight) {
        this.mPointTopRight = mPointTopRight;
    }
}
