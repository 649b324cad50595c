/*
 * Exposes app data to other apps through a content provider. onCreate opens a writable database
 * from the shared helper, and query reads recent rows from the sketches table. openFile cuts a
 * path out of the URI and hands it to resolveInsideDataDir, which rejects anything outside the
 * app's data directory before a descriptor is opened.
 */
package com.welsafen.softwaresolutions.thermal.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsafen.softwaresolutions.thermal.dao.DatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ThermalImagesProvider extends ContentProvider {

    private SQLiteDatabase database;
    Context context;
    public final static String TAG = "ThermalImagesProvider";

    public ThermalImagesProvider() {
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        database =DatabaseHelper.getInstance(context).getWritableDatabase();
        // Returning false when the helper gives no database tells the platform that the provider
        // failed to start.
        return database != null;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        Log.e(TAG, "openFile: " + uri.toString());
        String fileUrl =  uri.toString().substring(uri.toString().indexOf("data"),uri.toString().length());
        int accessModeInt =
                ParcelFileDescriptor.parseMode(mode);
        File file = resolveInsideDataDir(fileUrl);
        return ParcelFileDescriptor.open(file, accessModeInt);
    }

    private File resolveInsideDataDir(String fileUrl) throws FileNotFoundException {
        try {
            File base = new File(context.getApplicationInfo().dataDir).getCanonicalFile();
            File file = new File(fileUrl).getCanonicalFile();
            // Both paths are canonical, so ".." segments and symbolic links are resolved before
            // the comparison. Appending the separator rejects the data directory itself and
            // sibling directories whose names merely begin with the same text.
            if (!file.getPath().startsWith(base.getPath() + File.separator)) {
                throw new FileNotFoundException(fileUrl);
            }
            return file;
        } catch (IOException e) {
            // Canonicalization failures become FileNotFoundException, the only checked exception
            // openFile declares.
            throw new FileNotFoundException(fileUrl);
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Log.e(TAG, "query: " + uri.toString());
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("sketches");
        // The URI only sets the notification target. Rows always come from sketches, newest
        // modifiedDate first and capped at 5, with the caller's projection and selection passed
        // through.
        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, "modifiedDate DESC","5");

        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
