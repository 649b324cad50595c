/*
 * Owns the app's main SQLite database, SketchDB.sqlite at schema version 76, through one shared
 * ORMLite helper, and hands out DAOs for the sketch entities that are built on first request.
 * getInstance stores the latest Context in a static field, and onCreate later passes that context
 * to SketchBookDAL when it seeds a default sketch book after creating all eight tables.
 * createBackup and restoreFromBackup copy the database file byte for byte to and from
 * SketchDB_backup.sqlite in DATABASES_PATH. A restore closes this helper and clears the singleton,
 * so the next getInstance opens the restored file.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ReferenceObjectCache;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welsafen.softwaresolutions.thermal.entity.PhotoOverlayDimensionPlan;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchBook;
import com.welsafen.softwaresolutions.thermal.entity.SketchDiagonal;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.entity.SketchShape;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_MIGRATION_STARTED = "DATABASE_MIGRATION_STARTED";
    public static final String DATABASE_MIGRATION_COMPLETED = "DATABASE_MIGRATION_COMPLETED";
    public static final String DATABASES_PATH = "/data/data/com.welsafen.softwaresolutions.ridgidsketch/databases/";
    /**
     * ORMLite soft-reference object cache: the garbage collector may drop cached entities when
     * memory runs low, so an object cannot be assumed to stay cached.
     */
    public static ReferenceObjectCache SketchObjectCache = ReferenceObjectCache.makeSoftCache();
    public final String TAG = DatabaseHelper.class.getSimpleName();
    private static DatabaseHelper instance = null;
    /**
     * Monitor for the double-checked creation in getInstance; it guards construction only, not
     * later use of the helper.
     */
    private static Object lock = new Object();
    /**
     * Replaced on every getInstance call, even when the helper already exists, so onCreate seeds
     * data with whichever context asked most recently.
     */
    private static Context context;
    /**
     * Each DAO field starts null and is filled on first request; if the lookup fails it stays
     * null, the getter returns null, and the next call tries again.
     */
    private SketchBookDao sketchBookDao = null;
    private SketchDao sketchDao = null;
    private SketchShapeDao sketchShapeDao = null;
    private SketchLineDao sketchLineDao = null;
    private SketchPointDao sketchPointDao = null;
    private SketchNoteDao sketchNoteDao = null;

    private DatabaseHelper(Context context) {
        // The file name and version decide which database Android opens; a null cursor factory
        // means the default cursors are used.
        super(context, "SketchDB.sqlite", null, 76);
    }

    public static DatabaseHelper getInstance(Context context) {
        DatabaseHelper.context = context;
        // The outer check skips locking once the helper exists; the inner check stops a second
        // helper being built when two threads pass the outer check together.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }

    public void createBackup() throws IOException {
        // getWritableDatabase opens the database, creating it on first use, so its file path is
        // known before copying.
        String originDataBasePath = getWritableDatabase().getPath();
        String destinationDataBasePath = DATABASES_PATH + "SketchDB_backup.sqlite";

        InputStream inputStream = new FileInputStream(originDataBasePath);
        OutputStream outputStream = new FileOutputStream(destinationDataBasePath);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of file, which ends the loop, and each pass writes only the bytes
        // read; a 2348-byte file goes out as 1024, 1024, then 300.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    public Dao<SketchBook, Integer> getSketchBookDao() {
        if (null == this.sketchBookDao) {
            try {
                this.sketchBookDao = getDao(SketchBook.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return this.sketchBookDao;
    }

    public Dao<Sketch, Integer> getSketchDao() {
        if (null == this.sketchDao) {
            try {
                this.sketchDao = getDao(Sketch.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return this.sketchDao;
    }

    public Dao<SketchLine, Integer> getSketchLineDao() {
        if (null == this.sketchLineDao) {
            try {
                this.sketchLineDao = getDao(SketchLine.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return this.sketchLineDao;
    }

    /**
     * Backs the SketchSpot table; on SQLException nothing is printed and null is returned.
     */
    public Dao<SketchSpot, Integer> getSketchNoteDao() {
        if (null == this.sketchNoteDao) {
            try {
                this.sketchNoteDao = getDao(SketchSpot.class);
            } catch (SQLException e) {

            }
        }
        return this.sketchNoteDao;
    }

    public Dao<SketchPoint, Integer> getSketchPointDao() {
        if (null == this.sketchPointDao) {
            try {
                this.sketchPointDao = getDao(SketchPoint.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return this.sketchPointDao;
    }

    public Dao<SketchShape, Integer> getSketchShapeDao() {
        if (null == this.sketchShapeDao) {
            try {
                this.sketchShapeDao = getDao(SketchShape.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return this.sketchShapeDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Runs once, when Android first creates the database file; tables for all eight entity
        // classes exist before the default sketch book is written, since seeding needs the
        // SketchBook and Sketch tables.
        try {
            TableUtils.createTable(connectionSource, SketchBook.class);
            TableUtils.createTable(connectionSource, Sketch.class);
            TableUtils.createTable(connectionSource, SketchShape.class);
            TableUtils.createTable(connectionSource, SketchLine.class);
            TableUtils.createTable(connectionSource, SketchPoint.class);
            TableUtils.createTable(connectionSource, SketchSpot.class);
            TableUtils.createTable(connectionSource, SketchDiagonal.class);
            TableUtils.createTable(connectionSource, PhotoOverlayDimensionPlan.class);

            // Seeding goes through SketchBookDAL, which reaches this helper again through
            // getInstance and the static context.
            SketchBookDAL.getInstance(context).generateDefaultSketchBook();
        } catch (android.database.SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty, so an existing database keeps its tables unchanged whatever the old and new version
     * numbers are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Overwrites the database's own file with the backup copy. It throws FileNotFoundException
     * when no backup has been made. The database is closed first, and the next getInstance opens
     * the restored file with a new helper.
     */
    public void restoreFromBackup() throws IOException {
        String originDataBasePath = DATABASES_PATH + "SketchDB_backup.sqlite";

        // The backup is opened before the database is closed, so a missing backup throws while the
        // helper and singleton are still intact.
        InputStream inputStream = new FileInputStream(originDataBasePath);
        // The path must be read before close(), because calling getWritableDatabase afterwards
        // would reopen the database.
        String destinationDataBasePath = getWritableDatabase().getPath();
        close();
        // Clearing the singleton makes the next getInstance build a fresh helper on the restored
        // file.
        instance = null;
        OutputStream outputStream = new FileOutputStream(destinationDataBasePath);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }
}
