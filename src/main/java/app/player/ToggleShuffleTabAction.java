/*
 * Deferred minibar action that asks the service for the previous track with requestPrev, passing
 * false and the current playing state. Nothing happens without a service.
 */
package app.player;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ToggleShuffleTabAction extends Lambda<Unit> implements Function0<Unit> {
    public ToggleShuffleTabAction(final PlayerMinibarFragment host) {
        super(0);
        this.host = host;
    }

    @Override
    public Unit invoke() {
        MusicService musicService = host.getMusicService();

        if (musicService != null) {
            // The service is fetched again for the playing check, and a null second result counts
            // as not playing.
            MusicService musicService2 = host.getMusicService();
            musicService.requestPrev(false, musicService2 != null && musicService2.isPlaying());
        }
        return Unit.INSTANCE;
    }
    public final PlayerMinibarFragment host;
}
