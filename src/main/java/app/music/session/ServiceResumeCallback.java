/*
 * Function0 that first posts a MusicService state update and then runs the wrapped callback. The
 * callback therefore always runs after the update has been posted, and the call returns Unit.
 */
package app.music.session;

import com.dravador.musicat.service.MusicService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServiceResumeCallback extends Lambda<Unit> implements Function0<Unit> {
    public final MusicService service;
    public final Function0<Unit> callback;

    public ServiceResumeCallback(MusicService service, Function0<Unit> callback) {
        super(0);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke() {
        MusicService.postStateUpdate(service);
        callback.invoke();
        return Unit.INSTANCE;
    }
}
