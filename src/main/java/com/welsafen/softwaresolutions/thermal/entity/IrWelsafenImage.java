/*
 * Wraps native routines that read and update one image file at mBmtPath. Calls that render images
 * pass mProcessingFolder and get back a file path, which getBitmap decodes. Measurement data comes
 * back as newline-separated records of semicolon-separated fields, which the parse helpers turn
 * into IrMeasurementPoint and IrMeasurementArea objects. Area rectangles are rounded and clamped
 * to the image bounds before they are sent to native code. No image data or measurements are kept
 * on the Java side, so every getter asks the native side again. Each native method needs its
 * library loaded into the process before its first call, or it throws UnsatisfiedLinkError.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class IrWelsafenImage {

    private static final String TAG = IrWelsafenImage.class.getName();

    /**
     * Passed to native code only by getThumbnailImageForPalette.
     */
    String mBmtName;
    /**
     * Passed as the file argument to every native call.
     */
    String mBmtPath;
    /**
     * Output folder for the rendering calls; setProcessingFolder changes it for all later calls.
     */
    String mProcessingFolder;

    public IrWelsafenImage(String bmtName, String bmtPath, String processingFolder) {
        mBmtName = bmtName;
        mBmtPath = bmtPath;
        mProcessingFolder = processingFolder;
    }

    /**
     * Every native method takes the file path as an argument, so this object holds no native
     * handle between calls.
     */
    private native void native_deleteMeasurementsAreas(String bmtPath);

    private native void native_deleteMeasurementPoints(String bmtPath);

    private native String[] native_getAvailablePalettes(String bmtPath);

    private native String native_getColorPaletteBitmap(String currentPaletteName, String bmtPath, String processingPath);

    private native String native_getCurrentPalette(String bmtPath);

    private native float native_getScaleMax(String bmtPath);

    private native float native_getScaleMin(String bmtPath);

    private native String native_getImage(String bmtPath, String processingPath);

    private native String native_getThumbnailImageForPalette(String paletteName, String name, String bmtPath, String processingPath);

    private native String native_getIrImage(String bmtPath, String processingPath);

    private native String native_getVisualImage(String bmtPath, String processingPath);

    private native void native_saveMeasurementPoint(String bmtPath, String areaName, int x, int y);

    private native float native_getValueFor(String spotId, String bmtPath, boolean hasColor);

    private native String native_getMeasurementAreas(String bmtPath);

    private native String native_getMeasurementPoints(String bmtPath);

    private native void native_saveMeasurementArea(String bmtPath, String areaKey, int x, int y, int width, int height);

    private native float native_getMeasurementValue(String bmtPath, String pointId, int x, int y);

    private native String native_getMeasurementAreaValues(String areaId, String bmtPath, int x, int y, int width, int height);

    private native String native_changeSpotState(String bmtPath, String key, boolean state);

    private native void native_setCurrentPalette(String bmtPath, String palleteName);

    public void deleteMeasurementAreas() {
        native_deleteMeasurementsAreas(mBmtPath);
    }

    public void deleteMeasurementPoints() {
        native_deleteMeasurementPoints(mBmtPath);
    }

    public String[] getAvailablePalettes() {
        return native_getAvailablePalettes(mBmtPath);

    }

    /**
     * Requires a path that decodes: if the native call returns null or a file that can't be
     * decoded, getBitmap yields null and bitmap.getWidth() throws NullPointerException.
     */
    public Bitmap getColorPaletteBitmap(String currentPaletteName) {
        Log.d(TAG, "getColorPaletteBitmap: ");
        Bitmap bitmap = getBitmap(native_getColorPaletteBitmap(currentPaletteName, mBmtPath, mProcessingFolder));

        // Rotate the palette bitmap 90 degrees counter-clockwise.
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        // Rotating by -90 swaps the dimensions, so a 20x256 palette strip comes back as 256x20;
        // the final true turns on bitmap filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns null for a null path, and BitmapFactory.decodeFile also returns null when the file
     * is missing or can't be decoded; ARGB_8888 asks for four bytes per pixel.
     */
    @Nullable
    private Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        return bitmap;
    }

    public String getCurrentPalette() {
        return native_getCurrentPalette(mBmtPath);

    }

    public float getScaleMax() {
        return native_getScaleMax(mBmtPath);

    }

    public float getScaleMin() {
        return native_getScaleMin(mBmtPath);

    }

    /**
     * Like getIrImage and getVisualImage, this returns null when no decodable file path comes
     * back.
     */
    public Bitmap getImage() {
        return getBitmap(native_getImage(mBmtPath, mProcessingFolder));
    }


    /**
     * Unlike the image getters, this returns the native path as is, without decoding it.
     */
    public String getThumbnailImageForPalette(String name) {
        Log.d(TAG, "getThumbnailImageForPalette: ");
        return native_getThumbnailImageForPalette(name, mBmtName, mBmtPath, mProcessingFolder);
    }

    public Bitmap getIrImage() {
        return getBitmap(native_getIrImage(mBmtPath, mProcessingFolder));
    }

    public Bitmap getVisualImage() {
        Log.d(TAG, "getVisualImage: ");
        return getBitmap(native_getVisualImage(mBmtPath, mProcessingFolder));
    }

    /**
     * Coordinates are rounded to the nearest pixel, so 10.5 becomes 11 and 10.49 becomes 10, with
     * one native call per point; an empty list makes no calls.
     */
    public void saveMeasurementPoints(List<IrMeasurementPoint> measurementPoints) {
        Log.d(TAG, "saveMeasurementPoints: ");
        for (IrMeasurementPoint point : measurementPoints) {
            int x = Math.round(point.getX());
            int y = Math.round(point.getY());
            native_saveMeasurementPoint(mBmtPath, point.getKey(), x, y);
        }
    }

    /**
     * isCold is passed as the hasColor argument of native_getValueFor, and a null Boolean throws
     * NullPointerException when it is unboxed.
     */
    public float getSpotValue(String id, Boolean isCold) {
        Log.d(TAG, "getSpotValue: ");
        return native_getValueFor(id, mBmtPath, isCold);
    }

    /**
     * Returns an empty list, never null, when the native text is null or empty; a blank line
     * between records parses to null and is skipped.
     */
    public List<IrMeasurementArea> getMeasurementAreas() {
        Log.d(TAG, "getMeasurementAreas: ");
        List<IrMeasurementArea> irMeasurementAreas = new ArrayList<>();
        String data = native_getMeasurementAreas(mBmtPath);
        if (data != null && !data.isEmpty()) {
            String[] irMeasurementAreaItems = data.split("\n");
            for (int i = 0; i < irMeasurementAreaItems.length; i++) {
                IrMeasurementArea irMeasurementArea = parseIrMeasurementArea(irMeasurementAreaItems[i]);

                if (irMeasurementArea != null)
                    irMeasurementAreas.add(irMeasurementArea);
            }
        }
        return irMeasurementAreas;
    }

    /**
     * Uses the same record handling as getMeasurementAreas, but with the four-field point format.
     */
    public List<IrMeasurementPoint> getMeasurementPoints() {
        Log.d(TAG, "getMeasurementPoints: ");
        List<IrMeasurementPoint> irMeasurementPoints = new ArrayList<>();
        String data = native_getMeasurementPoints(mBmtPath);
        if (data != null && !data.isEmpty()) {
            String[] irMeasurementPointItems = data.split("\n");
            for (int i = 0; i < irMeasurementPointItems.length; i++) {

                IrMeasurementPoint irMeasurementPoint = parseIrMeasurementPoint(irMeasurementPointItems[i]);
                if (irMeasurementPoint != null)
                    irMeasurementPoints.add(irMeasurementPoint);
            }
        }

        return irMeasurementPoints;
    }

    /**
     * Expects key;x;y;value, so P1;120;80;36.5 gives a point at (120, 80) with value 36.5. A
     * non-integer x or y throws NumberFormatException, fewer than four fields throw
     * ArrayIndexOutOfBoundsException, extra fields are ignored, and empty input returns null.
     */
    @NonNull
    private IrMeasurementPoint parseIrMeasurementPoint(String data) {
        if (data != null && !data.isEmpty()) {
            String[] irMeasurementPointItemData = data.split(";");

            String key = irMeasurementPointItemData[0];
            int x = Integer.parseInt(irMeasurementPointItemData[1]);
            int y = Integer.parseInt(irMeasurementPointItemData[2]);
            float value = Float.parseFloat(irMeasurementPointItemData[3]);

            return new IrMeasurementPoint(x, y, key, value);
        }
        return null;
    }

    /**
     * Expects key;x;y;width;height;hot;cold, where empty input returns null and short records
     * throw ArrayIndexOutOfBoundsException. The constructor takes height before width, so the two
     * parsed sizes are passed in swapped order to match it.
     */
    private IrMeasurementArea parseIrMeasurementArea(String data) {
        if (data != null && !data.isEmpty()) {
            String[] irMeasurementAreaItemData = data.split(";");
            String key = irMeasurementAreaItemData[0];
            int x = Integer.parseInt(irMeasurementAreaItemData[1]);
            int y = Integer.parseInt(irMeasurementAreaItemData[2]);
            int width = Integer.parseInt(irMeasurementAreaItemData[3]);
            int height = Integer.parseInt(irMeasurementAreaItemData[4]);
            float hotValue = Float.parseFloat(irMeasurementAreaItemData[5]);
            float coldValue = Float.parseFloat(irMeasurementAreaItemData[6]);
            return new IrMeasurementArea(x, y, key, hotValue, coldValue, height, width);
        }
        return null;
    }

    /**
     * Each area is rounded and clamped before saving: its size is at least 1, its origin at least
     * 0, and its far edge is cut to the bitmap. Example on a 640x480 bitmap: x 600.4, y -3 and
     * 80x20 become x 600 and y 0, and since 680 exceeds 640, the width drops to 40, giving 40x20.
     */
    public void saveMeasurementAreas(List<IrMeasurementArea> measurementAreas, int bitmapWidth, int bitmapHeight) {
        Log.d(TAG, "saveMeasurementAreas: ");
        for (IrMeasurementArea area : measurementAreas) {
            // Clamp the area to the bitmap bounds
            int width = Math.round(Math.max(1, area.getWidth()));
            int height = Math.round(Math.max(1, area.getHeight()));
            int x = Math.max(0, Math.round(area.getX()));
            int y = Math.max(0, Math.round(area.getY()));
            if (x + width > bitmapWidth) {
                width = bitmapWidth - x;
            }
            if (y + height > bitmapHeight) {
                height = bitmapHeight - y;
            }
            Log.d(TAG, "getMeasurementAreaValues: x:" + x);
            Log.d(TAG, "getMeasurementAreaValues: y:" + y);
            Log.d(TAG, "getMeasurementAreaValues: max y:" + (y + height));
            Log.d(TAG, "getMeasurementAreaValues: max x:" + (x + width));
            native_saveMeasurementArea(mBmtPath, area.getKey(), x, y, width, height);
        }
    }

    /**
     * Forwards the coordinates unchanged, unlike the area methods, which round and clamp them.
     */
    public float getValueForMeasurmentPoint(String pointId, int x, int y) {
        Log.d(TAG, "getValueForMeasurmentPoint: x=" + x);
        Log.d(TAG, "getValueForMeasurmentPoint: y=" + y);
        return native_getMeasurementValue(mBmtPath, pointId, x, y);
    }

    /**
     * Applies the same rounding and clamping as saveMeasurementAreas, against imgWidth and
     * imgHeight, then parses the single record that comes back; null or empty native text returns
     * null. The position, size and key of the result come from that record, not from these
     * arguments.
     */
    public IrMeasurementArea getMeasurementAreaValues(String id, float x1, float y1, float width, float height, int imgWidth, int imgHeight) {
        Log.d(TAG, "getMeasurementAreaValues: ");
        // Math.max works on floats before rounding, so an area 0.3 wide is sent as 1 wide rather
        // than 0.
        int areaWidth = Math.round(Math.max(1, width));
        int areaHeight = Math.round(Math.max(1, height));
        int x = Math.max(0, Math.round(x1));
        int y = Math.max(0, Math.round(y1));
        if (x + areaWidth > imgWidth) {
            areaWidth = imgWidth - x;
        }
        if (y + areaHeight > imgHeight) {
            areaHeight = imgHeight - y;
        }
        Log.d(TAG, "getMeasurementAreaValues: x:" + x);
        Log.d(TAG, "getMeasurementAreaValues: y:" + y);
        Log.d(TAG, "getMeasurementAreaValues: max y:" + (y + areaHeight));
        Log.d(TAG, "getMeasurementAreaValues: max x:" + (x + areaWidth));
        String data = native_getMeasurementAreaValues(id, mBmtPath, x, y, areaWidth, areaHeight);
        if (data != null && !data.isEmpty()) {
            return parseIrMeasurementArea(data);
        }
        return null;
    }

    /**
     * Sends the new enabled state for the spot key and returns the point record that native code
     * sends back, or null when it returns null or an empty string.
     */
    public IrMeasurementPoint changeSpotState(String key, boolean enabled) {
        Log.d(TAG, "changeSpotState: ");
        String data = native_changeSpotState(mBmtPath, key, enabled);
        if (data != null && !data.equals("")) {
            return parseIrMeasurementPoint(data);
        }
        return null;
    }

    /**
     * Forwards the name to native code; nothing changes on the Java side.
     */
    public void setCurrentPalette(String item) {
        native_setCurrentPalette(mBmtPath, item);
    }

    /**
     * Immutable point record; its coordinates are held as floats, though parseIrMeasurementPoint
     * builds them from integers.
     */
    public static class IrMeasurementPoint {
        private float mX;
        private float mY;
        private String mKey;
        private float mValue;

        public IrMeasurementPoint(float mX, float mY, String mKey, float mValue) {
            this.mX = mX;
            this.mY = mY;
            this.mKey = mKey;
            this.mValue = mValue;
        }

        public String getKey() {
            return mKey;
        }

        public float getValue() {
            return mValue;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }
    }

    /**
     * Area record in which only width and height can change after construction.
     */
    public static class IrMeasurementArea {
        private float mX;
        private float mY;
        private String mKey;
        private float mColdValue;
        private float mHotValue;
        private float mHeight;
        private float mWidth;


        /**
         * Leaves the hot and cold values at 0, since this constructor does not set them.
         */
        public IrMeasurementArea(float mX, float mY, String mKey, float mHeight, float mWidth) {
            this.mX = mX;
            this.mY = mY;
            this.mKey = mKey;
            this.mHeight = mHeight;
            this.mWidth = mWidth;
        }

        /**
         * Takes height before width, the reverse of the record text order handled by
         * parseIrMeasurementArea.
         */
        public IrMeasurementArea(float mX, float mY, String mKey, float mHotValue, float mColdValue, float mHeight, float mWidth) {
            this.mX = mX;
            this.mY = mY;
            this.mKey = mKey;
            this.mHotValue = mHotValue;
            this.mColdValue = mColdValue;
            this.mHeight = mHeight;
            this.mWidth = mWidth;
        }

        public float getColdValue() {
            return mColdValue;
        }

        public float getHeight() {
            return mHeight;
        }

        public float getHotValue() {
            return mHotValue;
        }

        public String getKey() {
            return mKey;
        }

        public float getWidth() {
            return mWidth;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public void setHeight(float height) {
            mHeight = height;
        }

        public void setWidth(float width) {
            mWidth = width;
        }
    }


    /**
     * Affects only later rendering calls; bitmaps and paths already returned stay as they are.
     */
    public void setProcessingFolder(String mProcessingFolder) {
        this.mProcessingFolder = mProcessingFolder;
    }
}
