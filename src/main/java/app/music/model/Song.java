package app.music.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.bus.AppEnvironment;
import app.bus.GenreLoader;
import kotlin.jvm.internal.DefaultConstructorMarker;
import database.DatabaseHelper;
import resolver.MediaResolver;
import kotlin.jvm.internal.Intrinsics;
import app.music.CrashLogger;
import app.music.DurationFormatter;
import app.music.TitleComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A song contains the basic information about a track contained on an external volume.
 */
public final class Song implements Comparable, Serializable, Keyed {

	/** Unique MediaStore IDs. */
	public long songId, artistId, albumId;
	/** Primary model fields. */
	public String title, albumArtistName, artistName, albumName, path, durationText;
	public int trackNumber, discCount, discNumber, year;
	/** Position in a media-store playlist. */
	public int playOrder;

	public boolean isPodcast;
	/** Position (in milliseconds) at which playback should resume. */
	public long bookmark;

	/** Lazily created file wrapper for this song's path. */
	public GenresViewModel file;
	/** Common counters/metadata. */
	public int playCount;
	public long duration, playDuration, dateAdded, size;
	/** Playback timing state. */
	public long lastPlayedTime;
	public long pausedPlayedTime, resumedPlayedTime;

	/** Update the last played time. Also sets pausedPlayedTime and resumedPlayedTime to zero. */
	public void setLastPlayedTime(long t) {
		lastPlayedTime = t;
		pausedPlayedTime = resumedPlayedTime = 0L;

		CrashLogger.INSTANCE.logVerbose(SongHelpersKt.TAG,
				"setLastPlayedTime: lastPlayedTime = " + lastPlayedTime +
						", resumedPlayedTime = " + resumedPlayedTime + ", pausedPlayedTime = " + pausedPlayedTime);
	}

	/** Marks the time at which playback was paused. */
	public void markPaused() {
		pausedPlayedTime = System.currentTimeMillis();

		CrashLogger.INSTANCE.logVerbose(SongHelpersKt.TAG,
				"setPausePlayedTime: lastPlayedTime = " + lastPlayedTime +
						", resumedPlayedTime = " + resumedPlayedTime + ", pausedPlayedTime = " + pausedPlayedTime);
	}

	/** Constructor with many optional params. Use fromCursor() to create a new instance from a cursor. */
	public Song( long id, String name, long artistId, String artistName,
						 long albumId, String albumName, long duration, String path, int year,
						 int trackNumber, long dateAdded, boolean isPodcast, long bookmark, int playCount,
						 long playDuration, long size) {
		this.songId = id;
		this.title = name;
		this.artistId = artistId;
		this.artistName = artistName;
		this.albumId = albumId;
		this.albumName = albumName;
		this.duration = duration;
		this.path = path;
		this.year = year;
		this.trackNumber = trackNumber;
		this.dateAdded = dateAdded;
		this.isPodcast = isPodcast;
		this.bookmark = bookmark;
		this.playCount = playCount;
		this.playDuration = playDuration;
		this.size = size;
		albumArtistName = "";
	}

	/** Constructor whose mask bits 0x2000, 0x4000 and 0x8000 reset playCount, playDuration and size to zero. */
	public Song(long id, String name, long artistId, String artistName,
						 long albumId, String albumName, long duration, String path, int year,
						 int trackNumber, long dateAdded, boolean isPodcast, long bookmark, int playCount,
						 long playDuration, long size, int mask) {
		this(id, name, artistId, artistName, albumId, albumName, duration, path, year, trackNumber,
				dateAdded, isPodcast, bookmark, (mask & 0x2000) != 0 ? 0 : playCount,
				(mask & 0x4000) != 0 ? 0L : playDuration, (mask & 0x8000) != 0 ? 0L : size);
	}

