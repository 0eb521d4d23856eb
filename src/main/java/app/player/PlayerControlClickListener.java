/*
 * Handles two player-screen clicks, chosen by the constructor that built the listener. Kind 0,
 * built from a fragment and a LyricsViewPanel, opens lyrics for the panel's current song. It goes
 * through AppUtils.openLyrics when remote config reports a lyrics server, and otherwise starts
 * LyricsEditorActivity with the song. Kind 1, built from a PlayerFragment and a RepeatController,
 * flips the service's A-B repeat flag, starts or pauses playback to match, and then has the
 * controller refresh its buttons. The music service is fetched from the fragment again before each
 * use, so every step allows it to be null.
 */
package app.player;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.bus.RemoteConfigManager;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity;
import com.dravador.musicat.ui.library.player.LyricsViewPanel;
import common.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import app.music.model.Song;

public final class PlayerControlClickListener implements View.OnClickListener {
    /**
     * 0 selects the lyrics action and 1 the A-B repeat action. Only the constructors set it, and
     * they also fix the runtime types of player and target.
     */
    public final int kind;
    /**
     * Declared as Object so both actions can share one class. onClick casts it back to Fragment
     * for kind 0 or to PlayerFragment for kind 1.
     */
    public final Object player;
    /**
     * A LyricsViewPanel for kind 0, a RepeatController for kind 1.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) player;
                LyricsViewPanel lyricsViewPanel = (LyricsViewPanel) target;
                int defaultState = LyricsViewPanel.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(fragment, "$player");
                Intrinsics.checkNotNullParameter(lyricsViewPanel, "this$0");
                // Both branches need an activity, so if getActivity returns null the click does
                // nothing.
                if (RemoteConfigManager.Companion.getInstance().hasLyricsServer()) {
                    androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        AppUtils.openLyrics(activity, lyricsViewPanel.currentSong);
                    }
                } else {
                    Context context = fragment.getActivity();
                    if (context != null) {
                        Song song = lyricsViewPanel.currentSong;
                        // Without a current song, no editor is opened.
                        if (song == null) {
                            return;
                        }
                        Intrinsics.checkNotNullParameter(song, "song");
                        Intent intent = new Intent(context, LyricsEditorActivity.class);
                        // The editor gets the song under the extra key "song", so Song has to be a
                        // type that Intent.putExtra accepts.
                        intent.putExtra("song", song);
                        context.startActivity(intent);
                    }
                }
                return;
            default:
                PlayerFragment playerFragment = (PlayerFragment) player;
                RepeatController repeatController = (RepeatController) target;
                Intrinsics.checkNotNullParameter(playerFragment, "$player");
                Intrinsics.checkNotNullParameter(repeatController, "this$0");
                MusicService musicService = playerFragment.getMusicService();
                boolean notPlaying = true;
                // A null service reads as off, so the else branch tries to turn the flag on, and
                // that also does nothing without a service. Example: flag off and paused; the flag
                // turns on, nothing is playing, so the code seeks to point A and plays. A second
                // click turns the flag off and pauses.
                if (musicService != null && true == musicService.getABRepeatEnabled()) {
                    MusicService musicService2 = playerFragment.getMusicService();
                    if (musicService2 != null) {
                        musicService2.setABRepeatEnabled(false);
                    }
                } else {
                    MusicService musicService3 = playerFragment.getMusicService();
                    if (musicService3 != null) {
                        musicService3.setABRepeatEnabled(true);
                    }
                }
                MusicService musicService4 = playerFragment.getMusicService();
                // Read again after the flip. When the flag is now on and nothing is playing, seek
                // to point A and start playback. Point A is the repeatPosA value that
                // RepeatController labels "A". A missing service counts as not playing.
                if (musicService4 != null && true == musicService4.getABRepeatEnabled()) {
                    MusicService musicService5 = playerFragment.getMusicService();
                    if (musicService5 != null && true == musicService5.isPlaying()) {
                        notPlaying = false;
                    }
                    if (notPlaying) {
                        MusicService musicService6 = playerFragment.getMusicService();
                        if (musicService6 != null) {
                            MusicService positionService = playerFragment.getMusicService();
                            // If this second lookup finds no service, the seek target falls back
                            // to 0.
                            long position = positionService == null ? 0L : RepeatController.repeatPosA();
                            musicService6.requestSeek(position, false);
                        }
                        MusicService musicService7 = playerFragment.getMusicService();
                        if (musicService7 != null) {
                            musicService7.requestPlay();
                        }
                    }
                } else {
                    // Repeat is now off, or there is no service. Playback is paused only if
                    // something is playing, so turning off the A-B loop also stops the sound.
                    MusicService musicService8 = playerFragment.getMusicService();
                    if (musicService8 != null && true == musicService8.isPlaying()) {
                        MusicService musicService9 = playerFragment.getMusicService();
                        if (musicService9 != null) {
                            musicService9.pause();
                        }
                    }
                }
                // Runs after every toggle, even when no service was found, so the A/B labels and
                // the start/stop text always match the flag.
                repeatController.updateRepeatUi();
                return;
        }
    }

    /**
     * Builds the lyrics-opening action, kind 0.
     */
    public PlayerControlClickListener(androidx.fragment.app.Fragment fragment, LyricsViewPanel lyricsViewPanel) {
        this.kind = 0;
        this.player = fragment;
        this.target = lyricsViewPanel;
    }

    /**
     * Builds the A-B repeat toggle, kind 1.
     */
    public PlayerControlClickListener(PlayerFragment playerFragment, RepeatController repeatController) {
        this.kind = 1;
        this.player = playerFragment;
        this.target = repeatController;
    }
}
