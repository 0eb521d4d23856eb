/*
 * Deferred minibar action that calls the service's requestNextWithOptions with true, the current
 * playing state and false. Nothing happens when the host has no service.
 */
package app.player;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ToggleRepeatTabAction extends Lambda<Unit> implements Function0<Unit> {
    public ToggleRepeatTabAction(final PlayerMinibarFragment host) {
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
            musicService.requestNextWithOptions(true, musicService2 != null && musicService2.isPlaying(), false);
        }
        return Unit.INSTANCE;
    }
    public final PlayerMinibarFragment host;
}
