/*
 * Maps a sketch book row in the "books" table through ORMLite: a generated id, a title, a
 * description and a creation time as a long. The book's Sketch rows are reached through a lazily
 * loaded foreign collection. The column-name constants let queries elsewhere refer to the same
 * columns the annotations declare.
 */
package com.welsafen.softwaresolutions.thermal.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.thermal.dao.SketchBookDao;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(daoClass = SketchBookDao.class, tableName = SketchBook.TABLE_NAME)
public class SketchBook implements Serializable {

    public final static String TABLE_NAME = "books";

    /**
     * ORMLite names the generated id column after the field when no columnName is given, so this
     * constant has to equal the field name.
     */
    public final static String COLUMN_ID = "mId";

    public final static String COLUMN_TITLE = "title";

    public final static String COLUMN_DATE_CREATED = "dateCreated";

    @DatabaseField(generatedId = true)
    private int mId;

    /**
     * title of book
     */
    @DatabaseField(columnName = COLUMN_TITLE )
    public String mTitle;

    /**
     * description for the sketch book
     */
    @DatabaseField(columnName = "description")
    public String mDescription;
    /*
     * date of books creation
     */
    @DatabaseField(columnName = COLUMN_DATE_CREATED)
    private long mDateCreated;

    /**
     * Lazy, so iterating it runs a query instead of reading rows loaded with the book.
     */
    @ForeignCollectionField(eager = false)
    ForeignCollection<Sketch> mSketches;

    public long getDateCreated() {
        return mDateCreated;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    /**
     * Copies the current rows into a new list that callers can index and keep. mSketches must
     * already have been set by ORMLite or by setSketches, or the copy fails.
     */
    public ArrayList<Sketch> getSketches() {
        return new ArrayList<>(mSketches);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDateCreated(long mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setSketches(ForeignCollection<Sketch> mSketches) {
        this.mSketches = mSketches;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

}
