/*
 * Function0 wrapper that posts a MusicService state update when invoked, so the refresh can be
 * passed around as a callback and run later.
 */
package app.music.session;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServiceRefreshAction extends Lambda<Unit> implements Function0<Unit> {
    public final MusicService service;

    public ServiceRefreshAction(MusicService service) {
        super(0);
        this.service = service;
    }

    @Override
    public Unit invoke() {
        MusicService.postStateUpdate(service);
        return Unit.INSTANCE;
    }
}
