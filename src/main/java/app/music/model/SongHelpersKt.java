/*
 * Static helpers over Song. The name lookups swap the "<unknown>" sentinel for a localized string,
 * toSongItems wraps songs in SongItemView rows, groupByAlbum folds songs into Album objects, and
 * shareSong starts a share chooser. The name lookups and sharing take their strings, resources and
 * context from the AppEnvironment singleton. groupByAlbum uses Song.toAlbum to seed each album
 * from its first song, then updates that same Album object in place for every later song with the
 * same album ID.
 */
package app.music.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import media.albumart.AlbumArt;
import com.dravador.musicat.R;
import app.bus.AppEnvironment;
import android.widget.Toast;
import kotlin.jvm.internal.Intrinsics;
import app.songmenu.SongItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/** Helper functions for songs. */
public final class SongHelpersKt {

	/**
	 * Log tag that Song's playback-timing methods also use; it is Song's simple class name.
	 */
	public static final String TAG = Song.class.getSimpleName();
	/**
	 * A song's placeholder album name, or actual album name if available.
	 * @return the album name
	 */
	public static final String albumNameOrUnknown(Song song ) {
		AppEnvironment.getInstance();
		// Only the exact sentinel "<unknown>" is replaced. A null album name fails the equality
		// check and is returned as null.
		return !Intrinsics.areEqual("<unknown>", song.albumName)
				? song.albumName
				: AppEnvironment.getInstance().getString2(R.string.unknown_album_name);
	}

