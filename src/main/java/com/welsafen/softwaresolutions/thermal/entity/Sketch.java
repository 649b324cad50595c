/*
 * Models one sketch page as an ORMLite row plus in-memory state built from an IrWelsafenImage,
 * which is created lazily from the BMT name, BMT file and processing folder. Spots and thermal
 * areas are built once, on first access, by merging the image's measurement data with the spots
 * stored for the sketch, and are then cached. Hot and cold spots are switched on and off through
 * the image. getPhoto picks the bitmap being shown, and invalidateImage maps cached spot positions
 * from the view rectangle into that bitmap's pixels. copyTo snapshots the page, and
 * updateSpotsValues refreshes readings after a palette change.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.thermal.dao.SketchDao;
import com.welsafen.softwaresolutions.thermal.entity.IrWelsafenImage.IrMeasurementArea;
import com.welsafen.softwaresolutions.thermal.entity.IrWelsafenImage.IrMeasurementPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This entity contains most of the data that go into a Sketch page
 */
@DatabaseTable(daoClass = SketchDao.class, tableName = Sketch.SKETCH_TABLE)
public class Sketch implements Serializable {

    private static final String TAG = Sketch.class.getSimpleName();
    public static final String SKETCH_ID_EXTRA = "sketch_id";
    public static final String SKETCH_TITLE_EXTRA = "sketch_title";
    public static final String SKETCH_DESCRIPTION_EXTRA = "sketch_description";
    public static final String SKETCH_PHOTO_EXTRA = "sketch_photo";

    public static final String SKETCH_BOOK = "sketchbook";
    public static final String SKETCH_TABLE = "sketches";
    public static final String COLUMN_SKETCHBOOK_ID = "sketchbook_id";
    public static final String COLUMN_DIMENSION_PLAN = "photooverlaydimensionplan";
    public static final String COLUMN_THUMBNAIL_DETAILED_IMPERIAL = "thumbnailDetailedImperial";
    public static final String COLUMN_THUMBNAIL_DETAILED_INCHES = "thumbnailDetailedInches";
    public static final String COLUMN_THUMBNAIL_DETAILED_METRIC = "thumbnailDetailedMetric";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String title = "";

    @DatabaseField
    private String description = "";
    @DatabaseField(columnName = "createdDate")
    private long createdDate;
    @DatabaseField(columnName = "modifiedDate")
    private long modifiedDate;
    /**
     * A non-null path marks the sketch as a photo overlay (see isPhotoOverlay), which changes how
     * getSpots builds its list.
     */
    @DatabaseField(canBeNull = true)
    private String photo;
    @DatabaseField
    private String measurementUnit;
    @DatabaseField
    private float ppu;
    @DatabaseField
    private String thumbnail;
    @DatabaseField
    private float unit;
    @DatabaseField(canBeNull = true)
    private float ratio;
    @DatabaseField(canBeNull = true)
    private String bmtName;
    @DatabaseField(canBeNull = true)
    private String bmtFile;
    /**
     * Cache of the selected palette, not a database column; it is filled from the image on the
     * first getSelectedPalette call.
     */
    private String mCurrentPalette;

    @DatabaseField(columnName = COLUMN_THUMBNAIL_DETAILED_IMPERIAL)
    private String thumbnailDetailedImperial;
    @DatabaseField(columnName = COLUMN_THUMBNAIL_DETAILED_INCHES)
    private String thumbnailDetailedInches;
    @DatabaseField(columnName = COLUMN_THUMBNAIL_DETAILED_METRIC)
    private String thumbnailDetailedMetric;

    public static final String HUMIDITY = "Humidity";

