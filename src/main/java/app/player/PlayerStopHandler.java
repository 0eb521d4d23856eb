package app.player;

import com.dravador.musicat.service.MusicService;
import ha.m_2;
import app.callback.a_2;
import ta.g_2;

/**
 * Calls togglePlayback, so it pauses or resumes. It does nothing without a service.
 */
public final class PlayerStopHandler extends g_2 implements a_2 {
    public final PlayerFragment player;

    @Override
    public Object a() {
        MusicService musicService = this.player.getMusicService();
        if (musicService != null) {
            musicService.togglePlayback();
        }
        return m_2.a;
    }

    public PlayerStopHandler(PlayerFragment playerFragment) {
        super(0);
        this.player = playerFragment;
    }
}
