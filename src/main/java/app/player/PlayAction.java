/*
 * Deferred full-player action that toggles the service's shuffle mode, passing true, and does
 * nothing when the host has no service.
 */
package app.player;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PlayAction extends Lambda<Unit> implements Function0<Unit> {
    public PlayAction(final PlayerFragment host) {
        // Arity 0 for the Kotlin Lambda base, matching Function0.
        super(0);
        this.host = host;
    }

    @Override
    public Unit invoke() {
        MusicService musicService = host.getMusicService();
        if (musicService != null) {
            musicService.toggleShuffleMode(true);
        }

        return Unit.INSTANCE;
    }
    public final PlayerFragment host;
}
