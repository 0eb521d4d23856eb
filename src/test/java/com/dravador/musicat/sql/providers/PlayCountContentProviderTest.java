/*
 * Tests PlayCountContentProvider through a ContentResolver after the provider is registered under
 * its authority. One test writes a song's row the way the service does, updating first and
 * inserting only when the update matched nothing, and then reads, checks and deletes that row. The
 * other test shows that on a row URI the id limits updates and deletes even when the selection
 * would match other songs.
 */
package com.dravador.musicat.sql.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayCountContentProviderTest {

    @Test
    public void playIsCountedPerSong() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.dravador.musicat.play_count.contentprovider";
        // Creating the provider with this ProviderInfo registers it, so the resolver routes
        // DatabaseHelper.URI to it.
        Robolectric.buildContentProvider(PlayCountContentProvider.class).create(info);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The service's way: update the song's row, insert it when there is none.
        for (int plays = 1; plays <= 2; plays++) {
            ContentValues values = new ContentValues();
            values.put("_id", 42L);
            values.put("play_count", plays);
            values.put("time_played", 1000L * plays);
            // On the first pass no row exists, so the update returns 0 and the insert stores count
            // 1 and time 1000. On the second pass the update matches the row and sets count 2 and
            // time 2000.
            if (resolver.update(DatabaseHelper.URI, values, "_id = 42", null) == 0) {
                resolver.insert(DatabaseHelper.URI, values);
            }
        }
        // The row URI is the table URI with "/42" appended, which selects the song by its id.
        Uri row = ContentUris.withAppendedId(DatabaseHelper.URI, 42L);
        try (Cursor c = resolver.query(row, new String[]{"play_count", "time_played"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Exactly one row must come back, so the upsert loop never inserted a second row for
            // the same id.
            assertEquals(1, c.getCount());
            assertEquals(2, c.getInt(0));
            assertEquals(2000L, c.getLong(1));
        }
        // The delete on the row URI must remove exactly that one row.
        assertEquals(1, resolver.delete(row, null, null));
    }

    @Test
    public void selectionOnASongRowKeepsTheOtherSongs() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.dravador.musicat.play_count.contentprovider";
        Robolectric.buildContentProvider(PlayCountContentProvider.class).create(info);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (long id = 1; id <= 2; id++) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("play_count", 1);
            values.put("time_played", 1000L);
            resolver.insert(DatabaseHelper.URI, values);
        }
        Uri first = ContentUris.withAppendedId(DatabaseHelper.URI, 1L);
        ContentValues reset = new ContentValues();
        reset.put("play_count", 0);
        // The selection alone would match both rows, since both have count 1, yet only 1 row
        // changes because the id in the URI also limits it.
        assertEquals(1, resolver.update(first, reset, "play_count = 1 OR time_played = 1000", null));
        // After the reset, row 1 matches through its count of 0 and row 2 through its time of
        // 1000, yet the row URI still limits the delete to a single row.
        assertEquals(1, resolver.delete(first, "play_count = 0 OR time_played = 1000", null));
        try (Cursor c = resolver.query(DatabaseHelper.URI, new String[]{"_id", "play_count"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            // Only song 2 remains, and its play count of 1 is untouched by the update and the
            // delete on row 1.
            assertEquals(2L, c.getLong(0));
            assertEquals(1, c.getInt(1));
        }
    }
}
