/*
 * Models one sketched outline persisted in the "shapes" table. ORMLite loads its points and lines
 * eagerly into foreign collections, and getPoints and getLines turn these once into plain lists.
 * getLines calls getPoints itself, so each line ends up pointing at the same objects as the points
 * list, and is linked into its ends' connected-line lists. The closed, permanent and intersecting
 * flags decide isPolygon and isTemporaryClosed. ShapeMeasures, the diagonals and the selection
 * index live only in memory.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.thermal.dao.SketchShapeDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass= SketchShapeDao.class, tableName = "shapes")
public class SketchShape implements Serializable {

    /**
     * Starts at -1 until setHeight stores a value.
     */
    @DatabaseField(columnName = "height")
    float mHeight = -1;
    @DatabaseField(columnName = "closed")
    boolean mClosed = false;
    @DatabaseField(columnName = "permanent")
    boolean mPermanent = false;
    @DatabaseField(columnName = "initialMeasurement")
    boolean mInitialMeasurement = true;
    @DatabaseField(columnName = "linesIntersecting")
    boolean mLinesAreIntersecting = false;
    /**
     * mPoints and mLines are built lazily from the foreign collections or by copyTo, and are null
     * until then.
     */
    List<SketchPoint> mPoints;
    List<SketchLine> mLines;
    /**
     * Set through setDiagonals or by copyTo; clear resets it to null.
     */
    List<SketchLine> mDiagonals;

    public class ShapeMeasures implements Serializable {
        float mArea;
        float mLateralArrea;
        float mPerimeter;
        float mVolume;

        public float getArea() {
            return mArea;
        }

        public float getLateralArrea() {
            return mLateralArrea;
        }

        public float getPerimeter() {
            return mPerimeter;
        }

        public float getVolume() {
            return mVolume;
        }

        public void setArea(float mArea) {
            this.mArea = mArea;
        }

        public void setLateralArrea(float mLateralArrea) {
            this.mLateralArrea = mLateralArrea;
        }

        public void setPerimeter(float mPerimeter) {
            this.mPerimeter = mPerimeter;
        }

        public void setVolume(float mVolume) {
            this.mVolume = mVolume;
        }
    }

    /**
     * Marked transient, so Java serialization of a shape skips the owning sketch.
     */
    @DatabaseField(foreign = true)
    transient Sketch mSketch;

    @DatabaseField(generatedId = true)
    int id;

    @ForeignCollectionField(eager = true)
    ForeignCollection<SketchPoint> points;

    @ForeignCollectionField(eager = true)
    ForeignCollection<SketchLine> lines;

    ShapeMeasures mShapeMeasures = new ShapeMeasures();

    private boolean mMeasured = false;
    private boolean mStoredDiagonalsLoaded = false;
    /**
     * Starts at -1, which no list index equals.
     */
    private int mSelectedDiagonalIndex = -1;

	public SketchShape() {

	}

	/**
	 * mLines and mPoints must already be built, since they are cleared without a null check. The
	 * height, measures, measured flag and diagonal selection are kept.
	 */
	public void clear() {
		mPermanent = false;
		mLinesAreIntersecting = false;
		mClosed = false;
		mInitialMeasurement = true;
		mLines.clear();
		mPoints.clear();
		if (mDiagonals != null) {
			mDiagonals.clear();
			mDiagonals = null;
		}
	}

	public SketchShape copyTo() {
		// copies points, lines and diagonals, too
		SketchShape result = new SketchShape();
		result.id = id;
		result.mClosed = mClosed;
		result.mHeight = mHeight;
		result.mInitialMeasurement = mInitialMeasurement;
		result.mStoredDiagonalsLoaded = mStoredDiagonalsLoaded;
		result.mPermanent = mPermanent;
		result.mLinesAreIntersecting = mLinesAreIntersecting;
		result.mSelectedDiagonalIndex = mSelectedDiagonalIndex;
		result.mMeasured = mMeasured;
		result.mShapeMeasures.setArea(mShapeMeasures.getArea());
		result.mShapeMeasures.setLateralArrea(mShapeMeasures.getLateralArrea());
		result.mShapeMeasures.setPerimeter(mShapeMeasures.getPerimeter());
		result.mShapeMeasures.setVolume(mShapeMeasures.getVolume());

		// The lists are copied only when both exist. Otherwise the copy's lists stay null, and
		// since the foreign collections are not copied either, its getLines and getPoints later
		// build empty lists.
		if (mLines != null && mPoints != null) {
			result.mLines = new ArrayList<>();
			result.mPoints = new ArrayList<>();

			for (int i = 0; i < mPoints.size(); i++) {
				SketchPoint point = mPoints.get(i);
				// Copies are added in the same order, so index i in mPoints and in result.mPoints
				// names the same vertex, which the line loops below rely on.
				SketchPoint newPoint = point.copyTo();
				result.mPoints.add(newPoint);
			}

			for (int i = 0; i < mLines.size(); i++) {
				SketchLine line = mLines.get(i);
				SketchLine newLine = line.copyTo();
				// indexOf uses identity, so every line end must be in mPoints; otherwise the -1 it
				// returns makes get throw IndexOutOfBoundsException.
				int startIndex = mPoints.indexOf(line.getStartPoint());
				int endIndex = mPoints.indexOf(line.getEndPoint());

				newLine.setStartPoint(result.mPoints.get(startIndex));
				newLine.setEndPoint(result.mPoints.get(endIndex));

				result.mLines.add(newLine);
			}

			if (mDiagonals != null) {

				result.mDiagonals = new ArrayList<>();

				for (int i = 0; i < mDiagonals.size(); i++) {
					SketchLine line = mDiagonals.get(i);
					SketchLine newLine = line.copyTo();
					// Diagonal ends follow the same rule: they must be points of this shape.
					int startIndex = mPoints.indexOf(line.getStartPoint());
					int endIndex = mPoints.indexOf(line.getEndPoint());

					newLine.setStartPoint(result.mPoints.get(startIndex));
					newLine.setEndPoint(result.mPoints.get(endIndex));

					result.mDiagonals.add(newLine);
				}
			}

			// generate connected lines
			for (int i = 0; i < mPoints.size(); i++) {
				SketchPoint point = mPoints.get(i);
				SketchPoint newPoint = result.mPoints.get(i);
				for (int j = 0; j < point.getConnectedLines().size(); j++) {
					SketchLine connectedLine = point.getConnectedLines().get(j);
					// Only lines in mLines are relinked; a connected diagonal has no index there
					// and is skipped.
					int index = mLines.indexOf(connectedLine);
					if (index != -1) {
						// result.getLines returns result.mLines because that list is already
						// non-null, so no foreign-collection rebuild happens.
						newPoint.getConnectedLines().add(result.getLines().get(index));
					}
				}
			}
		}

		return result;
	}

	public List<SketchLine> getDiagonals() {
		return mDiagonals;
	}

	public float getHeight() {
		return mHeight;
	}

	public int getId() {
		return id;
	}

	public boolean getInitialmeasurement() {
		return mInitialMeasurement;
	}

	public ForeignCollection<SketchLine> getLineCollection() {
		return lines;
	}

	/**
	 * Built only once. Each line is also added to both endpoints' connected lists, and lines
	 * missing an end are kept but not connected. ORMLite may load a line's ends as objects of
	 * their own, so the ends are taken from the points list by id.
	 */
	public List<SketchLine> getLines() {
		if (mLines == null) {
			mLines = new ArrayList<>();
			// With no loaded collection, as on a shape built in memory, the list simply stays
			// empty.
			if(lines != null) {
				for (SketchLine line : lines) {
					mLines.add(line);
					if (line.getStartPoint() != null && line.getEndPoint() != null) {
						// pointInShape calls getPoints, which builds the points list first if
						// needed.
						line.setStartPoint(pointInShape(line.getStartPoint()));
						line.setEndPoint(pointInShape(line.getEndPoint()));
						line.getStartPoint().getConnectedLines().add(line);
						line.getEndPoint().getConnectedLines().add(line);
					}
                }
			}
		}
		return mLines;
	}

	public ForeignCollection<SketchPoint> getPointCollection() {
		return points;
	}

	/**
	 * The point of the points list with the id of point, or point itself when none has it.
	 */
	private SketchPoint pointInShape(SketchPoint point) {
		// A linear search on each call, so building the lines costs about lines times points
		// comparisons.
		for (SketchPoint shapePoint : getPoints()) {
			if (shapePoint.getId() == point.getId()) {
				return shapePoint;
			}
		}
		return point;
	}

	public List<SketchPoint> getPoints() {
		if (mPoints == null) {
			mPoints = new ArrayList<>();
			if(points != null) {
				for (SketchPoint point : points) {
					// Marks each loaded point as belonging to a shape; points added to the list
					// later are not marked here.
					point.setPointInShape();
					mPoints.add(point);
				}
			}
		}
		return mPoints;
	}

	public int getSelectedDiagonalIndex() {
		return mSelectedDiagonalIndex;
	}

	public ShapeMeasures getShapeMeasures() {
		return mShapeMeasures;
	}

	public Sketch getSketch() {
		return mSketch;
	}

	public boolean isClosed() {
		return mClosed;
	}

	public boolean isInitialMeasurement() {
		return mInitialMeasurement;
	}

	public boolean isLinesAreIntersecting() {
		return mLinesAreIntersecting;
	}

	public boolean isMeasured() {
		return mMeasured;
	}

	public boolean isPolygon() {
		// A shape closed by setShapeClosed is a polygon unless its lines were flagged as
		// intersecting.
		if (mClosed && mPermanent && !mLinesAreIntersecting) {
			return true;
		}
		return false;
	}

	public boolean isStoredDiagonalsLoaded() {
		return mStoredDiagonalsLoaded;
	}

	public boolean isTemporaryClosed() {
		// Closed but not permanent, as after setClosed(true) without setPermanent.
		if (mClosed && !mPermanent) {
			return true;
		}

		return false;
	}

	public void setClosed(boolean closed) {
		mClosed = closed;
	}

	public void setDiagonals(List<SketchLine> diagonals) {
		mDiagonals = diagonals;
	}

	public void setHeight(float height) {
		mHeight = height;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInitialMeasurement(boolean initialMeasurement) {
		mInitialMeasurement = initialMeasurement;
	}

	public void setLinesAreIntersecting(boolean linesAreIntersecting) {
		mLinesAreIntersecting = linesAreIntersecting;
	}

	public void setMeasured(boolean isMeasured) {
		mMeasured = isMeasured;
	}

	public void setPermanent(boolean permanent) {
		mPermanent = permanent;
	}

	public void setSelectedDiagonalIndex(int selectedDiagonalIndex) {
		mSelectedDiagonalIndex = selectedDiagonalIndex;
	}

	public void setShapeClosed() {
		mClosed = true;
		mPermanent = true;
	}

	public void setSketch(Sketch sketch) {
		mSketch = sketch;
	}

	public void setStoredDiagonalsLoaded(boolean storedDiagonalsLoaded) {
		mStoredDiagonalsLoaded = storedDiagonalsLoaded;
	}
}
