/*
 * Deferred minibar action that toggles playback on the service and does nothing when the host has
 * no service. The Kotlin Lambda base gets arity 0 to match Function0.
 */
package app.player;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StopPlaybackAction extends Lambda<Unit> implements Function0<Unit> {
    public StopPlaybackAction(final PlayerMinibarFragment host) {
        super(0);
        this.host = host;
    }

    @Override
    public Unit invoke() {
        MusicService musicService = host.getMusicService();

        if (musicService != null) {
            musicService.togglePlayback();
        }
        return Unit.INSTANCE;
    }
    public final PlayerMinibarFragment host;
}
