/*
 * Stand-in for the content provider of the companion "Link" app (com.welsafen.softwaresolutions.link),
 * another program that these machines lack. It answers QueryLinkProductRegistrationsManager's queries
 * from the rows it was given through insert(): registrations (productId, serialNumber), the user's
 * login state (isLoggedIn, one row, replaced on insert) and the supported product ids (productId).
 * Register it where needed, e.g. Robolectric.setupContentProvider(LinkProductRegistrationsProvider.class,
 * QueryLinkProductRegistrationsManager.LINK_AUTHORITY).
 */
package com.welsafen.softwaresolutions.link;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkProductRegistrationsProvider extends ContentProvider {
    private static final Map<String, String[]> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("registrations", new String[]{"productId", "serialNumber"});
        COLUMNS.put("user", new String[]{"isLoggedIn"});
        COLUMNS.put("supportedProducts", new String[]{"productId"});
    }

    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (table == null || !COLUMNS.containsKey(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        String[] columns = COLUMNS.get(table);
        MatrixCursor cursor = new MatrixCursor(columns);
        List<ContentValues> rows = tables.get(table);
        if (rows != null) {
            for (ContentValues row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        List<ContentValues> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        if ("user".equals(table)) {
            rows.clear();
        }
        rows.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(rows.size() - 1));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> rows = tables.remove(table(uri));
        return rows == null ? 0 : rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