	/** Resets the play count for this track. */
	public boolean resetPlayCount() {
		Uri playCountQueryUri = DatabaseHelper.URI;
		Uri uri = ContentUris.withAppendedId(playCountQueryUri, songId);
		int toBeDeleted = MediaResolver.INSTANCE.delete(uri, null, null);
		if (toBeDeleted > 0) {
			playCount = 0;
			playDuration = 0L;

			AppEnvironment.getInstance().notifyChange(playCountQueryUri, null, 0);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates a copy of the given song. Fields whose mask bit is set are taken from the song,
	 * the others from the arguments.
	 */
	public static Song copy$default(Song song, long id, String name, long artistId, String artistName,
	long albumId, String albumName, long duration, String path, int year, int trackNumber,
	long dateAdded, boolean isPodcast, long bookmark, int playCount, long playDuration,
	long size, int mask) {

		id = (mask & 1) != 0 ? song.songId : id;
		name = (mask & 2) != 0 ? song.title : name;
		artistId = (mask & 4) != 0 ? song.artistId : artistId;
		artistName = (mask & 8) != 0 ? song.artistName : artistName;
		albumId = (mask & 16) != 0 ? song.albumId : albumId;
		albumName = (mask & 32) != 0 ? song.albumName : albumName;
		duration = (mask & 64) != 0 ? song.duration : duration;
		path = (mask & 128) != 0 ? song.path : path;
		year = (mask & 256) != 0 ? song.year : year;
		trackNumber = (mask & 512) != 0 ? song.trackNumber : trackNumber;
		dateAdded = (mask & 1024) != 0 ? song.dateAdded : dateAdded;
		isPodcast = (mask & 2048) != 0 ? song.isPodcast : isPodcast;
		bookmark = (mask & 4096) != 0 ? song.bookmark : bookmark;
		playCount = (mask & 8192) != 0 ? song.playCount : playCount;
		playDuration = (mask & 16384) != 0 ? song.playDuration : playDuration;
		size = (mask & 32768) != 0 ? song.size : size;

		Song copy = new Song(
				id, name, artistId, artistName, albumId, albumName, duration,
				path, year, trackNumber, dateAdded, isPodcast, bookmark,
				playCount, playDuration, size
		);

		return copy;
	}

	/** Creates a copy; fields whose mask bit is set come from the song. */
	public static Song copy(Song song, long id, String name, long artistId, String artistName,
	long albumId, String albumName, long duration, String path, int year, int trackNumber,
	long dateAdded, boolean isPodcast, long bookmark, int playCount, long playDuration,
	long size, int mask) {
		return copy$default(song, id, name, artistId, artistName, albumId, albumName, duration, path,
				year, trackNumber, dateAdded, isPodcast, bookmark, playCount, playDuration, size, mask);
	}

	/** Creates a unique tree key. */
	@Override public String key() {
		return title + ":" + songId;
	}

	/** Returns an alphabetically sorted comparison of the title keys of the two songs. */
	@Override public int compareTo(Object obj) {
		Song that = (Song) obj;
		return TitleComparator.compare2(key(), that.key());
	}

	/** Returns a string representation of this Song. */
	@Override public String toString() {
		return "Song(id=" + songId + ", name=" + title + ", artistName=" + artistName +
				", albumName=" + albumName + ')';
	}

	@Override public int hashCode() {
		return ((int) (songId ^ songId >>> 32) * 31 + (int) (artistId ^ artistId >>> 32)) * 31
				+ (int) (albumId >>> 32 ^ albumId);
	}

	@Override public boolean equals(Object obj) {
		if (obj == null || Song.class != obj.getClass()) return false;
		Song that = (Song) obj;

		if (songId != that.songId) return false;
		if (artistId != that.artistId) return false;
		if (albumId != that.albumId) return false;
		if (!Intrinsics.areEqual(SongHelpersKt.songNameOrUnknown(this), SongHelpersKt.songNameOrUnknown(that))) {
			return false;
		}
		if (!Intrinsics.areEqual(artistName, that.artistName)) return false;
		if (!Intrinsics.areEqual(albumName, that.albumName)) return false;
		if (duration != that.duration) return false;
		if (playCount != that.playCount) return false;
		if (playDuration != that.playDuration) return false;

		return true;
	}

	/** Creates an `Album` model instance from this Song. The album group ID is not set. */
	public final Album toAlbum() {
		AppEnvironment.getInstance();
		List<String> paths = new ArrayList();
		long albumId = this.albumId;
		String albumName = this.albumName;

		String albumArtistName = this.albumArtistName;
		int year = this.year;
		int discCount = this.discNumber;
		long lastPlayed = this.playDuration;

		if (lastPlayed <= 0) {
			lastPlayed = 0L;
		}
		long dateAdded = this.dateAdded;

		if (dateAdded <= 0) {
			dateAdded = 0L;
		}
		String s = this.path;

		if (!paths.contains(s)) {
			paths.add(s);
		}
		Album item = new Album(albumId, albumName, albumArtistName, 1, discCount, year, lastPlayed, dateAdded, paths);

		return item;
	}

	/** Creates an `AlbumArtist` with only a single album item from this song. */
	public final AlbumArtist toAlbumGroup() {
		AppEnvironment.getInstance();

		List albumArtists = new ArrayList();

		albumArtists.add(toAlbum());
		AlbumArtist item = new AlbumArtist(albumArtistName, albumArtists);

		return item;
	}

	/** Returns the display formatted version of the track duration. */
	public final String formattedDuration() {
		if (durationText == null) {
			DurationFormatter instance = DurationFormatter.INSTANCE;
			durationText = DurationFormatter.formatShortDuration(duration / 1000L);
		}

		return durationText;
	}

	/** Queries the genres of this track. */
	public final Genre queryGenres() {
		MediaQuery query = Genre.createQuery();
		Uri genresUri = MediaStore.Audio.Genres.getContentUriForAudioId("external", (int) songId);

		query.setSourceUri(genresUri);
		return (Genre) MediaResolver.INSTANCE.query(
			query, Genre.UNKNOWN, GenreLoader.INSTANCE);
	}

	/** Returns the lazily created file wrapper for this item's path. */
	public final GenresViewModel getFile() {
		if (file == null) {
			file = new GenresViewModel(path);
		}
		return file;
	}

	/** Returns the Uri of this song. */
 	public final Uri getContentUri() {
		Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Uri result = ContentUris.withAppendedId(contentUri, songId);
		return result;
	}

	public static final SongCompanion COMPANION = new SongCompanion(null);
	public static final String[] PROJECTION = { "_id", "title", "artist_id", "artist", "album_id", "album", "duration", "year", "track", "date_added", "is_podcast", "bookmark", "_data", "_size", "album_artist" };

	static {
		AppEnvironment.getInstance();
	}

	/** Sentinel value, returned when Media Store queries fail/do not return a result. */
	public static final Song UNKNOWN = new Song(-1L, "<unknown>", -1L, "<unknown>",
			-1L, "<unknown>", 0L, "", 0, 0, 0L, false, -1L, 0, 0L, 0L);
	/** Sentinel value. */
	public static final List<Song> EMPTY_LIST = java.util.Collections.emptyList();

	public static final class SongCompanion {

		public SongCompanion(DefaultConstructorMarker marker) {}

		/** Maps a cursor position to a Song. */
		public final Song fromCursor(Cursor cursor) {
			Intrinsics.checkNotNullParameter(cursor, "cursor");
			try {
				long songId = cursor.getLong(0);
				String name = cursor.getString(1);
				long artistId = cursor.getLong(2);
				String artistName = cursor.getString(3);
				long albumId = cursor.getLong(4);
				String albumName = cursor.getString(5);
				long duration = cursor.getLong(6);
				int year = cursor.getInt(7);
				int trackNumber = cursor.getInt(8);
				long dateAdded = cursor.getLong(9);
				boolean isPodcast = cursor.getInt(10) == 1;
				long bookmark = cursor.getLong(11);
				String path = cursor.getString(12);
				long size = cursor.getLong(13);
				Song song = new Song(songId, name, artistId, artistName, albumId,
						albumName, duration, path, year, trackNumber, dateAdded,
						isPodcast, bookmark, 0, 0L, size
				);
				// Track numbers of 1000 and above carry the disc number in the thousands.
				if (song.trackNumber >= 1000) {
					song.discNumber = song.trackNumber / 1000;
					song.trackNumber = song.trackNumber % 1000;
				}
				song.albumArtistName = song.artistName;
				if (cursor.getColumnIndex("album_artist") != -1) {
					String albumArtistName = cursor.getString(cursor.getColumnIndex("album_artist"));
					if (albumArtistName != null) {
						song.albumArtistName = albumArtistName;
					}
				}
				return song;
			} catch (Throwable unused) {
				return Song.UNKNOWN;
			}
		}
		/** Creates a query for songs that are Music for the following projection: [PROJECTION]. */
		public final MediaQuery createQuery() {
			MediaQuery.Builder builder = new MediaQuery.Builder();
			Uri EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			builder.uri = EXTERNAL_CONTENT_URI;
			builder.setProjection(Song.PROJECTION);
			builder.selection = "is_music =1";
			builder.sortOrder = null;
			return new MediaQuery(builder);
		}

	}

}
