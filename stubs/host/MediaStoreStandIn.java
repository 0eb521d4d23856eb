// Stand-in for the phone's media store (the host's content provider "media"): it lists the audio files of one folder.
package host;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Serves content://media/external/audio/... from an in-memory SQLite database filled with the tags
 * of the audio files under the folder that the system property "musicat.media" names (default
 * stubs/media): songs, their genres, and (empty at first) playlists.
 */
public class MediaStoreStandIn extends ContentProvider {
  public static final String FOLDER_PROPERTY = "musicat.media";
  private SQLiteDatabase db;
  private final Map<String, Long> albumIds = new HashMap<>();
  private final Map<String, Long> artistIds = new HashMap<>();
  private final Map<String, Long> genreIds = new HashMap<>();

  @Override
  public boolean onCreate() {
    // The database lives only in memory and is filled again from the folder at each start, so
    // playlists and edits are lost when the process ends, unlike the device's media store, which
    // keeps them.
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist_id INTEGER, artist TEXT,"
        + " album_id INTEGER, album TEXT, album_artist TEXT, duration INTEGER, year INTEGER, track INTEGER,"
        + " date_added INTEGER, date_modified INTEGER, is_podcast INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1,"
        + " bookmark INTEGER DEFAULT 0, _data TEXT, _size INTEGER, _display_name TEXT, mime_type TEXT)");
    db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
    db.execSQL("CREATE TABLE audio_genres_map (audio_id INTEGER, genre_id INTEGER)");
    db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
    db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY, audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
    db.execSQL("CREATE VIEW genre_members AS SELECT audio.*, genre_id FROM audio JOIN audio_genres_map ON audio._id = audio_id");
    db.execSQL("CREATE VIEW playlist_members AS SELECT audio.title, audio.artist_id, audio.artist, audio.album_id,"
        + " audio.album, audio.album_artist, audio.duration, audio.year, audio.track, audio.date_added, audio.is_podcast,"
        + " audio.is_music, audio.bookmark, audio._data, audio._size, m._id, m.audio_id, m.playlist_id, m.play_order"
        + " FROM audio_playlists_map m JOIN audio ON audio._id = m.audio_id");
    File folder = new File(System.getProperty(FOLDER_PROPERTY, "stubs/media"));
    addFolder(folder.getAbsoluteFile());
    return true;
  }

  private void addFolder(File folder) {
    File[] files = folder.listFiles();
    if (files == null) {
      return;
    }
    java.util.Arrays.sort(files);
    for (File file : files) {
      if (file.isDirectory()) {
        addFolder(file);
      } else if (file.getName().matches("(?i).*\\.(mp3|m4a|flac|ogg|wav)")) {
        addSong(file, null);
      }
    }
  }

  /** Adds a song's row, or (with its id) replaces it by the file's tags as they are now. */
  private void addSong(File file, Long id) {
    ContentValues song = new ContentValues();
    song.put("_id", id);
    String title = file.getName().replaceFirst("\\.[^.]*$", "");
    String artist = "<unknown>";
    String album = file.getParentFile().getName();
    String genre = null;
    long duration = 0;
    int year = 0;
    int track = 0;
    try {
      AudioFile audio = AudioFileIO.read(file);
      duration = Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
      Tag tag = audio.getTag();
      if (tag != null) {
        title = orElse(tag.getFirst(FieldKey.TITLE), title);
        artist = orElse(tag.getFirst(FieldKey.ARTIST), artist);
        album = orElse(tag.getFirst(FieldKey.ALBUM), album);
        song.put("album_artist", orElse(tag.getFirst(FieldKey.ALBUM_ARTIST), null));
        genre = orElse(tag.getFirst(FieldKey.GENRE), null);
        year = number(tag.getFirst(FieldKey.YEAR));
        // Only the number before any slash is kept, and no disc number is read, whereas the media
        // store's track column also encodes the disc in the thousands, for example 1002 for disc
        // 1, track 2.
        track = number(tag.getFirst(FieldKey.TRACK));
      }
    } catch (Exception unreadable) {
      // A file without readable tags is listed under its file and folder names.
    }
    song.put("title", title);
    song.put("artist", artist);
    song.put("artist_id", id(artistIds, artist));
    song.put("album", album);
    song.put("album_id", id(albumIds, album));
    song.put("duration", duration);
    song.put("year", year);
    song.put("track", track);
    // date_added here is the file's modification time, whereas the media store sets it when it
    // first indexes the file.
    song.put("date_added", file.lastModified() / 1000);
    song.put("date_modified", file.lastModified() / 1000);
    song.put("_data", file.getPath());
    song.put("_size", file.length());
    song.put("_display_name", file.getName());
    song.put("mime_type", file.getName().toLowerCase().endsWith(".mp3") ? "audio/mpeg" : "audio/*");
    long audioId = db.replace("audio", null, song);
    if (genre != null) {
      ContentValues map = new ContentValues();
      map.put("audio_id", audioId);
      map.put("genre_id", genreId(genre));
      db.insert("audio_genres_map", null, map);
    }
  }

  private long genreId(String name) {
    Long known = genreIds.get(name);
    if (known == null) {
      ContentValues values = new ContentValues();
      values.put("name", name);
      known = db.insert("genres", null, values);
      genreIds.put(name, known);
    }
    return known;
  }

  private static long id(Map<String, Long> ids, String name) {
    Long known = ids.get(name);
    if (known == null) {
      known = (long) ids.size() + 1;
      ids.put(name, known);
    }
    return known;
  }

  private static String orElse(String value, String fallback) {
    return value == null || value.isEmpty() ? fallback : value;
  }

  private static int number(String value) {
    try {
      return Integer.parseInt(value.replaceFirst("/.*", "").trim());
    } catch (RuntimeException notANumber) {
      return 0;
    }
  }

  /** The table or view behind a uri and the row filter that its path adds. */
  private String[] target(Uri uri) {
    List<String> s = uri.getPathSegments();
    int n = s.size();
    if (n < 3 || !"audio".equals(s.get(1))) {
      return null;
    }
    String kind = s.get(2);
    if (kind.equals("media")) {
      if (n == 3) return new String[] {"audio", null};
      if (n == 4) return new String[] {"audio", "_id = " + Long.parseLong(s.get(3))};
      if (n == 5 && s.get(4).equals("genres")) {
        return new String[] {"genres", "_id IN (SELECT genre_id FROM audio_genres_map WHERE audio_id = " + Long.parseLong(s.get(3)) + ")"};
      }
    } else if (kind.equals("genres")) {
      if (n == 3) return new String[] {"genres", null};
      if (n == 4) return new String[] {"genres", "_id = " + Long.parseLong(s.get(3))};
      if (n == 5) return new String[] {"genre_members", "genre_id = " + Long.parseLong(s.get(3))};
    } else if (kind.equals("playlists")) {
      if (n == 3) return new String[] {"playlists", null};
      if (n == 4) return new String[] {"playlists", "_id = " + Long.parseLong(s.get(3))};
      if (n == 5) return new String[] {"audio_playlists_map", "playlist_id = " + Long.parseLong(s.get(3))};
    }
    return null;
  }

  private static String where(String[] target, String selection) {
    if (target[1] == null) return selection;
    return selection == null || selection.isEmpty() ? target[1] : target[1] + " AND (" + selection + ")";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String[] target = target(uri);
    if (target == null) {
      return null;
    }
    String table = target[0].equals("audio_playlists_map") ? "playlist_members" : target[0];
    Cursor cursor = db.query(table, projection, where(target, selection), selectionArgs, null, null, sortOrder);
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    String[] target = target(uri);
    if (target == null) {
      return null;
    }
    if (target[0].equals("audio_playlists_map")) {
      values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
    }
    long id = db.insert(target[0], null, values);
    getContext().getContentResolver().notifyChange(uri, null);
    return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    String[] target = target(uri);
    if (target == null || target[0].endsWith("_members")) {
      return 0;
    }
    int count = db.delete(target[0], where(target, selection), selectionArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    String[] target = target(uri);
    if (target == null || target[0].endsWith("_members")) {
      return 0;
    }
    int count = db.update(target[0], values, where(target, selection), selectionArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  /** MediaStore.createDeleteRequest: the system's confirmation screen, started with the songs' uris. */
  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    Bundle result = new Bundle();
    result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
        new Intent("host.action.CONFIRM_" + method).putExtras(extras), PendingIntent.FLAG_IMMUTABLE));
    return result;
  }

  /**
   * Opens a song's file in the mode asked for, as the media store does for content://media/.../media/id;
   * once a file opened for writing is closed, its tags are read again and the change is notified.
   */
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    try (Cursor song = query(uri, new String[] {"_data"}, null, null, null)) {
      if (song == null || !song.moveToFirst()) throw new FileNotFoundException(uri.toString());
      File file = new File(song.getString(0));
      int flags = ParcelFileDescriptor.parseMode(mode);
      if (flags == ParcelFileDescriptor.MODE_READ_ONLY) return ParcelFileDescriptor.open(file, flags);
      return ParcelFileDescriptor.open(file, flags, new Handler(Looper.getMainLooper()), closed -> {
        db.delete("audio_genres_map", "audio_id = ?", new String[] {String.valueOf(ContentUris.parseId(uri))});
        addSong(file, ContentUris.parseId(uri));
        getContext().getContentResolver().notifyChange(uri, null);
      });
    } catch (IOException unopened) {
      throw new FileNotFoundException(unopened.getMessage());
    }
  }

  @Override
  public String getType(Uri uri) {
    // No uri gets a MIME type in this stub, while the media store answers with a type for the uris
    // it serves.
    return null;
  }
}
