/*
 * Creates play_count.db at schema version 1 with one table that keeps a play_count and a
 * time_played value per _id.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Opens the play-count database served by PlayCountContentProvider. */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** Content URI of the play_count table. */
    public static final Uri URI = Uri.parse("content://com.dravador.musicat.play_count.contentprovider/play_count");

    public DatabaseHelper(Context context) {
        // Version 1; raising it would call onUpgrade, which changes nothing.
        super(context, "play_count.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both value columns are NOT NULL DEFAULT 0, so an insert that gives only _id starts that
        // row at zero.
        db.execSQL("CREATE TABLE play_count (_id INTEGER PRIMARY KEY, play_count INTEGER NOT NULL DEFAULT 0, time_played INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
