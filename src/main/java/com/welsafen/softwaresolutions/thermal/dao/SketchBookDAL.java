/*
 * Singleton access layer for sketch books, built on DatabaseHelper's SketchBook DAO and on
 * SketchDAL for the sketches each book holds. The context stored by the latest getInstance call
 * serves every database and resource lookup. Database errors are printed and swallowed, so queries
 * then return null and writes simply do not happen.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;

import java.sql.SQLException;
import java.util.List;

public class SketchBookDAL {
    private static SketchBookDAL instance;
    private static Object lock = new Object();
    private static Context context;

    private SketchBookDAL() {
    }

    public static SketchBookDAL getInstance(Context context) {
        SketchBookDAL.context = context;

        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new SketchBookDAL();
            }
        }
        return instance;
    }

    /**
     * Deletes the book's sketches through SketchDAL but keeps the book row itself, unlike
     * deleteSketchBook.
     */
    public void deleteDefaultSketchBook(SketchBook sketchBook) {
        List<Sketch> sketches = sketchBook.getSketches();
        for (Sketch sketch : sketches) {
            try {
                SketchDAL.getInstance(context).delete(sketch);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sketches go first, then the book; a failed sketch deletion is printed and the loop moves on,
     * so the book is deleted even when some sketches remain.
     */
    public void deleteSketchBook(SketchBook sketchBook) {
        List<Sketch> sketches = sketchBook.getSketches();
        for (Sketch sketch : sketches) {
            try {
                SketchDAL.getInstance(context).delete(sketch);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        try {
            DatabaseHelper.getInstance(context).getSketchBookDao().delete(sketchBook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a new book titled from a string resource, then links every sketch that has no book to
     * it and saves each one; the book is saved before any sketch is linked.
     */
    public void generateDefaultSketchBook() {
        SketchBook sketchBook = new SketchBook();

        sketchBook.setDateCreated(System.currentTimeMillis());
        sketchBook.setTitle(context.getResources().getString(R.string.default_project_universal_language));
        save(sketchBook);

        List<Sketch> sketches = SketchDAL.getInstance(context).getUnAssignedSketches();
        if (null != sketches) {
            for (Sketch sketch : sketches) {
                sketch.setSketchBook(sketchBook);
                try {
                    SketchDAL.getInstance(context).save(sketch);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<SketchBook> getAllOrderedByDateCreatedDescending() {
        List<SketchBook> sketchBooks = null;
        try {
            // Newest first by the dateCreated column; returns null, not an empty list, when the
            // query fails.
            sketchBooks = DatabaseHelper.getInstance(context).getSketchBookDao().queryBuilder().orderBy("dateCreated", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sketchBooks;
    }

    public SketchBook getById(int id) {
        SketchBook sketchBook = null;
        try {
            sketchBook = DatabaseHelper.getInstance(context).getSketchBookDao().queryBuilder().where().eq("mId", id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sketchBook;
    }

    /**
     * When several books share a title, only the first row the query returns is given; null when
     * none match.
     */
    public SketchBook getByTitle(String title) {
        SketchBook sketchBook = null;
        try {
            sketchBook = DatabaseHelper.getInstance(context).getSketchBookDao().queryBuilder().where().eq("title", title).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sketchBook;
    }

    /**
     * createOrUpdate inserts a book whose id has no row yet and updates one that already exists.
     */
    public void save(SketchBook sketchBook) {
        try {
            DatabaseHelper.getInstance(context).getSketchBookDao().createOrUpdate(sketchBook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
