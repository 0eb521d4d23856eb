/*
 * Runnable that calls MusicService.requestOpen with the resume and force flags captured at
 * construction, so that opening playback can be retried later from a Handler.
 */
package app.music.session;

import com.dravador.musicat.service.MusicService;

public final class DelayedPlaybackRetry implements Runnable {
    public final MusicService service;
    public final boolean resume;
    public final boolean force;

    public DelayedPlaybackRetry(MusicService service, boolean resume, boolean force) {
        this.service = service;
        this.resume = resume;
        this.force = force;
    }

    @Override
    public final void run() {
        service.requestOpen(resume, force);
    }
}
