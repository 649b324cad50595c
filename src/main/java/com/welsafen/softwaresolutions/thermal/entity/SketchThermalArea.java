/*
 * A rectangular measurement area, held as four SketchSpot corners in view coordinates plus a
 * bitmap-space origin, size, and hottest and coldest values read from an IrWelsafenImage. It is
 * built either from a stored IrMeasurementArea, whose bitmap rectangle seeds the corners, or from
 * a first touch. In the touch case, updateOppositeCorner follows the drag and
 * validateThermalAreaAndReturnTouchPoint then lays out the corners and returns the one under the
 * finger. updatePoint moves one corner and drags its two neighbours along while keeping a minimum
 * size, and updateValue then maps the corners to bitmap space and refreshes the values.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import android.graphics.Matrix;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SketchThermalArea {
    private static final String TAG = SketchThermalArea.class.getName();

    /**
     * Fixed-size list from Arrays.asList, so add or remove throws UnsupportedOperationException.
     */
    public static List<String> STANDARD_THERMAL_AREAS = Arrays.asList("CenterArea", "HotSpot", "CenterSpot", "DeltaT1", "DeltaT2", "Ifov", "LaserSpot");

    private SketchSpot mPointTopLeft, mPointBottomRight, mPointBottomLeft, mPointTopRight;
    private String mKey;

    // Location on bitmap
    private float mBmtX, mBmtY, mBmtAreaWidth, mBmtAreaHeight, mHotValue, mColdValue;

    /**
     * First touch and the current opposite corner in view coordinates, used only while the area is
     * being created by dragging.
     */
    private float mInitialX, mInitialY, mOppositeInitialX, mOppositeInitialY;

    private IrWelsafenImage mIrWelsafenImage;

    public SketchThermalArea() {
    }

    /**
     * The corners are built straight from bitmap coordinates, so their view and bitmap positions
     * start equal. They get no key or image of their own.
     */
    public SketchThermalArea(IrWelsafenImage.IrMeasurementArea irMeasurementArea, IrWelsafenImage irWelsafenImage) {
        this.mBmtX = irMeasurementArea.getX();
        this.mBmtY = irMeasurementArea.getY();
        this.mBmtAreaHeight = irMeasurementArea.getHeight();
        this.mBmtAreaWidth = irMeasurementArea.getWidth();
        this.mHotValue = irMeasurementArea.getHotValue();
        this.mColdValue = irMeasurementArea.getColdValue();
        this.mKey = irMeasurementArea.getKey();

        mPointTopLeft = new SketchSpot(this.mBmtX, this.mBmtY);
        mPointTopRight = new SketchSpot(this.mBmtX + this.mBmtAreaWidth, mBmtY);
        mPointBottomLeft = new SketchSpot(this.mBmtX, this.mBmtY + this.mBmtAreaHeight);
        mPointBottomRight = new SketchSpot(this.mBmtX + this.mBmtAreaWidth, this.mBmtY + this.mBmtAreaHeight);

        this.mIrWelsafenImage = irWelsafenImage;
    }

    /**
     * Both corners start at the touch point, so the initial width and height are 0 until
     * updateOppositeCorner moves the opposite corner. The corner spots stay null until
     * validateThermalAreaAndReturnTouchPoint builds them, so copyTo, updatePoint and updateValue
     * need that call first.
     */
    public SketchThermalArea(String key, float x, float y, IrWelsafenImage irWelsafenImage) {
        this.mKey = key;
        this.mInitialX = x;
        this.mInitialY = y;
        mOppositeInitialX = x;
        mOppositeInitialY = y;
        this.mIrWelsafenImage = irWelsafenImage;
    }

    /**
     * Deep-copies the four corners but shares the image. The drag-creation fields are not copied
     * and stay 0 in the copy.
     */
    public SketchThermalArea copyTo() {
        SketchThermalArea copyThermalArea = new SketchThermalArea();
        copyThermalArea.mKey = this.mKey;
        copyThermalArea.mBmtX = this.mBmtX;
        copyThermalArea.mBmtY = this.mBmtY;
        copyThermalArea.mBmtAreaHeight = this.mBmtAreaHeight;
        copyThermalArea.mBmtAreaWidth = this.mBmtAreaWidth;
        copyThermalArea.mHotValue = this.mHotValue;
        copyThermalArea.mColdValue = this.mColdValue;

        copyThermalArea.mPointTopLeft = this.mPointTopLeft.copyTo();
        copyThermalArea.mPointTopRight = this.mPointTopRight.copyTo();
        copyThermalArea.mPointBottomLeft = this.mPointBottomLeft.copyTo();
        copyThermalArea.mPointBottomRight = this.mPointBottomRight.copyTo();

        copyThermalArea.mIrWelsafenImage = this.mIrWelsafenImage;

        return copyThermalArea;
    }

    public float getColdValue() {
        return mColdValue;
    }

    public float getHotValue() {
        return mHotValue;
    }

    /**
     * Absolute value, so dragging upward counts the same as downward. For example, an initial y of
     * 100 and an opposite y of 60 give 40.
     */
    public float getInitialHeight(){
        return Math.abs(this.mInitialY - this.mOppositeInitialY);
    }

    public float getInitialWidth(){
        return Math.abs(this.mInitialX - this.mOppositeInitialX);
    }

    public IrWelsafenImage.IrMeasurementArea getMeasurementArea(){

        // Writes the clamp back into the fields, so a width of 0.4 or a negative width becomes 1
        // for this and every later use.
        this.mBmtAreaWidth = Math.max(1, this.mBmtAreaWidth);
        this.mBmtAreaHeight = Math.max(1, this.mBmtAreaHeight);

        return new IrWelsafenImage.IrMeasurementArea(mBmtX, mBmtY, mKey, mBmtAreaHeight, mBmtAreaWidth);
    }

    public SketchSpot getPointBottomLeft() {
        return mPointBottomLeft;
    }

    public SketchSpot getPointBottomRight() {
        return mPointBottomRight;
    }

    public SketchSpot getPointTopLeft() {
        return mPointTopLeft;
    }

    public SketchSpot getPointTopRight() {
        return mPointTopRight;
    }

    /**
     * One list is reused: each call clears and refills it in the order top-left, top-right,
     * bottom-left, bottom-right, so a list from an earlier call changes too.
     */
    private List<SketchSpot> mPointsList = new ArrayList<>();
    public List<SketchSpot> getPointsList() {
        mPointsList.clear();

        mPointsList.add(mPointTopLeft);
        mPointsList.add(mPointTopRight);
        mPointsList.add(mPointBottomLeft);
        mPointsList.add(mPointBottomRight);

        return mPointsList;
    }

    public void updateOppositeCorner(float dx, float dy) {
        this.mOppositeInitialX += dx;
        this.mOppositeInitialY += dy;
    }

    /**
     * SketchSpot does not override equals, so the dragged point is matched by reference against
     * the current corners, and a point that is not a corner is ignored. Width is measured on the
     * top edge and height on the left edge before any move.
     */
    public void updatePoint(SketchSpot point, float dx, float dy, float marginInPx) {

        float currentWidth = mPointTopRight.getX() - mPointTopLeft.getX();
        float currentHeight = mPointBottomLeft.getY() - mPointTopLeft.getY();
        
        if (point.equals(mPointTopLeft)) {
            // Limits the move so the width cannot fall below the margin. For example, with width
            // 50, margin 10 and dx 45, 50 - 45 = 5 < 10, so dx becomes 40 and the width ends at
            // exactly 10.
            if (currentWidth - dx < marginInPx) {
                dx = currentWidth - marginInPx;
            }
            if (currentHeight - dy < marginInPx) {
                dy = currentHeight - marginInPx;
            }

            // The top-right corner shares the top edge and takes only dy, the bottom-left shares
            // the left edge and takes only dx, and the opposite corner stays put, so the shape
            // stays a rectangle.
            point.updateBy(dx, dy);
            mPointTopRight.updateBy(0, dy);
            mPointBottomLeft.updateBy(dx, 0);

        } else if (point.equals(mPointTopRight)) {
            // On the right side a positive dx widens the area, so the limit flips sign. For
            // example, with width 50, margin 10 and dx -45, 50 - 45 = 5 < 10, so dx becomes -40.
            if (currentWidth + dx < marginInPx) {
                dx = -currentWidth + marginInPx;
            }
            if (currentHeight - dy < marginInPx) {
                dy = currentHeight - marginInPx;
            }

            point.updateBy(dx, dy);
            mPointTopLeft.updateBy(0, dy);
            mPointBottomRight.updateBy(dx, 0);

        }else if (point.equals(mPointBottomLeft)) {
            if (currentWidth - dx < marginInPx) {
                dx = currentWidth - marginInPx;
            }
            if (currentHeight + dy < marginInPx) {
                dy = -currentHeight + marginInPx;
            }

            point.updateBy(dx, dy);
            mPointBottomRight.updateBy(0, dy);
            mPointTopLeft.updateBy(dx, 0);

        }else if (point.equals(mPointBottomRight)) {
            if (currentWidth + dx < marginInPx) {
                dx = -currentWidth + marginInPx;
            }
            if (currentHeight + dy < marginInPx) {
                dy = -currentHeight + marginInPx;
            }

            point.updateBy(dx, dy);
            mPointBottomLeft.updateBy(0, dy);
            mPointTopRight.updateBy(dx, 0);

        }
    }

    /**
     * Origin comes from the top-left corner, width from the top-right x, and height from the
     * bottom-left y. The bottom-right corner only gets its bitmap position stored.
     */
    public void updateValue(Matrix matrix, int outputWidth, int outputHeight) {

        // Map each corner from view to bitmap coordinates
        float[] result = GeometryTools.transformPoinstsNoMargin(this.getPointTopLeft().getX()
                , this.getPointTopLeft().getY(),
                matrix, outputWidth, outputHeight);

        this.mBmtX = result[0];
        this.mBmtY = result[1];

        this.mPointTopLeft.setBmtX(result[0]);
        this.mPointTopLeft.setBmtY(result[1]);
        
        result = GeometryTools.transformPoinstsNoMargin(this.getPointTopRight().getX()
                , this.getPointTopRight().getY(),
                matrix, outputWidth, outputHeight);
        
        // For example, a top-left that maps to x 30 and a top-right that maps to x 80 give a width
        // of 50.
        mBmtAreaWidth = result[0] - mBmtX;

        this.mPointTopRight.setBmtX(result[0]);
        this.mPointTopRight.setBmtY(result[1]);

        result = GeometryTools.transformPoinstsNoMargin(this.getPointBottomLeft().getX()
                , this.getPointBottomLeft().getY(),
                matrix, outputWidth, outputHeight);
        
        mBmtAreaHeight = result[1] - mBmtY;

        this.mPointBottomLeft.setBmtX(result[0]);
        this.mPointBottomLeft.setBmtY(result[1]);
        
        result = GeometryTools.transformPoinstsNoMargin(this.getPointBottomRight().getX()
                , this.getPointBottomRight().getY(),
                matrix, outputWidth, outputHeight);

        this.mPointBottomRight.setBmtX(result[0]);
        this.mPointBottomRight.setBmtY(result[1]);


        // A collapsed or flipped rectangle can give a zero or negative size here, which is raised
        // to 1 before the image is queried.
        this.mBmtAreaWidth = Math.max(1, this.mBmtAreaWidth);
        this.mBmtAreaHeight = Math.max(1, this.mBmtAreaHeight);


        IrWelsafenImage.IrMeasurementArea irMeasurementArea = mIrWelsafenImage.getMeasurementAreaValues(this.mKey, this.mBmtX, this.mBmtY,
                this.mBmtAreaWidth, this.mBmtAreaHeight, outputWidth, outputHeight);

        this.mColdValue = irMeasurementArea.getColdValue();
        this.mHotValue = irMeasurementArea.getHotValue();
    }

    /**
     * Reuses the last bitmap rectangle without remapping the corners, so it is correct only if
     * they have not moved since the last updateValue.
     */
    public void updateValueOnPaletteChange(int outputWidth, int outputHeight) {
        this.mBmtAreaWidth = Math.max(1, this.mBmtAreaWidth);
        this.mBmtAreaHeight = Math.max(1, this.mBmtAreaHeight);

        IrWelsafenImage.IrMeasurementArea irMeasurementArea = mIrWelsafenImage.getMeasurementAreaValues(this.mKey, this.mBmtX, this.mBmtY,
                this.mBmtAreaWidth, this.mBmtAreaHeight, outputWidth, outputHeight);

        this.mColdValue = irMeasurementArea.getColdValue();
        this.mHotValue = irMeasurementArea.getHotValue();
    }

    /**
     * Decides which corner each of the two touch points is by comparing their x and y, with larger
     * y meaning lower on screen. For example, initial (100,100) and opposite (150,60) take the
     * right-top branch: top-left (100,60), top-right (150,60), bottom-left (100,100), bottom-right
     * (150,100), and it returns the top-right corner. Equal x goes to the left branches and equal
     * y to the top branches.
     */
    public SketchSpot validateThermalAreaAndReturnTouchPoint(Matrix matrix, int outputWidth, int outputHeight) {

        Log.d(TAG, "validateThermalAreaAndReturnTouchPoint: ");

        SketchSpot touchPoint;

        // Fresh corner objects replace any earlier ones, so references taken from the old getters
        // no longer match in updatePoint.
        if (this.mOppositeInitialX > this.mInitialX) {
            if (this.mOppositeInitialY > this.mInitialY) {
                // Right - bottom
                mPointTopLeft = new SketchSpot(this.mInitialX, this.mInitialY);
                mPointTopRight = new SketchSpot(this.mOppositeInitialX, this.mInitialY);
                mPointBottomLeft = new SketchSpot(this.mInitialX, this.mOppositeInitialY);
                mPointBottomRight = new SketchSpot(this.mOppositeInitialX, this.mOppositeInitialY);

                touchPoint = mPointBottomRight;

            } else {
                // Right - top
                mPointTopLeft = new SketchSpot(this.mInitialX, this.mOppositeInitialY);
                mPointTopRight = new SketchSpot(this.mOppositeInitialX, this.mOppositeInitialY);
                mPointBottomLeft = new SketchSpot(this.mInitialX, this.mInitialY);
                mPointBottomRight = new SketchSpot(this.mOppositeInitialX, this.mInitialY);

                touchPoint = mPointTopRight;
            }
        } else {
            if (this.mOppositeInitialY > this.mInitialY) {
                // Left - bottom
                mPointTopLeft = new SketchSpot(this.mOppositeInitialX, this.mInitialY);
                mPointTopRight = new SketchSpot(this.mInitialX, this.mInitialY);
                mPointBottomLeft = new SketchSpot(this.mOppositeInitialX, this.mOppositeInitialY);
                mPointBottomRight = new SketchSpot(this.mInitialX, this.mOppositeInitialY);

                touchPoint = mPointBottomLeft;
            } else {
                // Left - top
                mPointTopLeft = new SketchSpot(this.mOppositeInitialX, this.mOppositeInitialY);
                mPointTopRight = new SketchSpot(this.mInitialX, this.mOppositeInitialY);
                mPointBottomLeft = new SketchSpot(this.mOppositeInitialX, this.mInitialY);
                mPointBottomRight = new SketchSpot(this.mInitialX, this.mInitialY);

                touchPoint = mPointTopLeft;
            }
        }

        // Computes the bitmap rectangle and the hot and cold values for the new corners, so the
        // image must already be set.
        this.updateValue(matrix, outputWidth, outputHeight);

        return touchPoint;
    }
}
