/*
 * Holds a sketch vertex with float coordinates, stored by ORMLite in the "points" table, plus an
 * in-memory list of the lines touching it. SketchShape.getLines and SketchShape.copyTo fill that
 * list, and the lookups here walk it to find neighbouring lines.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import android.graphics.Point;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.thermal.dao.SketchPointDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass=SketchPointDao.class, tableName = "points")
public class SketchPoint implements Serializable {

	@DatabaseField(generatedId=true)
	private int id;
  @DatabaseField(columnName = "x")
	private float mX;
  @DatabaseField(columnName = "y")
	private float mY;
	@DatabaseField(foreign=true,foreignAutoRefresh=true)
	private SketchShape shape;
	/**
	 * Set only through setPointInShape, which SketchShape.getPoints calls for each loaded point.
	 */
	private boolean inShape = false;
	
	private List<SketchLine> mConnectedLines = new ArrayList<SketchLine>();

    public SketchPoint() {
    }

	public SketchPoint(float x, float y) {
		mX = x;
		mY = y;
	}

    /**
     * Connected lines and the shape are not copied; SketchShape.copyTo rebuilds the connected
     * lists.
     */
    public SketchPoint copyTo() {
        SketchPoint result = new SketchPoint();

        result.id = id;
        result.inShape = inShape;
        result.mX = mX;
        result.mY = mY;

        return result;
    }

    public List<SketchLine> getConnectedLines() {
		return mConnectedLines;
	}
	
	public SketchLine getFirstLine() {
		if (mConnectedLines.size() > 0) {
			return mConnectedLines.get(0);
		}
		return null;
	}
	
	public int getId() {
		return id;
	}
	
	public SketchLine getLineWherePointIsEnd() {
		for(int i = 0; i < mConnectedLines.size(); i++) {
			SketchLine line = mConnectedLines.get(i);
			// An identity test, so a separate object with the same id and coordinates does not
			// match.
			if (this == line.getEndPoint()) {
				return line;
			}
		}
		return null;
	}

	public SketchLine getLineWherePointIsStart() {
		for(int i = 0; i < mConnectedLines.size(); i++) {
			SketchLine line = mConnectedLines.get(i);
			if (this == line.getStartPoint()) {
				return line;
			}
		}
		return null;
	}

  public SketchLine getOtherLine(SketchLine line) {
    for (int i = 0; i < mConnectedLines.size(); i++) {
      // Returns the first connected line that is not the given one, or null when the list is empty
      // or holds only that line.
      if (!mConnectedLines.get(i).equals(line)) {
        return mConnectedLines.get(i);
      }
    }
    return null;
  }

	public Point getPoint() {
		// The casts truncate toward zero: (3.7, -2.5) becomes (3, -2).
		return new Point((int) getX(), (int) getY());
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
	
	public boolean isOpen() {
		// A point with fewer than two lines is open, so a point with no lines counts as open here
		// too.
		if (getConnectedLines().size() < 2) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPointInShape() {
		return inShape;
	}
	
	public void setPointInShape() {
		inShape = true;
	}
	
	public void setShape(SketchShape shape) {
		this.shape = shape;
	}
	
	public void updateBy(float x, float y) {
		mX += x;
		mY += y;
	}

	public void updateTo(float x, float y) {

		mX = x;
		mY = y;
	}

}
