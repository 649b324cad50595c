/*
 * Reads the bundled sample database and copies its contents into the main database. The
 * constructor builds a SampleDatabaseHelper, which puts the sample file in place on first use, and
 * then the app component injects fields. export takes the first sample sketch book, saves it as a
 * main-database book dated now, and moves every sample sketch into it. Along the way it copies any
 * overlay photo from the app's assets to external storage and points the sketch at the copy.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import android.content.Context;
import android.os.Environment;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SampleDatabaseDAL {
    @Inject
    SharedPrefsManager sharedPrefsManager;
    SampleDatabaseHelper sampleDatabaseHelper;
    Context context;


    public SampleDatabaseDAL(Context context) {
        this.context = context;

        sampleDatabaseHelper = new SampleDatabaseHelper(this.context);
        WelsafenSketchApplication.component().inject(this);
    }

    public void export() {
        // Only the first sample sketch book is used; an empty sample table makes get(0) throw
        // IndexOutOfBoundsException.
        SketchBook sketchBook = getSketchbooks().get(0);
        sketchBook.setId(-1);
        sketchBook.setDateCreated(System.currentTimeMillis());

        SketchBookDAL.getInstance(context).save(sketchBook);

        List<Sketch> sketches = getSketches();
        // Every sample sketch is attached to this one book, whichever sample book it came from.
        for (Sketch sketch : sketches) {
            try {
                //copy photos from assets to external storage
                if (sketch.isPhotoOverlay()) {
                    // The target is the app's external pictures directory plus the asset-relative
                    // photo path, so an asset under a subfolder needs that subfolder to exist
                    // before the file can be written.
                    File photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + sketch.getPhotoPath());
                    try {
                        InputStream inputStream = context.getAssets().open(sketch.getPhotoPath());
                        // The buffer is sized from available() and filled by a single read call.
                        int size = inputStream.available();
                        byte[] buffer = new byte[size];
                        inputStream.read(buffer);
                        inputStream.close();

                        FileOutputStream fileOutputStream = new FileOutputStream(photo);
                        fileOutputStream.write(buffer);
                        fileOutputStream.close();

                        sketch.setPhotoPath(photo.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sketch.setSketchBook(sketchBook);
                SketchDAL.getInstance(context).save(sketch);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each query returns every row of its table, or an empty list rather than null when the query
     * fails.
     */
    public List<SketchLine> getLines() {
        try {
            return sampleDatabaseHelper.getDao(SketchLine.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<SketchSpot> getNotes() {
        try {
            return sampleDatabaseHelper.getDao(SketchSpot.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<SketchPoint> getPoints() {
        try {
            return sampleDatabaseHelper.getDao(SketchPoint.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<SketchShape> getShapes() {
        try {
            return sampleDatabaseHelper.getDao(SketchShape.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    public List<SketchBook> getSketchbooks() {
        try {
            return sampleDatabaseHelper.getDao(SketchBook.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<Sketch> getSketches() {
        try {
            return sampleDatabaseHelper.getDao(Sketch.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
