/*
 * Function0 that reloads the service's current song into the player by calling setDataSource with
 * the captured restart flag and both remaining flags false; the song is read when invoked, not at
 * construction.
 */
package app.music.session;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServiceSwitchQueueAction extends Lambda<Unit> implements Function0<Unit> {
    public final MusicService service;
    public final boolean restart;

    public ServiceSwitchQueueAction(MusicService svc, boolean restart) {
        super(0);
        this.service = svc;
        this.restart = restart;
    }

    @Override
    public Unit invoke() {
        MusicService svc = this.service;
        svc.setDataSource(svc.getCurrentSong(), this.restart, false, false);
        return Unit.INSTANCE;
    }
}
