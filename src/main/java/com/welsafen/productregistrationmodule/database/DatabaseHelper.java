/*
 * Opens the module's SQLite file through ORMLite and creates the product and connection tables the
 * first time the file is made. getInstance keeps one helper for the whole process. It builds that
 * helper on the application context when there is one, so the static field holds no activity.
 */
package com.welsafen.productregistrationmodule.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welsafen.productregistrationmodule.models.ConnectionInfo;
import com.welsafen.productregistrationmodule.models.ProductInfo;

import java.sql.SQLException;

/**
 * Process-wide ORMLite helper for the module's own database (products and their connections),
 * apart from the app's database.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "ProductRegistration.sqlite";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls get the same helper whatever
            // context they pass.
            instance = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ProductInfo.class);
            TableUtils.createTable(connectionSource, ConnectionInfo.class);
        } catch (SQLException e) {
            Log.e(TAG, "onCreate: could not create the tables", e);
            // Rethrowing makes opening the database fail instead of going on without the tables
            // that every later query needs.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
