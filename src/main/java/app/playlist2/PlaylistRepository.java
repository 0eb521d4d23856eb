/*
 * Finds or creates the favorites playlist in MediaStore and builds the track list for any playlist
 * according to its type. Types 0 and 3 filter the SongRepository library (recent additions,
 * podcasts). Types 1 and 2 read the app database through PlayCountUpdater and PlayedTimeUpdater.
 * Any other type reads the MediaStore members of that playlist. All paths read the shared
 * SongRepository song list, and some change the songs in it in place.
 */
package app.playlist2;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.bus.AppEnvironment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.LazyKt;

import com.dravador.musicat.R;

import kotlin.jvm.internal.Intrinsics;


import kotlin.Lazy;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import app.music.CrashLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;


import app.music.model.MediaQuery;
import app.music.model.Playlist;
import app.music.model.Song;

import app.bus.AppPreferences;
import app.bus.MediaStoreObserver;
import app.bus.SongRepository;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import resolver.MediaResolver;

import database.DatabaseHelper;

public final class PlaylistRepository {
public static volatile PlaylistRepository  instance  = null;
public static final Companion companion = new Companion(null);
public final Lazy favoritesName;
public final String[] projection;

public PlaylistRepository(DefaultConstructorMarker marker) {
    new Handler(Looper.getMainLooper());
    new Playlist(-1L, AppEnvironment.getInstance().getString2(R.string.playlist_name_mostplayed), 1, null, false, 24);
    new Playlist(-1L, AppEnvironment.getInstance().getString2(R.string.playlist_name_recentlyadded), 0, null, false, 24);
    new Playlist(-1L, AppEnvironment.getInstance().getString2(R.string.playlist_name_recentlyplayed), 2, null, false, 24);
    new Playlist(-1L, AppEnvironment.getInstance().getString2(R.string.playlist_name_podcasts), 3, null, false, 24);
    this.projection = new String[]{"_id", "name"};
    // Lazy, so the string resource is resolved only when getOrCreatePlaylist first runs, and the
    // value is then cached for this repository.
    this.favoritesName = LazyKt.lazy(FavoritesNameSupplier.instance);
}

/**
 * Looks up the favorites playlist id by exact name, inserts the playlist if the lookup gives a
 * negative id, and builds a Playlist from the id. Returns Playlist.UNKNOWN when both the lookup
 * and the insert fail.
 */
public Playlist getOrCreatePlaylist() {
    String name = (String) this.favoritesName.getValue();
    Intrinsics.checkNotNullParameter(name, "playlistName");
    MediaQuery.Builder builder = new MediaQuery.Builder();
    Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
    builder.setUri(uri);
    builder.setProjection(new String[]{"_id"});
    Pattern nativePattern = Pattern.compile("'");
    Intrinsics.checkNotNullExpressionValue(nativePattern, "Pattern.compile(pattern)");
    Intrinsics.checkNotNullParameter(nativePattern, "nativePattern");
    Intrinsics.checkNotNullParameter(name, "input");
    Intrinsics.checkNotNullParameter("''", "replacement");
    // Doubles single quotes so the name can sit inside a SQL string literal; for example, Rock 'n'
    // Roll becomes the selection name='Rock ''n'' Roll'.
    String replaceAll = nativePattern.matcher(name).replaceAll("''");
    Intrinsics.checkNotNullExpressionValue(replaceAll, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
    builder.selection = "name='" + replaceAll + "'";
    builder.sortOrder = "name";
    MediaQuery query = new MediaQuery(builder);
    MediaResolver client = MediaResolver.INSTANCE;
    // -1L is the fallback value passed to the query, and IdReader turns a found row into its id.
    long longValue = ((Number) client.query(query, -1L, IdReader.instance)).longValue();
    // A negative id means no playlist with this name was found, so one is created.
    if (longValue < 0) {
        try {
            ContentValues valuesCV = new ContentValues(1);
            valuesCV.put("name", name);
            Uri uri2 = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri2, "EXTERNAL_CONTENT_URI");
            Intrinsics.checkNotNullParameter(uri2, "uri");
            Uri uri3 = null;
            try {
                uri3 = AppEnvironment.getInstance().getContentResolver2().insert(uri2, valuesCV);
            } catch (Throwable th) {
                CrashLogger.INSTANCE.logError("MediaStore", "insert:", th);
            }
            if (uri3 != null) {
                MediaStoreObserver.notifyPlaylistsChanged();
                String lastPathSegment = uri3.getLastPathSegment();
                // A missing path segment, or a non-numeric one in parseLong, throws here; the
                // outer catch logs it and longValue stays negative.
                Intrinsics.checkNotNull(lastPathSegment);
                longValue = Long.parseLong(lastPathSegment);
            }
        } catch (Throwable th2) {
            CrashLogger.INSTANCE.logError("h", "createPlaylist: Failed to create playlist", th2);
        }
    }
    // Reached both for a found playlist and for a newly created one; type 11 marks it as favorites
    // when the name still equals the localized string.
    if (longValue >= 0) {
        Playlist playlist = new Playlist(longValue, name, 0, null, false, 28);
        if (Intrinsics.areEqual(AppEnvironment.getInstance().getString2(R.string.playlist_name_favorites), name)) {
            playlist.type = 11;
        }
        return playlist;
    }
    return Playlist.UNKNOWN;
}

/**
 * Chooses the source of the track list by playlist.type. For example, type 1 gives at most 100
 * songs with a play count of at least 1, and a type outside 0 to 3 is treated as a MediaStore
 * playlist id.
 */
public List<Song> getPlaylistTracks(Playlist playlist) {
    Intrinsics.checkNotNullParameter(playlist, "playlist");
    int type = playlist.type;
    List list;
    if (type == 0) {
        // Recently added: songs added within the configured number of weeks, newest first
        AppPreferences prefs = AppPreferences.getInstance();
        // Converts weeks to seconds (3600 × 24 × 7 = 604800 per week), so a setting of 4 gives
        // 2,419,200 seconds. dateAdded is compared against seconds since the epoch.
        long maxAge = prefs.playlistNumWeeks.getValue(prefs, AppPreferences.properties[69]) * 3600 * 24 * 7L;
        ArrayList<Song> recent = new ArrayList<>();
        for (Song song : SongRepository.getInstance().getAllSongs()) {
            // Strictly newer than the cutoff; a song added exactly maxAge seconds ago is left out.
            if (song.dateAdded > System.currentTimeMillis() / 1000L - maxAge) {
                recent.add(song);
            }
        }
        ArrayList<Song> copies = new ArrayList<>(recent.size());
        for (Song song : recent) {
            copies.add(Song.copy(song, 0L, null, 0L, null, 0L, null, 0L, null, 0, 0, 0L, false, 0L, 0, 0L, 0L, 65535));
        }
        // Sorts newest first and keeps at most the first 100 songs.
        list = CollectionsKt.take(CollectionsKt.sortedWith(copies, AddedTimeComparator.instance), 100);
    } else if (type == 1) {
        // Most played: read play counts from the app database
        MediaQuery.Builder builder = new MediaQuery.Builder();
        Uri uri = DatabaseHelper.URI;
        Intrinsics.checkNotNullExpressionValue(uri, "URI");
        builder.uri = uri;
        builder.setProjection(new String[]{"_id", "play_count"});
        // Never-played songs are excluded, and the database does the ordering and the 100-row cap,
        // so no sorting is needed here.
        builder.selection = "play_count >= 1";
        builder.sortOrder = "play_count DESC";
        builder.limit = 100;
        MediaQuery query = new MediaQuery(builder);
        list = MediaResolver.INSTANCE.queryAll(query, PlayCountUpdater.instance);
    } else if (type == 2) {
        // Recently played: read last play times from the app database
        List<Song> songs = SongRepository.getInstance().getAllSongs();
        MediaQuery.Builder builder = new MediaQuery.Builder();
        Uri uri = DatabaseHelper.URI;
        Intrinsics.checkNotNullExpressionValue(uri, "URI");
        builder.uri = uri;
        builder.setProjection(new String[]{"_id", "time_played"});
        // Unlike most played, there is no selection, so up to 100 rows come back whatever their
        // time_played value.
        builder.sortOrder = "time_played DESC";
        builder.limit = 100;
        MediaQuery query = new MediaQuery(builder);
        list = MediaResolver.INSTANCE.queryAll(query, new PlayedTimeUpdater(songs));
    } else if (type == 3) {
        // Podcasts
        ArrayList<Song> podcasts = new ArrayList<>();
        for (Song song : SongRepository.getInstance().getAllSongs()) {
            if (song.isPodcast) {
                podcasts.add(song);
            }
        }
        ArrayList<Song> copies = new ArrayList<>(podcasts.size());
        for (Song song : podcasts) {
            copies.add(Song.copy(song, 0L, null, 0L, null, 0L, null, 0L, null, 0, 0, 0L, false, 0L, 0, 0L, 0L, 65535));
        }
        // The natural ordering depends on Song's own compareTo.
        list = CollectionsKt.sortedWith(copies, kotlin.comparisons.ComparisonsKt.naturalOrder());
    } else {
        // Regular playlist: read its members from the MediaStore
        MediaQuery query = Song.COMPANION.createQuery();
        Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id);
        Intrinsics.checkNotNullExpressionValue(contentUri, "getContentUri(\"external\", playlist.id)");
        query.uri = contentUri;
        // Adds the member table's own row id, the library song id (audio_id) and the member
        // position to the standard song columns.
        query.projection = (String[]) ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(Song.PROJECTION, "_id"), "audio_id"), "play_order");

        final class MemberMapper extends Lambda implements Function1 {
            MemberMapper() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                Cursor cursor = (Cursor) obj;
                Intrinsics.checkNotNullParameter(cursor, "cursor");
                Song song = Song.COMPANION.fromCursor(cursor);
                // In the members table, _id is the member row, while audio_id is the song's
                // library id, so songId is taken from audio_id.
                song.songId = cursor.getLong(cursor.getColumnIndexOrThrow("audio_id"));
                cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                song.playOrder = cursor.getInt(cursor.getColumnIndexOrThrow("play_order"));
                return song;
            }
        }

        List<Song> members = MediaResolver.INSTANCE.queryAll(query, new MemberMapper());
        ArrayList<Song> existing = new ArrayList<>();
        // Each member is compared with every library song through Song.equals, and getAllSongs is
        // called again for each member, so the cost grows with members times library size.
        for (Song member : members) {
            // Keep only members that are still present in the library
            Song match = null;
            for (Song librarySong : SongRepository.getInstance().getAllSongs()) {
                if (Intrinsics.areEqual(librarySong, member)) {
                    match = librarySong;
                    break;
                }
            }
            if (match != null) {
                // The member read from the cursor is kept, with its playOrder; the matching
                // library instance is used only as a presence check.
                existing.add(member);
            }
        }
        // Ascending playlist position; sortedWith is stable, so members with equal playOrder keep
        // the order the query returned them in.
        list = CollectionsKt.sortedWith(existing, (a, b) -> Integer.compare(a.playOrder, b.playOrder));
    }
    return list;
}

public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
    }
}
}
