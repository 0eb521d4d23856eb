/*
 * Coroutine body that turns a playlist's cached track list into M3U text. invoke and create both
 * build a fresh instance bound to the same playlist. invokeSuspend then reads the tracks from the
 * PlaylistRepository singleton's cache and writes a header plus, per song, an #EXTINF line and a
 * file name. An empty track list yields an empty string rather than a header-only file.
 */
package app.dialog;

import kotlin.ResultKt;
import app.bus.PlaylistRepository;
import app.music.model.Playlist;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

@DebugMetadata(
        c = "com.dravador.musicat.ui.dialog.M3uPlaylistDialog$buildM3uBody$2",
        f = "M3uPlaylistDialog.kt",
        l = {},
        m = "invokeSuspend")
public final class M3uBodyBuilder extends SuspendLambda implements Function2<Object, Object, Object> {
    // Playlist whose tracks and name are written; every instance made through invoke or create
    // gets this same one.
    public final Playlist playlist;

    public M3uBodyBuilder(Playlist playlist, Continuation<? super M3uBodyBuilder> continuation) {
        super(2, (Continuation) continuation);
        this.playlist = playlist;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call gets its own instance bound to the new continuation, then runs it at once with
        // Unit as the resumed value.
        return new M3uBodyBuilder(this.playlist, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any work is done.
        ResultKt.throwOnFailure(result);
        PlaylistRepository playlistRepository = PlaylistRepository.Companion.getInstance();
        Playlist playlist = this.playlist;
        List<Song> list = playlistRepository.cache.getTracks(playlist);
        String body = "";
        // With no tracks the method returns the empty string, so callers get no #EXTM3U header at
        // all.
        if (!list.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            // Header is "#EXTM3U" followed by "#PLAYLIST:<count>,<name>" and a blank line. For
            // example, 3 songs in "Road" gives "#PLAYLIST:3,Road".
            StringBuilder headerLine = new StringBuilder();
            headerLine.append("#PLAYLIST:");
            headerLine.append(list.size());
            headerLine.append(',');
            headerLine.append(this.playlist.name);
            headerLine.append('\n');
            builder.append("#EXTM3U\n");
            builder.append(headerLine.toString());
            builder.append('\n');
            for (Song song : list) {
                StringBuilder entryLine = new StringBuilder();
                entryLine.append("#EXTINF:");
                // Integer division truncates: a duration of 185900 becomes 185, the whole seconds
                // EXTINF expects.
                entryLine.append(song.duration / 1000);
                entryLine.append(',');
                entryLine.append(SongHelpersKt.songNameOrUnknown(song));
                entryLine.append('\n');
                builder.append(entryLine.toString());
                // Only the file's base name is written, then a blank line; for /music/a/x.mp3 the
                // line is x.mp3, which M3U players resolve relative to the playlist's folder.
                builder.append(Intrinsics.stringPlus(new File(song.path).getName(), "\n\n"));
            }
            body = builder.toString();
        }
        return body;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Mirrors invoke: a new instance for the given continuation, ignoring the value argument.
        return (Continuation<Unit>) (Continuation) new M3uBodyBuilder(this.playlist, (Continuation) continuation);
    }
}
