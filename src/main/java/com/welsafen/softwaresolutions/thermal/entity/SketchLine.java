/*
 * Represents one edge of a sketched shape: two SketchPoint ends, a type, a colour, a label and a
 * measured length, persisted through ORMLite in the "lines" table. SketchShape.getLines links each
 * line into its ends' connected-line lists. getOpenPoint, setOpenPoint and the other-point helpers
 * read those lists and identities to walk and rewire a chain of lines. Fields without
 * @DatabaseField live only in memory and are lost when the row is reloaded: the cached angle and
 * length, the virtual and diagonal flags and the label path.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import android.graphics.Path;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.thermal.dao.SketchLineDao;

import java.io.Serializable;

@DatabaseTable(daoClass = SketchLineDao.class, tableName = SketchLine.TABLE_SKETCH_LINE)
public class SketchLine implements Serializable {
    public static final String TABLE_SKETCH_LINE = "lines";

    public static final String COLUMN_LINE_TYPE = "linetype";
    /**
     * cachedAngled and cachedDimmension are plain holders that callers fill through the setters;
     * nothing here computes them.
     */
    private double cachedAngled;
    private float cachedDimmension;

    /**
     * Values for mLineType; the column holds the plain int.
     */
    public static class SketchLineType {
        public final static int NORMAL = 0;
        public final static int TAPE_REFERENCE = 1;
        public final static int TAPE_MEASUREMENT = 2;
    }

    @DatabaseField(columnName = "color")
    private int color;
    @DatabaseField(generatedId = true)
    private int id;

    /*
     * Shape this line belongs to
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SketchShape shape;
    @DatabaseField(columnName = "linetype")
    private int mLineType;

    /**
     * description for the line
     */
    @DatabaseField(columnName = "description")
    private String mDescription = "";

    /**
     * Label of the line
     */
    @DatabaseField(columnName = "title")
    private String mTitle = "";

    /**
     * -1 is below the isMeasured threshold, so a new line reads as unmeasured.
     */
    @DatabaseField(columnName = "measurement")
    private float measurement = -1;

    @DatabaseField
    private boolean labelToLeft = true;

    private boolean virtualMeasured = false;
    private boolean compatibleDiagonal = true;
    /**
     * Marked transient, so Java deserialization leaves it null; getLabelPath recreates it on
     * demand.
     */
    private transient Path mLabelPath = new Path();

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SketchPoint mStartPoint;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SketchPoint mEndPoint;

    private boolean diagonal;


    public SketchLine() {

    }

    public SketchLine(SketchPoint startPoint, SketchPoint endPoint) {
        mStartPoint = startPoint;
        mEndPoint = endPoint;
    }

    /**
     * Copies values only: the endpoints, shape, cached values and label path are left unset, and
     * SketchShape.copyTo attaches the copied points afterwards. The copy keeps the id, so it maps
     * to the same database row.
     */
    public SketchLine copyTo() {
        SketchLine result = new SketchLine();

        result.color = color;
        result.id = id;
        result.labelToLeft = labelToLeft;
        result.mDescription = mDescription;
        result.measurement = measurement;
        result.mTitle = mTitle;
        result.diagonal = diagonal;
        result.compatibleDiagonal = compatibleDiagonal;
        result.virtualMeasured = virtualMeasured;
        result.mLineType = mLineType;

        return result;
    }

    public double getCachedAngled() {
        return cachedAngled;
    }

    public float getCachedDimmension() {
        return cachedDimmension;
    }

    public int getColor() {
        return color;
    }

    public String getDescription() {
        return mDescription;
    }

    public SketchPoint getEndPoint() {
        return mEndPoint;
    }

    public int getId() {
        return id;
    }

    public Path getLabelPath() {
        if (mLabelPath == null) {
            mLabelPath = new Path();
        }
        return mLabelPath;
    }

    public int getLineType() {
        return mLineType;
    }

    public float getMeasurement() {
        return measurement;
    }

    /**
     * An end qualifies only with exactly one connected line, so an end with no lines yet is not
     * returned. When both ends qualify the start wins, and null means neither does.
     */
    public SketchPoint getOpenPoint() {
        SketchPoint result = null;
        if (mStartPoint.getConnectedLines().size() == 1) {
            result = mStartPoint;
        } else if (mEndPoint.getConnectedLines().size() == 1) {
            result = mEndPoint;
        }
        return result;
    }

    public SketchPoint getOtherPoint(SketchPoint point) {

        // SketchPoint does not override equals, so this compares identity. Any point that is not
        // the start, even one on neither end, yields the start.
        if (mStartPoint.equals(point)) {
            return mEndPoint;
        } else {
            return mStartPoint;
        }
    }

    public SketchShape getShape() {
        return shape;
    }

    public SketchPoint getStartPoint() {
        return mStartPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public float getVectorDirection() {
        // Returns the slope dy/dx in float: (0,0) to (2,4) gives 2. A vertical line gives an
        // infinity and coinciding ends give NaN, not an exception.
        return ((getEndPoint().getY() - getStartPoint().getY()) / (getEndPoint().getX() - getStartPoint().getX()));
    }

    public boolean isCompatibleDiagonal() {
        return compatibleDiagonal;
    }

    public boolean isDiagonal() {

        return diagonal;
    }

    public boolean isLabelToTheLeft() {
        return labelToLeft;
    }

    public boolean isMeasured() {
        // A virtual measurement counts as unmeasured even when positive, and so do 0 and the
        // default -1.
        return (measurement > 0 && !virtualMeasured);
    }

    public boolean isPositive() {

        float dx = (getEndPoint().getX() - getStartPoint().getX());
        // A vertical line (dx 0) counts as positive; the final return false is reached only when
        // dx is NaN.
        if (dx > 0.0f) {

            return true;
        } else if (dx < 0.0f) {

            return false;
        } else if (dx == 0.0f) {

            return true;
        }

        return false;
    }

    public boolean isVirtualMeasured() {
        return virtualMeasured;
    }

    public void setCachedAngled(double cachedAngled) {
        this.cachedAngled = cachedAngled;
    }

    public void setCachedDimmension(float cachedDimmension) {
        this.cachedDimmension = cachedDimmension;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCompatibleDiagonal(boolean compatibleDiagonal) {
        this.compatibleDiagonal = compatibleDiagonal;
    }

    // set the current point on one of the line
    public void setCurrentPoint(SketchPoint current, SketchPoint open) {
        // Replaces whichever end is current; if current is neither end, the end point is replaced.
        if (current.equals(mStartPoint)) {
            mStartPoint = open;
        } else {
            mEndPoint = open;
        }
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDiagonal(boolean isDiagonal) {
        this.diagonal = isDiagonal;
    }

    public void setEndPoint(SketchPoint endPoint) {
        mEndPoint = endPoint;

    }

    public void setLabelToLeft(boolean labelToLeft) {
        this.labelToLeft = labelToLeft;
    }

    public void setLineType(int newType) {
        mLineType = newType;
    }

    public void setMeasurement(float measurement) {
        this.measurement = measurement;
    }

    public void setOpenPoint(SketchPoint open) {
        // Matches getOpenPoint: the start wins when both ends are open, so only one end is
        // replaced.
        if (mStartPoint.getConnectedLines().size() == 1) {
            mStartPoint = open;
        } else if (mEndPoint.getConnectedLines().size() == 1) {
            mEndPoint = open;
        }
    }

    // replace the point opposite to the given one
    public void setOtherPoint(SketchPoint point, SketchPoint newPoint) {
        // If point is not the start, the start is replaced, even when point matches neither end.
        if (point.equals(mStartPoint)) {
            mEndPoint = newPoint;
        } else {
            mStartPoint = newPoint;
        }
    }

    public void setShape(SketchShape shape) {
        this.shape = shape;
    }

    public void setStartPoint(SketchPoint mStartPoint) {
        this.mStartPoint = mStartPoint;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setVirtualMeasured(boolean virtualMeasured) {
        this.virtualMeasured = virtualMeasured;
    }
}
