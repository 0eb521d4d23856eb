/*
 * Runs once the player has prepared a song. It clears the error count used by PlaybackErrorAction,
 * stores the player's position as the song's last played time, and posts a service state update
 * unless skipRefresh is set.
 */
package app.music.session;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;

public final class PlaybackPreparedAction extends Lambda<Unit> implements Function0<Unit> {
    public final MusicService service;
    public final Song sessionState;
    public final boolean skipRefresh;

    public PlaybackPreparedAction(MusicService service, Song sessionState, boolean skipRefresh) {
        super(0);
        this.service = service;
        this.sessionState = sessionState;
        this.skipRefresh = skipRefresh;
    }

    @Override
    public Unit invoke() {
        // Zeroing the count here gives the next error a fresh single retry.
        service.pendingFlag = 0;
        sessionState.setLastPlayedTime(service.getPlayer().getPosition());
        if (!skipRefresh) {
            MusicService.postStateUpdate(service);
        }
        return Unit.INSTANCE;
    }
}
