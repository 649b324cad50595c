/*
 * Opens the sample database SketchDBSample.sqlite at a fixed absolute path, version 73. On
 * construction, if that file is absent, an empty database is created and then overwritten with the
 * bundled asset of the same name. The tables and rows therefore come entirely from the asset, and
 * onCreate and onUpgrade do nothing.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SampleDatabaseHelper extends OrmLiteSqliteOpenHelper {
    Context context;

    public SampleDatabaseHelper(Context context) {
        super(context, "/data/data/com.welsafen.softwaresolutions.ridgidsketch/databases/SketchDBSample.sqlite", null, 73);
        this.context = context;
        // Only file existence is checked, so once the file is copied a newer asset never replaces
        // it.
        if (!sampleDatabaseExists()) {
            //By calling this method an empty database will be created into the default system path of your application so we can overwrite that database with our database.
            this.getReadableDatabase();
            copySampleDatabaseFromAssets(this.context);
            //Important! - close the database
            this.getReadableDatabase().close();
        }
    }

    private void copySampleDatabaseFromAssets(Context context) {
        try {

            InputStream myInput = context.getAssets().open("SketchDBSample.sqlite");

            String databasePath = "/data/data/com.welsafen.softwaresolutions.ridgidsketch/databases/SketchDBSample.sqlite";

            OutputStream myOutput = new FileOutputStream(databasePath);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean sampleDatabaseExists() {
        return new File("/data/data/com.welsafen.softwaresolutions.ridgidsketch/databases/SketchDBSample.sqlite").exists();
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
