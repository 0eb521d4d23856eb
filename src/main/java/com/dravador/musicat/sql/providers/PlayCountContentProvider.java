/*
 * Exposes the play_count SQLite table through a content provider. A URI ending in play_count
 * addresses the whole table (code 10), and play_count/<number> addresses one row (code 20). Each
 * operation matches the URI, opens the database from the helper made in onCreate, runs the SQL on
 * the table of the same name, and notifies the content resolver so that cursors returned by query
 * can see changes. Insert accepts only the table URI, while query, update and delete accept both
 * forms.
 */
package com.dravador.musicat.sql.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import database.DatabaseHelper;

import java.util.Arrays;
import java.util.HashSet;

public class PlayCountContentProvider extends ContentProvider {

    public DatabaseHelper dbHelper;
    public static final UriMatcher uriMatcher;
    private static final String PATH = "play_count";

    static {
        // NO_MATCH makes any unregistered URI return -1 from match, which every switch below sends
        // to its default branch and throws. The '#' wildcard accepts only digits, so
        // play_count/abc is not a match either.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.dravador.musicat.play_count.contentprovider", PATH, 10);
        uriMatcher.addURI("com.dravador.musicat.play_count.contentprovider", PATH + "/#", 20);
    }

    @Override
    public boolean onCreate() {
        // Insert, query, update and delete all use this helper, and Android calls onCreate before
        // any of them.
        dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowID = 0;

        switch (uriType) {
            case 10:
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; -1
                // skips the notification below.
                rowID = db.insert(PATH, null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        if (rowID != -1)
            getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is relative, with no scheme or authority; for example row 7 gives
        // "play_count/7".
        return Uri.parse(PATH + "/" + rowID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // A null projection means all columns. Otherwise every requested name must be one of the
        // three listed, so ["_id", "artist"] throws before any SQL runs.
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<>(Arrays.asList("_id", "play_count", "time_played"));
            if (!availableColumns.containsAll(requestedColumns))
                throw new IllegalArgumentException("Unknown columns in PROJECTION");
        }

        qb.setTables(PATH);

        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 10:
                break;
            case 20:
                // The matcher guarantees the last segment is numeric. SQLiteQueryBuilder ANDs this
                // WHERE part with the caller's selection.
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI lets notifyChange calls from insert, update and delete on
        // that URI reach this cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated;

        switch (uriType) {
            case 10:
                rowsUpdated = db.update(PATH, values, selection, selectionArgs);
                break;
            case 20:
                String id = uri.getLastPathSegment();

                // With no selection only the id filter is used and selectionArgs are dropped.
                // Otherwise the caller's clause is wrapped and ANDed, so id 5 with "play_count>?"
                // becomes "_id=5 and (play_count>?)".
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = db
                            .update(PATH,
                                    values,
                                    "_id=" + id,
                                    null);
                } else {
                    rowsUpdated = db
                            .update(PATH,
                                    values,
                                    "_id=" + id + " and (" + selection + ")",
                                    selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers are told only when at least one row actually changed.
        if (rowsUpdated > 0)
            getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted;

        switch (uriType) {
            case 10:
                rowsDeleted = db.delete(PATH, selection, selectionArgs);
                break;
            case 20:
                String id = uri.getLastPathSegment();
                // Builds the where clause the same way as update, for example "_id=5 and
                // (time_played<?)".
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = db
                            .delete(PATH,
                                    "_id=" + id,
                                    null);
                } else {
                    rowsDeleted = db
                            .delete(PATH,
                                    "_id=" + id + " and (" + selection + ")",
                                    selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Unlike update, this notifies even when rowsDeleted is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }
}
