/*
 * A database-mapped measurement spot on a sketch. Its view position (mX, mY) is stored in the x
 * and y columns, while its bitmap position and measured value are kept in fields with no database
 * mapping. Callers move the spot with updateBy or updateTo, then call updateValue with the current
 * view-to-image matrix. That maps the view position to bitmap coordinates and reads a value from
 * the attached IrWelsafenImage. updateValueOnPaletteChange rereads the value at the last bitmap
 * position, and getColor turns the value into a palette colour, so all three need an image set
 * first.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.thermal.dao.SketchNoteDao;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@DatabaseTable(tableName="spots", daoClass = SketchNoteDao.class)
public class SketchSpot implements Serializable {

    public static String HOTSPOT="HotSpot";
    public static String COLDSPOT="ColdSpot";
    public static String CENTERSPOT="CenterSpot";
    /**
     * Fixed-size list from Arrays.asList: entries can be replaced, but add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> STANDARD_SPOTS = Arrays.asList(COLDSPOT,HOTSPOT,CENTERSPOT,"DeltaT1","DeltaT2","Ifov","LaserSpot");

    private static String TAG=SketchSpot.class.getName();

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    String text="";

    // Shape position on view
    @DatabaseField(columnName = "x")
    float mX;

    @DatabaseField(columnName = "y")
    float mY;

    @DatabaseField(columnName = "key")
    String mKey;

    /**
     * With foreignAutoRefresh, ORMLite loads the referenced Sketch row whenever a spot is read
     * from the table.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    Sketch mSketch;

    // Location on bitmap and measured value
    private float mBmtX, mBmtY, mValue;

    private IrWelsafenImage mIrWelsafenImage;

    public SketchSpot() {
    }

    /**
     * Starts the view and bitmap positions at the same point and leaves the key, value and image
     * unset. SketchThermalArea builds its corners this way.
     */
    public SketchSpot(float x, float y) {
        this.mX = x;
        this.mY = y;
        this.mBmtX = x;
        this.mBmtY = y;
    }

    public SketchSpot(String key, float x, float y, float value, IrWelsafenImage irWelsafenImage) {
        this.mKey = key;
        this.mBmtX = x;
        this.mBmtY = y;
        this.mX = x;
        this.mY = y;
        this.mValue = value;
        this.mIrWelsafenImage = irWelsafenImage;
    }

    public SketchSpot(String key, float x, float y, IrWelsafenImage irWelsafenImage) {
        this.mKey = key;
        this.mBmtX = x;
        this.mBmtY = y;
        this.mX = x;
        this.mY = y;
        this.mIrWelsafenImage = irWelsafenImage;
    }

    /**
     * Field-by-field copy that shares the image and sketch references. It keeps the id, so the
     * copy maps to the same database row.
     */
    public SketchSpot copyTo() {
        SketchSpot copyPoint = new SketchSpot();
        copyPoint.id = this.id;
        copyPoint.mX = this.mX;
        copyPoint.mY = this.mY;
        copyPoint.text = this.text;
        copyPoint.mKey = this.mKey;
        copyPoint.mBmtX = this.mBmtX;
        copyPoint.mBmtY = this.mBmtY;
        copyPoint.mValue = this.mValue;
        copyPoint.mIrWelsafenImage = this.mIrWelsafenImage;
        copyPoint.mSketch = this.mSketch;

        return copyPoint;
    }

    public float getBmtX() {
        return mBmtX;
    }

    public void setBmtX(float bmtX) {
        this.mBmtX = bmtX;
    }

    public float getBmtY() {
        return mBmtY;
    }

    public void setBmtY(float bmtY) {
        this.mBmtY = bmtY;
    }

    public int getColor() {
        float min = mIrWelsafenImage.getScaleMin();
        float max = mIrWelsafenImage.getScaleMax();

        Bitmap bitmap = mIrWelsafenImage.getColorPaletteBitmap(mIrWelsafenImage.getCurrentPalette());

        // Scales the value's position within [min, max] to a column of the palette strip. For
        // example, min 20, max 40, value 30 and width 256 give 0.5 * 256 = 128. A value of 40
        // gives 256, which the next line clamps to 255, and values below min clamp to 0.
        int index = (int) ((mValue - min) / (max - min) * bitmap.getWidth());
        index = Math.max(0, Math.min(index, bitmap.getWidth() - 1));
        return bitmap.getPixel(index, 0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Maps the current view position to image coordinates without changing the stored bitmap
     * position or value.
     */
    public IrWelsafenImage.IrMeasurementPoint getMeasurementPoint(Matrix matrix, float outputWidth, float outputHeight){
        float[] imageCoordinates = GeometryTools.transformPoinstsOneMargin(this.mX,
                this.mY, matrix, outputWidth, outputHeight);

        return new IrWelsafenImage.IrMeasurementPoint(imageCoordinates[0], imageCoordinates[1], this.mKey, 0);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        this.mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        this.mY = y;
    }

    /**
     * Case-insensitive match on the key, so a spot whose key is still null throws
     * NullPointerException here.
     */
    public boolean isCold(){
        return this.mKey.toLowerCase().equals(COLDSPOT.toLowerCase());
    }

    public boolean isHot(){
        return this.mKey.toLowerCase().equals(HOTSPOT.toLowerCase());
    }

    public void setIrWelsafenImage(IrWelsafenImage irWelsafenImage) {
        this.mIrWelsafenImage = irWelsafenImage;
    }

    public void setSketch(Sketch sketch) {
        this.mSketch = sketch;
    }

    /**
     * Moves only the view position by a relative offset. The bitmap position and value stay stale
     * until updateValue runs.
     */
    public void updateBy(float x, float y) {
        this.mX += x;
        this.mY += y;
    }

    public void updateTo(float x, float y) {
        this.mX = x;
        this.mY = y;
    }

    public void updateValue(Matrix matrix, float outputWidth, float outputHeight) {
        float[] imageCoordinates = GeometryTools.transformPoinstsOneMargin(this.mX,this.mY
                , matrix, outputWidth, outputHeight);

        this.mBmtX = imageCoordinates[0];
        this.mBmtY = imageCoordinates[1];

        // Math.round picks the nearest pixel, for example 12.4 gives 12 and 12.5 gives 13.
        this.mValue = this.mIrWelsafenImage.getValueForMeasurmentPoint(this.mKey, Math.round(this.mBmtX), Math.round(this.mBmtY));
    }

    /**
     * Skips remapping and reuses the last bitmap position, so it is correct only if the spot has
     * not moved since the last updateValue.
     */
    public void updateValueOnPaletteChange() {
        this.mValue = this.mIrWelsafenImage.getValueForMeasurmentPoint(this.mKey, Math.round(this.mBmtX), Math.round(this.mBmtY));
    }
}