    /**
     * Created on the first getIrWelsafenImage call and then handed to every spot and area built in
     * this class.
     */
    IrWelsafenImage mIrWelsafenImage;
    /**
     * Photo-overlay bitmap. It is transient, so it is dropped when the sketch is serialized and
     * must be set again with setPhoto.
     */
    transient Bitmap mPhoto = null;
    String mProcessingFolder;
    private boolean mModified = false;
    private boolean mInfoModified;
    private boolean measuredCopy;
    /**
     * Bitmap caches filled by getPhoto; invalidateImage(true) recycles and clears mThermalImage so
     * that the next getPhoto reloads it.
     */
    Bitmap mThermalImage, mNonThermalImage, mCurrentImage;
    private boolean mThermalImageDisplayed = true;
    /**
     * Passed to each new spot's updateValue in addSpot; set through
     * setMatrixTransformationOverOriginalImage.
     */
    private Matrix mMatrixOverOriginalImage;
    private transient Matrix mMatrix;
    /**
     * Null until the first getSpots call; while it is null, the next access rebuilds it from the
     * image and the stored spots.
     */
    private List<SketchSpot> mSpots;
    private SketchSpot mColdSpot;
    private SketchSpot mHotSpot;
    private List<SketchThermalArea> mThermalAreas;
    /**
     * View rectangle in which the bitmap is drawn. It must be set before invalidateImage, which
     * maps spot positions out of it.
     */
    private RectF mCurrentImageRect;

    /**
     * Caches the first entry of mShapes. mShapes is lazy (eager = false), so the database is only
     * read when getShape first runs.
     */
    private SketchShape mShape;
    @ForeignCollectionField(eager = false)
    ForeignCollection<SketchShape> mShapes;

    /**
     * These repeat the literal column names given to createdDate and modifiedDate above; the two
     * must stay equal for code that uses the constants to find those columns.
     */
    public static final String FIELD_CREATED_DATE = "createdDate";
    public static final String FIELD_MODIFIED_DATE = "modifiedDate";
    @DatabaseField(columnName = COLUMN_DIMENSION_PLAN, foreign = true, foreignAutoRefresh = true)
    PhotoOverlayDimensionPlan mPhotoOverlayDimensionPlan;

    @DatabaseField(columnName = COLUMN_SKETCHBOOK_ID, foreign = true, foreignAutoRefresh = true)
    SketchBook mSketchBook;

    /**
     * Stored spots, loaded eagerly with the sketch; getSpots merges them by key with the image's
     * measurement points.
     */
    @ForeignCollectionField(eager = true)
    ForeignCollection<SketchSpot> spots;

    /**
     * Maps a view position to bitmap pixels: it subtracts the rectangle's top-left corner, then
     * scales by bitmap size over rectangle size. Null spots are ignored, so the hot and cold spots
     * can be passed without a check.
     */
    private void updateSketchSpotCoordinates(SketchSpot hp) {
        if (hp == null)
            return;

        float[] inVec = new float[2];
        inVec[0] = hp.getX();
        inVec[1] = hp.getY();
        Matrix m1 = new Matrix();

        float scaleX = getPhoto().getWidth() / this.mCurrentImageRect.width();
        float scaleY = getPhoto().getHeight() / this.mCurrentImageRect.height();

        float translateX = this.mCurrentImageRect.left;
        float translateY = this.mCurrentImageRect.top;

        // postTranslate followed by postScale applies the shift first. With rect left 100, rect
        // width 320 and a 640-wide bitmap, x 150 becomes (150 - 100) * 2 = 100.
        m1.postTranslate(-translateX, -translateY);
        m1.postScale(scaleX, scaleY);
        m1.mapPoints(inVec, inVec);
        RectF dst = new RectF();
        m1.mapRect(dst, this.mCurrentImageRect);
        // Results are rounded to whole pixels.
        hp.setX(Math.round(inVec[0]));
        hp.setY(Math.round(inVec[1]));
    }

    /**
     * Creates a spot with a random UUID key and computes its value through the matrix over the
     * original image and the current bitmap size. It is appended to getSpots(), which builds the
     * list first if needed.
     */
    public void addSpot(float x, float y) {
        SketchSpot sp = new SketchSpot(UUID.randomUUID().toString(), x, y, getIrWelsafenImage());

        sp.setSketch(Sketch.this);
        sp.updateValue(Sketch.this.getMatrixOverOriginalImage(), Sketch.this.getPhoto().getWidth(),
            Sketch.this.getPhoto().getHeight());
        getSpots().add(sp);
    }

    /**
     * Toggles the cold spot. Switching off asks the image to disable it by its key and clears the
     * field. Switching on asks the image to enable COLDSPOT, and the returned point supplies the
     * key, position and value. Returns the new state.
     */
    public boolean changeColdSpotState() {

        if (mColdSpot != null) {
            getIrWelsafenImage().changeSpotState(mColdSpot.getKey(), false);
            mColdSpot = null;
        } else {
            IrMeasurementPoint ip = getIrWelsafenImage().changeSpotState(SketchSpot.COLDSPOT, true);
            mColdSpot = new SketchSpot(ip.getKey(), ip.getX(), ip.getY(), ip.getValue(), getIrWelsafenImage());
            mColdSpot.setSketch(this);
        }
        return isColdSpotEnabled();
    }

