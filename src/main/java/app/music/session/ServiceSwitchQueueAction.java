package app.music.session;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The queue index is read when this runs, not when it is built, so it follows any queue changes
 * made in between.
 */
public final class ServiceSwitchQueueAction extends Lambda implements Function0 {
    public final MusicService service;
    public final boolean restart;

    public ServiceSwitchQueueAction(MusicService svc, boolean restart) {
        super(0);
        this.service = svc;
        this.restart = restart;
    }

    @Override
    public Object invoke() {
        MusicService svc = this.service;
        MusicService.prepareSong(svc, svc.getQueue().getCurrentIndex(), this.restart, false, false, 12);
        return Unit.INSTANCE;
    }
}
