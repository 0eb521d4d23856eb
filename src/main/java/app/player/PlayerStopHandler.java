/*
 * Kotlin zero-argument function that toggles playback on the fragment's music service when
 * invoked. It does nothing if the service is null and returns Unit, so it can be passed wherever a
 * Function0 is expected.
 */
package app.player;

import com.dravador.musicat.service.MusicService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PlayerStopHandler extends Lambda<Unit> implements Function0<Unit> {
    public final PlayerFragment player;

    @Override
    public Unit invoke() {
        MusicService musicService = this.player.getMusicService();
        if (musicService != null) {
            musicService.togglePlayback();
        }
        return Unit.INSTANCE;
    }

    public PlayerStopHandler(PlayerFragment playerFragment) {
        super(0);
        this.player = playerFragment;
    }
}
