/*
 * Stores one diagonal measurement per row of the "diagonals" table. The row is tied to a sketch by
 * a plain integer id rather than an ORMLite foreign object, so loading a row never pulls in the
 * sketch.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SketchDiagonal.TABLE_NAME)
public class SketchDiagonal implements Serializable {

    public final static String TABLE_NAME = "diagonals";
    public final static String COLUMN_DIMMENSION = "dimmension";
    public final static String COLUMN_SKETCH_ID = "sketchId";


    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_SKETCH_ID )
    private int sketchId;

    /**
     * The Java field is named measurement, but queries must use the COLUMN_DIMMENSION spelling.
     */
    @DatabaseField(columnName = COLUMN_DIMMENSION )
    private double measurement;

    public double getMeasurement() {
        return measurement;
    }

    public int getSketchId() {
        return sketchId;
    }

    public void setMeasurement(double measurement) {
        this.measurement = measurement;
    }

    public void setSketchId(int sketchId) {
        this.sketchId = sketchId;
    }
}
