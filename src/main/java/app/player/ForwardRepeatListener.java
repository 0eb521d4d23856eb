/*
 * Relays each repeat tick of a held button in the full player to the service's forward scrub,
 * passing the hold duration and repeat count unchanged.
 */
package app.player;

import android.view.View;

import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.widget.RepeatingImageButton;

/**
 * Passes the repeated presses of a button on to the music service.
 */
public final class ForwardRepeatListener implements RepeatingImageButton.OnRepeatListener {
    public ForwardRepeatListener(PlayerFragment host) {
        this.host = host;
    }

    @Override
    public void onRepeat(View view, long duration, int repeatCount) {
        MusicService musicService = host.getMusicService();

        // When the host has no service the tick is dropped; nothing is kept for later.
        if (musicService != null) {
            musicService.scrubForward(duration, repeatCount);
        }
    }

    public final PlayerFragment host;

}
