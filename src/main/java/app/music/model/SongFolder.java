package app.music.model;

import app.bus.AppEnvironment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.bus.SongRepository;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.music.TitleComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A directory containing Song objects.
 */
public final class SongFolder implements Serializable, Comparable, Keyed {

	/** The simple leaf path part of this folder, e.g. "folder" . */
	public final String name;
	/** The full parent path leading up to this folder. */
	public final String dir;
	/** Count of songs in this folder. */
	public int numSongs;
	/** The full component parts of this folder path */
	public List<String> pathSegments;

	/** Combines the dir and name params to produce a properly formatted folder path. */
	public final String fullPath() {
		String fullPath = Intrinsics.areEqual(dir, "")
				? name
				: (Intrinsics.areEqual(dir, "/") ? Intrinsics.stringPlus("/", name)
				: (Intrinsics.areEqual(dir, "..") ? Intrinsics.stringPlus("../", name)
				: dir + '/' + name));
		return fullPath;
	}

	/** Returns a comparison of the soft keys from the two folders. */
	@Override public int compareTo(Object obj) {
		SongFolder that = (SongFolder) obj;
		return TitleComparator.compare2(key(), that.key());
	}

	/** Returns this folder's title key: `name` + ":" + `dir` */
	@Override public String key() {
		return String.valueOf(name) + ':' + dir;
	}

	/** Returns true if obj is an `SongFolder` and is equal to this one. */
	@Override public boolean equals(Object obj) {
		if (obj == null || SongFolder.class != obj.getClass()) return false;
		SongFolder that = (SongFolder) obj;

		if (!Intrinsics.areEqual(name, that.name)) return false;
		if (!Intrinsics.areEqual(dir, that.dir)) return false;
		return numSongs == that.numSongs;
	}

	@Override public String toString() {
		return "SongFolder(name=" + name +
				", dir=" + dir +
				", numSongs=" + numSongs +
				')';
	}

	@Override public int hashCode() {
		int result = name.hashCode() * 31 + dir.hashCode();

		return result * 31 + numSongs;
	}

	/** Returns the parent container folder of this folder, if any. */
	public final SongFolder parent() {
		return isRoot()
				? SongFolder.ROOT
				: (isParentEntry()
					? new SongFolder(Intrinsics.stringPlus(this.dir, "/.."), "", 0)
					: new FolderBuilder().setPath(this.dir).build());
	}

	/** Returns a new list containing the songs in the folder for the current key param. */
	public final List<FolderPathResolver> listSongs(boolean includeSubfolders) {
		List<Song> songs = SongRepository.getInstance().getSongsByFolder(
				this,
				includeSubfolders
		);
		numSongs = songs.size();
		ArrayList<FolderPathResolver> items = new ArrayList<>(songs.size());
		for (Song song : songs) {
			AppEnvironment.getInstance();
			// The item title is the file name, i.e. the last segment of the song's path.
			List segments = StringsKt.split(song.path, new char[]{'/'}, false, 0);
			String fileName;
			if (!segments.isEmpty()) {
				fileName = (String) segments.get(segments.size() - 1);
			} else {
				fileName = "";
			}
			if (fileName.length() <= 0) {
				AppEnvironment.getInstance();
				fileName = "<unknown>";
			}
			items.add(new FolderPathResolver(fileName, song));
		}
		return items;
	}
	/** this is the parent folder containing song folders: "../" */
	public final boolean isParentEntry() {
		return Intrinsics.areEqual(dir, "") && Intrinsics.areEqual(name, "..");
	}
	/** this is the root folder ("/") */
	public final boolean isRoot() {
		return Intrinsics.areEqual(dir, "") && Intrinsics.areEqual(name, "/");
	}
	public SongFolder(String name, String dir, int numSongs) {
		Intrinsics.checkNotNullParameter(name, "name");
		Intrinsics.checkNotNullParameter(dir, "dir");
		this.name = name;
		this.dir = dir;
		this.numSongs = numSongs;
		pathSegments = java.util.Collections.emptyList();
		if (!isRoot() && !isParentEntry()) {
			List split = StringsKt.split(fullPath(), new char[]{'/'}, false, 0);
			List nonEmpty = new ArrayList();
			for (Object element : split) {
				String segment = (String) element;
				if (segment.length() > 0) {
					nonEmpty.add(element);
				}
			}
			pathSegments = nonEmpty;
		} else {
			pathSegments = java.util.Collections.emptyList();
		}
	}

	public static final FolderCompanion COMPANION = new FolderCompanion(null);
	public static final SongFolder UNKNOWN = new FolderBuilder().build(); // creates "<unknown>" name and empty dir
	public static final SongFolder ROOT = new SongFolder("/", "", 0);

	static {
		new SongFolder("..", "", 0);
	}

	public static final class FolderCompanion {
		public FolderCompanion(DefaultConstructorMarker marker) {}
	}
	public static final class FolderBuilder {
		public String name;
		public String dir;

		/** Splits the path into the parent dir and the leaf name. */
		public final FolderBuilder setPath(String path) {
			Intrinsics.checkNotNullParameter(path, "path");
			String parentPath;
			if (path.length() != 0) {
				if (Intrinsics.areEqual("/", path) || Intrinsics.areEqual("..", path)) {
					parentPath = "";
				} else {
					int slash = path.lastIndexOf('/');
					if (slash > 0) {
						parentPath = path.substring(0, slash);
					} else {
						parentPath = "/";
					}
				}
			} else {
				parentPath = "/";
			}
			this.dir = parentPath;
			if (path.length() != 0) {
				if (!Intrinsics.areEqual("/", path) && !Intrinsics.areEqual("..", path)) {
					List segments = StringsKt.split(path, new char[]{'/'}, false, 0);
					if (!segments.isEmpty()) {
						path = (String) segments.get(segments.size() - 1);
					} else {
						path = "/";
					}
				}
			} else {
				path = "/";
			}
			this.name = path;
			return this;
		}

		public final SongFolder build() {
			return new SongFolder(this.name, this.dir, 0);
		}

		public FolderBuilder() {
			super();
			AppEnvironment.getInstance();
			name = "<unknown>";
			dir = "";
		}
	}
}