    /**
     * Same toggle as changeColdSpotState, using HOTSPOT and mHotSpot.
     */
    public boolean changeHotSpotState() {

        if (mHotSpot != null) {
            getIrWelsafenImage().changeSpotState(mHotSpot.getKey(), false);
            mHotSpot = null;
        } else {
            IrMeasurementPoint ip = getIrWelsafenImage().changeSpotState(SketchSpot.HOTSPOT, true);
            mHotSpot = new SketchSpot(ip.getKey(), ip.getX(), ip.getY(), ip.getValue(), getIrWelsafenImage());
            mHotSpot.setSketch(this);
        }
        return isHotSpotEnabled();
    }

    /**
     * The spot and area lists, the rect and the matrix are copied. The IR image, bitmap, matrix
     * over the original image, sketchbook and hot and cold spots are shared (a save right after
     * undo or redo maps spots with it). The id is kept, so the copy maps to the same row. The
     * shape and the dimension plan are deep copies, and ppu and unit are copied (undo and redo
     * restore the scale from them). Palette, thumbnails, ratio and the thermal-display flag
     * are not copied and keep their field defaults.
     */
    public Sketch copyTo() {

        Sketch copy = new Sketch();
        copy.createdDate = createdDate;
        copy.description = description;
        copy.id = id;
        copy.measurementUnit = measurementUnit;
        copy.ppu = ppu;
        copy.unit = unit;
        copy.mModified = mModified;
        copy.modifiedDate = modifiedDate;
        copy.mPhoto = mPhoto;
        copy.photo = photo;
        copy.measuredCopy = measuredCopy;
        copy.title = title;
        copy.mSketchBook = mSketchBook;
        copy.bmtFile = bmtFile;
        copy.bmtName = bmtName;
        copy.mProcessingFolder = mProcessingFolder;
        copy.mIrWelsafenImage = mIrWelsafenImage;
        copy.mColdSpot = mColdSpot;
        copy.mHotSpot = mHotSpot;
        copy.mCurrentImageRect = new RectF(mCurrentImageRect);
        copy.spots = spots;
        // A null list stays null in the copy, so the copy rebuilds it from the image and the
        // stored spots on first access.
        if (this.mSpots != null) {
            copy.mSpots = new ArrayList<SketchSpot>();
            for (int i = 0; i < mSpots.size(); i++) {
                copy.mSpots.add(mSpots.get(i).copyTo());
            }
        }
        if (this.mThermalAreas != null) {
            copy.mThermalAreas = new ArrayList<SketchThermalArea>();
            for (int i = 0; i < mThermalAreas.size(); i++) {
                copy.mThermalAreas.add(mThermalAreas.get(i).copyTo());
            }
        }
        copy.mMatrix = new Matrix(mMatrix);
        copy.mMatrixOverOriginalImage = mMatrixOverOriginalImage;
        // Calls getShape() rather than reading mShape, so a shape not yet loaded is read from the
        // database before it is copied.
        copy.mShape = getShape().copyTo();
        // A sketch without a dimension plan leaves null in the copy.
        if (mPhotoOverlayDimensionPlan != null) copy.mPhotoOverlayDimensionPlan = mPhotoOverlayDimensionPlan.copyTo();
        return copy;
    }

    public String[] getAvailablePalettes() {
        return getIrWelsafenImage().getAvailablePalettes();
    }

    public String getBmtFile() {
        return bmtFile;
    }

    public String getBmtName() {
        return bmtName;
    }

    public String getBmtNameWithExtension() {
        return bmtName + ".BMT";
    }

    public SketchSpot getColdSpot() {
        return mColdSpot;
    }

    public Bitmap getColorPaletteBitmap() {
        return getIrWelsafenImage().getColorPaletteBitmap(getSelectedPalette());
    }

    public float getColorPaletteMaxValue() {
        return getIrWelsafenImage().getScaleMax();
    }