	/** Wraps each song in a SongItemView; each set mask bit selects the default for one optional argument. */
	public static List toSongItems(List list, boolean selectable, boolean clickable,
	String prefix, int mask) {
		// Default-argument mask: each set bit replaces the passed value with its default. For
		// example, mask 5 (bits 1 and 4) forces selectable to false and prefix to "", while
		// clickable keeps its argument.
		if ((mask & 1) != 0) {
			selectable = false;
		}
		if ((mask & 2) != 0) {
			clickable = false;
		}
		if ((mask & 4) != 0) {
			prefix = "";
		}
		// The check runs after the defaults are applied, so a null prefix is accepted when bit 4
		// is set.
		Intrinsics.checkNotNullParameter(prefix, "prefix");
		// The result is presized and keeps the input order; an empty input gives an empty list.
		List result = new ArrayList(list.size());
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Song song = (Song) iterator.next();
			result.add(new SongItemView(song, prefix, selectable, clickable));
		}
		return result;
	}

	/**
	 * Groups a list of songs by album ID, in the order in which each album first appears.
	 * @return the albums
	 */
	public static final List<Album> groupByAlbum(List<Song> list) {
		Intrinsics.checkNotNullParameter(list, "<this>");
		// LinkedHashMap keeps album IDs in first-appearance order, so the output follows the input
		// rather than sorting by ID.
		LinkedHashMap<Long, Album> groups = new LinkedHashMap<>();
		for (Song song : list) {
			Album existing = groups.get(song.albumId);
			if (existing == null) {
				// The first song of an album seeds the group through toAlbum. Later songs only
				// update this stored object.
				groups.put(song.albumId, song.toAlbum());
				continue;
			}
			Album group = existing;
			// Example: songs with album ID 7 and disc numbers 1, 2, 1 give one album. Its numSongs
			// is incremented twice, and its discCount ends at max(1, 2) = 2.
			++group.numSongs;
			group.discCount = Math.max(song.discNumber, group.discCount);
			// toAlbum yields a single-path list, so the song's path is added only when the group
			// lacks it, which keeps paths free of duplicates.
			List<String> missingPaths = new ArrayList<>();
			for (Object element : song.toAlbum().paths) {
				String path = (String) element;
				if (!group.paths.contains(path)) {
					missingPaths.add(path);
				}
			}
			for (String path : missingPaths) {
				group.paths.add(path);
			}
		}
		// A new list is returned, but it holds the same Album objects that were updated above.
		return new ArrayList<>(groups.values());
	}

	/** A song's placeholder artist name or actual artist name if available. */
	public static final String artistNameOrUnknown(Song song) {
		Intrinsics.checkNotNullParameter(song, "<this>");
		AppEnvironment.getInstance();
		// Same rule as albumNameOrUnknown: only the literal "<unknown>" is replaced, and null
		// passes through.
		return !Intrinsics.areEqual("<unknown>", song.artistName)
				? song.artistName
				: AppEnvironment.getInstance().getString2(R.string.unknown_artist_name);
	}

	/** A song's placeholder name or actual name if available. */
	public static final String songNameOrUnknown(Song song) {
		Intrinsics.checkNotNullParameter(song, "<this>");
		AppEnvironment.getInstance();
		// Song.equals compares titles through this lookup, so a "<unknown>" title and the
		// localized unknown-name string compare equal.
		return !Intrinsics.areEqual("<unknown>", song.title)
				? song.title
				: AppEnvironment.getInstance().getString2(R.string.unknown_song_name);
	}
	/**
	 * Shares an audio file, album art, or a text about a Song.
	 * @param song        the song
	 * @param context     the context used to start the chooser
	 * @param shareArt    true - share the album art
	 * @param shareAudio  true - share the audio file; false - share a text about the song instead
	 */
	public static final void shareSong(Song song, Context context, boolean shareArt, boolean shareAudio) {
		// Any throwable raised while building or starting the intent, such as having no app to
		// receive it, is turned into a long toast instead of propagating.
		try {
		String format = AppEnvironment.getInstance().getResources2().getString(R.string.share_with);
		Intrinsics.checkNotNullExpressionValue(format, "Cog.res.getString(R.string.share_with)");
		String subject = String.format(format, Arrays.copyOf( new Object[] { song.title}, 1));
		Intrinsics.checkNotNullExpressionValue(subject, "java.lang.String.format(format, *args)");
			Intent intent = new Intent("android.intent.action.SEND");

			intent.addCategory("android.intent.category.DEFAULT");
			// Value 3 combines FLAG_GRANT_READ_URI_PERMISSION (1) and
			// FLAG_GRANT_WRITE_URI_PERMISSION (2), so the receiver may open the shared content
			// URI.
			intent.setFlags(3);

			// Album art takes precedence: when shareArt is true, shareAudio is ignored.
			if (shareArt) {
				intent.setType("image/*");
				AlbumArt artwork = AlbumArt.INSTANCE;
				Uri uri2 = AlbumArt.getAlbumArtUri(song.albumId);
				intent.putExtra("android.intent.extra.STREAM", uri2);
			} else if (shareAudio) {
				intent.setType("audio/*");
				File file = new File(song.path);
				// From API 24 on, passing a file URI to another app throws
				// FileUriExposedException. So only older versions use Uri.fromFile, and newer ones
				// use a FileProvider URI whose authority is the package name plus ".fileprovider".
				if (Build.VERSION.SDK_INT < 24) {
					Uri fromFile = Uri.fromFile(file);

					intent.putExtra("android.intent.extra.STREAM", fromFile);
				} else {
					Context appContext = AppEnvironment.getInstance().getContext();
					String packageId = AppEnvironment.getInstance().getContext().getPackageName();
					Uri contentUri = FileProvider.getUriForFile(appContext, packageId + ".fileprovider", file);
					intent.putExtra("android.intent.extra.STREAM", contentUri);
				}
			} else {
				intent.setType("text/plain");

				String appName = AppEnvironment.getInstance().getResources2().getString(R.string.app_name);
				Intrinsics.checkNotNullExpressionValue(appName, "Cog.res.getString(R.string.app_name)");
				String sourceName = AppEnvironment.getInstance().getContext().getPackageName();
				String sourceUrl = "https://market.android.com/details?id=" + sourceName;
				String localData = "";
				// With an artist name, the four-argument template is filled. Otherwise the
				// three-argument template leaves the artist out.
				if (!TextUtils.isEmpty(song.artistName)) {
					String template = AppEnvironment.getInstance().getResources2().getString(
							R.string.share_listening_text);
					Intrinsics.checkNotNullExpressionValue(template, "Cog.res.getString(R.string.share_listening_text)");

					String songTitle = song.title;
					String artistName = song.artistName;
					localData = String.format(template, Arrays.copyOf(
							new Object[] { songTitle, artistName, appName, sourceUrl}, 4));
					Intrinsics.checkNotNullExpressionValue(localData, "java.lang.String.format(format, *args)");
				} else {
					String template2 = AppEnvironment.getInstance().getResources2()
							.getString(R.string.share_listening_text2);
					Intrinsics.checkNotNullExpressionValue(template2, "Cog.res.getString(R.string.share_listening_text2)");

					localData = String.format(template2, Arrays.copyOf(new Object[] {
							song.title, appName, sourceUrl }, 3));
					Intrinsics.checkNotNullExpressionValue(localData, "java.lang.String.format(format, *args)");
				}

				// Subject and text extras are set only in the plain-text branch; art and audio
				// shares carry just the stream.
				intent.putExtra("android.intent.extra.SUBJECT", subject);
				intent.putExtra("android.intent.extra.TEXT", localData);
			}
			String chooserArg = AppEnvironment.getInstance().getFormattedString(R.string.share_via, song.title);
			Intent chooser = Intent.createChooser(intent, chooserArg);

			// 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets the chooser start even when context
			// is not an Activity.
			chooser.addFlags(268435456);
			context.startActivity(chooser);
		} catch (Throwable e) {
			Toast.makeText(
					AppEnvironment.getInstance().getContext(),
					R.string.share_error_noapp,
					android.widget.Toast.LENGTH_LONG
			).show();
		}
	}
}
