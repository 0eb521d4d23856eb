package app.lyrics;

/** What the lyrics renderers ask of the player: position, play state and the song shown. */
public interface LyricsRenderCallback {
    void seekTo(long position);

    long currentPosition();

    boolean isPaused();

    long currentSongId();
}