    public float getColorPaletteMinValue() {
        return getIrWelsafenImage().getScaleMin();
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public SketchSpot getHotSpot() {
        return mHotSpot;
    }

    public int getId() {
        return id;
    }

    /**
     * Built from the BMT name, file and processing folder as they are at the first call. Later
     * setBmtName or setBmtFile calls do not rebuild it, while setProcessingFolder passes its new
     * value on.
     */
    public IrWelsafenImage getIrWelsafenImage() {
        if (mIrWelsafenImage == null)
            mIrWelsafenImage = new IrWelsafenImage(getBmtName(), getBmtFile(), getProcessingFolder());
        return mIrWelsafenImage;
    }

    public Matrix getMatrix() {
        return this.mMatrix;
    }

    public Matrix getMatrixOverOriginalImage() {
        return mMatrixOverOriginalImage;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Each bitmap is loaded once and cached. mCurrentImage records which one was returned last.
     * A photo overlay's photo (setPhoto, kept by copyTo) comes first.
     */
    public Bitmap getPhoto() {
        if (mPhoto != null) return mPhoto;
        if (mThermalImageDisplayed) {
            if (mThermalImage == null) {
                mThermalImage = getIrWelsafenImage().getIrImage();
            }
            mCurrentImage = mThermalImage;
        } else {
            if (mNonThermalImage == null) {
                mNonThermalImage = getIrWelsafenImage().getVisualImage();
            }
            mCurrentImage = mNonThermalImage;
        }
        return mCurrentImage;
    }

    public PhotoOverlayDimensionPlan getPhotoOverlayDimensionPlan() {
        return mPhotoOverlayDimensionPlan;
    }

    public String getPhotoPath() {
        return photo;
    }

    public float getPpu() {
        return ppu;
    }

    public String getProcessingFolder() {
        return mProcessingFolder;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Cached after the first read; setSelectedPalette keeps this cache and the image in step.
     */
    public String getSelectedPalette() {
        if (mCurrentPalette == null) {
            mCurrentPalette = getIrWelsafenImage().getCurrentPalette();
        }
        return mCurrentPalette;
    }

    /**
     * Returns the first stored shape, or a new empty SketchShape when mShapes is null or yields
     * null. The result is cached, but a new shape is not saved here.
     */
    public SketchShape getShape() {

        if (mShape == null) {
            if (mShapes != null) {
                // The iterator holds database resources, and closing it in finally releases them
                // even if next throws.
                CloseableIterator<SketchShape> shapeIterator = mShapes.closeableIterator();
                try {
                    mShape = shapeIterator.next();
                } finally {
                    shapeIterator.closeQuietly();
                }
            }
            if (mShape == null)
                mShape = new SketchShape();
        }
        return mShape;
    }

    public SketchBook getSketchBook() {
        return mSketchBook;
    }

    /**
     * Built once and then returned as the same list. Each measurement point of the image is
     * matched by key against the stored spots. The hot and cold fields are set as a side effect.
     */
    public List<SketchSpot> getSpots() {
        if (mSpots == null) {
            List<IrMeasurementPoint> ip = getIrWelsafenImage().getMeasurementPoints();
            mSpots = new ArrayList<SketchSpot>();
            // A photo overlay has no thermal image: its notes are the stored spots themselves.
            if (isPhotoOverlay() && spots != null) mSpots.addAll(spots);

            for (IrMeasurementPoint eachIp : ip) {
                boolean matchFound = false;
                if (spots != null) {
                    for (SketchSpot eachSpot : spots) {
                        // For a non-standard key, every stored spot with that key is refreshed
                        // from the image, including its BMT position, and kept. A standard key
                        // never counts as a match, so it always falls through to a new spot.
                        if (eachIp.getKey().equals(eachSpot.getKey())) {
                            if (SketchSpot.STANDARD_SPOTS.contains(eachIp.getKey())) {
                            } else {
                                matchFound = true;
                                eachSpot.setIrWelsafenImage(getIrWelsafenImage());
                                eachSpot.setX(eachIp.getX());
                                eachSpot.setY(eachIp.getY());
                                eachSpot.setValue(eachIp.getValue());
                                eachSpot.setBmtX(eachIp.getX());
                                eachSpot.setBmtY(eachIp.getY());
                                mSpots.add(eachSpot);
                            }
                        }
                    }
                }
                // A new spot becomes mHotSpot or mColdSpot when it reports being hot or cold. Only
                // non-standard keys enter the list, so the standard spots live only in their own
                // fields.
                if (!matchFound) {
                    SketchSpot hp = new SketchSpot(eachIp.getKey(), eachIp.getX(), eachIp.getY(), eachIp.getValue(), getIrWelsafenImage());
                    hp.setSketch(this);
                    if (hp.isHot())
                        mHotSpot = hp;
                    if (hp.isCold())
                        mColdSpot = hp;
                    if (!SketchSpot.STANDARD_SPOTS.contains(eachIp.getKey()))
                        mSpots.add(hp);
                }

            }
        }
        return mSpots;
    }

    /**
     * Built once from the image's measurement areas, skipping standard area keys; unlike spots, no
     * stored data is merged in.
     */
    public List<SketchThermalArea> getThermalAreas() {
        if (mThermalAreas == null) {
            List<IrMeasurementArea> ia = getIrWelsafenImage().getMeasurementAreas();
            mThermalAreas = new ArrayList<SketchThermalArea>();
            for (IrMeasurementArea eachIa : ia) {
                if (SketchThermalArea.STANDARD_THERMAL_AREAS.contains(eachIa.getKey()))
                    continue;
                SketchThermalArea ta = new SketchThermalArea(eachIa, getIrWelsafenImage());
                mThermalAreas.add(ta);
            }
        }
        return mThermalAreas;
    }

    public String getThumbnailBasic() {
        return thumbnail;
    }

    public String getThumbnailDetailedImperial() {
        return thumbnailDetailedImperial;
    }

    public String getThumbnailDetailedInches() {
        return thumbnailDetailedInches;
    }

    public String getThumbnailDetailedMetric() {
        return thumbnailDetailedMetric;
    }

    public String getThumbnailForPalette(String currentPalette) {
        return getIrWelsafenImage().getThumbnailImageForPalette(currentPalette);
    }

    public String getThumbnailName() {
        return "thumbnail_" + bmtName + ".jpg";
    }

    public String getTitle() {
        return title;
    }

    public float getUnit() {
        return unit;
    }

    /**
     * Maps every listed spot, every point of every thermal area, and the hot and cold spots from
     * view positions to bitmap pixels. getSpots and getThermalAreas run first, so both lists are
     * built before any mapping.
     */
    public void invalidateImage(boolean clearImageBuffer) {
        Log.d(TAG, "invalidateImage: ");
        List<SketchSpot> spots = getSpots();

        for (SketchSpot eachSpot : spots) {
            updateSketchSpotCoordinates(eachSpot);
        }

        List<SketchThermalArea> thermalAreas = getThermalAreas();

        for (SketchThermalArea eachArea : thermalAreas) {
            List<SketchSpot> points = eachArea.getPointsList();
            for (SketchSpot sp : points) {
                updateSketchSpotCoordinates(sp);
            }
        }
        updateSketchSpotCoordinates(mHotSpot);
        updateSketchSpotCoordinates(mColdSpot);
        // Recycling frees the thermal bitmap's pixels, and clearing the field makes the next
        // getPhoto load it again. The thermal bitmap must already have been loaded when this is
        // called with true.
        if (clearImageBuffer) {
            mThermalImage.recycle();
            mThermalImage = null;
        }
    }

    public boolean isColdSpotEnabled() {
        return mColdSpot != null;
    }

    public boolean isHotSpotEnabled() {
        return mHotSpot != null;
    }

    /**
     * A case-sensitive comparison against HUMIDITY.
     */
    public boolean isHumidityPaletteSelected() {
        return getSelectedPalette().equals(HUMIDITY);
    }

    public boolean isInfoModified() {
        return mInfoModified;
    }

    public boolean isMeasuredCopy() {
        return measuredCopy;
    }

    public boolean isModified() {
        return mModified;
    }

    /**
     * Depends only on the stored photo path, not on whether a bitmap has been set.
     */
    public boolean isPhotoOverlay() {
        return this.photo != null;
    }

    public boolean isThermalImageDisplayed() {
        return mThermalImageDisplayed;
    }

    public void setBmtFile(String bmtFile) {
        this.bmtFile = bmtFile;
    }

    public void setBmtName(String bmtName) {
        this.bmtName = bmtName;
    }

    public void setColdSpot(SketchSpot coldSpot) {
        this.mColdSpot = coldSpot;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setCurrentImageRect(RectF currentImageRect) {
        this.mCurrentImageRect = currentImageRect;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHotSpot(SketchSpot hotSpot) {
        this.mHotSpot = hotSpot;
    }

    public void setInfoModified(boolean infoModified) {
        this.mInfoModified = infoModified;
    }

    public void setMatrix(Matrix matrix) {
        this.mMatrix = matrix;
    }

    public void setMatrixTransformationOverOriginalImage(Matrix matrix) {
        this.mMatrixOverOriginalImage = matrix;
    }

    public void setMeasuredCopy(boolean measuredCopy) {
        this.measuredCopy = measuredCopy;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public void setModified(boolean modified) {
        this.mModified = modified;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setNonThermalImage(Bitmap nonThermalImage) {
        this.mNonThermalImage = nonThermalImage;
    }

    public void setPhoto(Bitmap photo) {
        this.mPhoto = photo;
    }

    public void setPhotoOverlayDimensionPlan(PhotoOverlayDimensionPlan photoOverlayDimensionPlan) {
        this.mPhotoOverlayDimensionPlan = photoOverlayDimensionPlan;
    }

    public void setPhotoPath(String photo) {
        this.photo = photo;
    }

    public void setPpu(float ppu) {
        this.ppu = ppu;
    }

    /**
     * Passed on to an existing image; if no image exists yet, getIrWelsafenImage uses the value
     * when it creates one.
     */
    public void setProcessingFolder(String processingFolder) {
        this.mProcessingFolder = processingFolder;
        if (mIrWelsafenImage != null)
            mIrWelsafenImage.setProcessingFolder(processingFolder);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * The image is updated before the cache.
     */
    public void setSelectedPalette(String currentPalette) {
        getIrWelsafenImage().setCurrentPalette(currentPalette);
        this.mCurrentPalette = currentPalette;
    }

    public void setSketchBook(SketchBook sb) {
        this.mSketchBook = sb;
    }

    /**
     * Only selects which cached bitmap getPhoto returns; nothing is reloaded, so switching back
     * reuses the bitmap already loaded.
     */
    public void setThermalImageDisplayed(boolean thermalImageDisplayed) {
        this.mThermalImageDisplayed = thermalImageDisplayed;
    }

    public void setThumbnailBasic(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailDetailedImperial(String thumbnailDetailedImperial) {
        this.thumbnailDetailedImperial = thumbnailDetailedImperial;
    }

    public void setThumbnailDetailedInches(String thumbnailDetailedInches) {
        this.thumbnailDetailedInches = thumbnailDetailedInches;
    }

    public void setThumbnailDetailedMetric(String thumbnailDetailedMetric) {
        this.thumbnailDetailedMetric = thumbnailDetailedMetric;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(float unit) {
        this.unit = unit;
    }

    /**
     * Refreshes readings after a palette change without moving any spot. Listed spots and areas
     * recompute their own values, and areas are given the current bitmap size. The hot and cold
     * spots are re-enabled in the image only to read their current values, and only the value is
     * copied.
     */
    public void updateSpotsValues() {
        List<SketchSpot> spots = getSpots();
        for (SketchSpot spot : spots) {
            spot.updateValueOnPaletteChange();
        }
        List<SketchThermalArea> areas = getThermalAreas();
        for (SketchThermalArea area : areas) {
            area.updateValueOnPaletteChange(getPhoto().getWidth(), getPhoto().getHeight());
        }

        if (isHotSpotEnabled()) {
            IrMeasurementPoint ip = getIrWelsafenImage().changeSpotState(SketchSpot.HOTSPOT, true);
            mHotSpot.setValue(ip.getValue());
            mHotSpot.setSketch(Sketch.this);
        }
        if (isColdSpotEnabled()) {
            IrMeasurementPoint ip = getIrWelsafenImage().changeSpotState(SketchSpot.COLDSPOT, true);
            mColdSpot.setValue(ip.getValue());
            mColdSpot.setSketch(Sketch.this);
        }
    }

    /**
     * Stores the image's thumbnail path for the selected palette in the persisted thumbnail
     * column; the sketch must be saved for the change to last.
     */
    public void updateThumbnail() {
        thumbnail = getIrWelsafenImage().getThumbnailImageForPalette(getSelectedPalette());
    }

}
