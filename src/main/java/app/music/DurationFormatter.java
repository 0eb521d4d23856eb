/*
 * Turns seconds, counts and songs into display strings, using string and plural resources from
 * AppEnvironment. The duration helpers choose a resource pattern and pass six computed parts
 * through StringFormatter. The count helpers fill a plural pattern with the count. The song
 * helpers join two names with a bullet, using the unknown-name fallbacks from SongHelpersKt.
 */
package app.music;

import app.music.model.Song;
import app.music.model.SongHelpersKt;
import app.bus.AppEnvironment;
import com.dravador.musicat.R;

/**
 * Utility class for formatting durations, counts and song labels
 */
public final class DurationFormatter {
	public static final DurationFormatter INSTANCE = null;

	static {
		kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DurationFormatter.class).getSimpleName();
	}

	/**
	 * Formats a duration in seconds; the format receives the sign, hours, total minutes,
	 * minutes of the hour, total seconds and seconds of the minute
	 */
	public static String formatDuration(String format, long seconds) {
		// Example: -3725 gives abs 3725 and the arguments "- ", 1, 62, 2, 3725 and 5. The sign is
		// passed as text, so each number stays non-negative.
		long abs = Math.abs(seconds);
		return StringFormatter.format(new Object[]{seconds < 0 ? "- " : "", Long.valueOf(abs / 3600), Long.valueOf(abs / 60), Long.valueOf((abs / 60) % 60), Long.valueOf(abs), Long.valueOf(abs % 60)}, 6, format, "java.lang.String.format(format, *args)");
	}

	/**
	 * Formats a duration with the long duration format
	 */
	public static String formatLongDuration(long seconds) {
		return formatDuration(AppEnvironment.getInstance().getString2(R.string.durationformatlong), seconds);
	}

	public static String formatShortDuration(long duration) {
		// The choice uses the absolute value: 3599 and -3599 use the short pattern, while 3600 and
		// above switch to the long one.
		return Math.abs(duration) < 3600 ? formatDuration(AppEnvironment.getInstance().getString2(R.string.durationformatshort), duration) : formatLongDuration(duration);
	}

	public static String formatSongsWithTime(int songCount, long duration) {
		return AppEnvironment.getInstance().getFormattedString(R.string.songs_time_label,
				formatSongCount(songCount), formatLongDuration(duration));
	}

	public static String formatSongCount(int count) {
		// The count picks the plural form and is also the single format argument, so the chosen
		// pattern receives the same number.
		String quantityString = AppEnvironment.getInstance().getQuantityString2(R.plurals.Nsongs, count);
		return StringFormatter.format(new Object[]{count}, 1, quantityString, "java.lang.String.format(format, *args)");
	}

	public static String formatAlbumCount(int count) {
		String quantityString = AppEnvironment.getInstance().getQuantityString2(R.plurals.Nalbums, count);
		return StringFormatter.format(new Object[]{count}, 1, quantityString, "java.lang.String.format(format, *args)");
	}

	public static String formatArtistCount(int count) {
		String quantityString = AppEnvironment.getInstance().getQuantityString2(R.plurals.Nartists, count);
		return StringFormatter.format(new Object[]{count}, 1, quantityString, "java.lang.String.format(format, *args)");
	}

	public static String formatArtistAndAlbum(Song song) {
		// A null song yields an empty string rather than two unknown labels.
		if (song == null) {
			return "";
		}
		return SongHelpersKt.artistNameOrUnknown(song) + " \u2022 " + SongHelpersKt.albumNameOrUnknown(song);
	}

	public static String formatSongAndArtist(Song song) {
		if (song == null) {
			return "";
		}
		return SongHelpersKt.songNameOrUnknown(song) + " \u2022 " + SongHelpersKt.artistNameOrUnknown(song);
	}

	public static String formatAlbumsAndSongs(int albums, int songs) {
		return formatAlbumCount(albums) + " \u2022 " + formatSongCount(songs);
	}

	/**
	 * Non-numeric text, null, or a value outside the int range returns -1, which cannot be told
	 * apart from the text "-1".
	 */
	public static int parseIntOrMinusOne(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
