/*
 * A singleton that runs MediaQuery descriptions against the content resolver taken from
 * AppEnvironment. open turns a query into a cursor. queryAll maps every row and query maps only
 * the first; both close the cursor and log failures rather than throw them. count also swallows
 * errors, while delete and update let exceptions reach the caller.
 */
package resolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.bus.AppEnvironment;
import app.music.CrashLogger;
import app.music.model.MediaQuery;
import kotlin.jvm.functions.Function1;

/** Runs MediaQuery objects on the app's content resolver and maps the rows. */
public final class MediaResolver {
    public static final MediaResolver INSTANCE = new MediaResolver();

    private static ContentResolver resolver() {
        return AppEnvironment.getInstance().getContentResolver2();
    }

    private static Cursor open(MediaQuery query) {
        String sortOrder = query.sortOrder;
        // The limit is appended to the sort order because the resolver's query call has no limit
        // argument. For example, limit 20 with no sort order gives "_id LIMIT 20".
        if (query.limit > 0) {
            sortOrder = (sortOrder == null ? "_id" : sortOrder) + " LIMIT " + query.limit;
        }
        return resolver().query(query.uri, query.projection, query.selection, query.selectionArgs, sortOrder);
    }

    /** Maps every row; rows mapped to null are left out. A failed query gives an empty list. */
    public final <T> List<T> queryAll(MediaQuery query, Function1<? super Cursor, ? extends T> mapper) {
        ArrayList<T> result = new ArrayList<>();
        // try-with-resources closes the cursor on both return and exception; a null resource is
        // allowed and simply not closed.
        try (Cursor cursor = open(query)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T item = mapper.invoke(cursor);
                    if (item != null) {
                        result.add(item);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including one thrown by mapper, is logged, and the rows collected up to
            // that point are still returned.
            CrashLogger.INSTANCE.logError("MediaResolver", "queryAll: " + query.uri, e);
        }
        return result;
    }

    /** Maps the first row, or gives the default value when there is none. */
    public final <T> T query(MediaQuery query, T defaultValue, Function1<? super Cursor, ? extends T> mapper) {
        try (Cursor cursor = open(query)) {
            // Reads only the first row; if mapper returns null, the result is null, not
            // defaultValue.
            if (cursor != null && cursor.moveToFirst()) {
                return mapper.invoke(cursor);
            }
        } catch (Throwable e) {
            CrashLogger.INSTANCE.logError("MediaResolver", "query: " + query.uri, e);
        }
        return defaultValue;
    }

    /** Number of rows under the uri. */
    public final int count(Uri uri) {
        try (Cursor cursor = resolver().query(uri, null, null, null, null)) {
            // Counts by fetching every column of every row; a null cursor or any failure reads as
            // 0.
            return cursor == null ? 0 : cursor.getCount();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Not wrapped, so resolver exceptions reach the caller; the result is the row count the
     * provider reports.
     */
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return resolver().delete(uri, selection, selectionArgs);
    }

    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return resolver().update(uri, values, selection, selectionArgs);
    }
}
