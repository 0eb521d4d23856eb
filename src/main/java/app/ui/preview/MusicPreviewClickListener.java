package app.ui.preview;

import android.content.Context;
import android.view.View;

import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.amain.MusicPreviewActivity;

// Click handler for the music preview screen: action 0 opens the main screen, any other action
// starts playback or, while playing, hands the player a callback that refreshes the progress.
public final class MusicPreviewClickListener implements View.OnClickListener {
    public final int action;

    public final MusicPreviewActivity previewActivity;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                Context context = previewActivity;
                int defaultPosition = MusicPreviewActivity.defaultPosition;
                context.startActivity(MainActivity.createIntent(context));
                return;
            default:
                MusicPreviewActivity activity = previewActivity;
                // A stopped player starts playback. A playing one is paused with a callback that
                // refreshes the progress display.
                if (!activity.player.isPlaying()) {
                    activity.beginPlayback();
                    return;
                }
                try {
                    activity.player.pause(new RefreshPlayerAction(activity));
                    return;
                } catch (Throwable unused) {
                    return;
                }
        }
    }

    /**
     * Only 0 opens the main screen. Every other value shares the playback toggle.
     */
    public MusicPreviewClickListener(MusicPreviewActivity musicPreviewActivity, int action) {
        this.action = action;
        this.previewActivity = musicPreviewActivity;
    }
}
