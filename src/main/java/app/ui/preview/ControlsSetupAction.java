/*
 * Zero-argument callback that, when invoked, gives the play toggle a MusicPreviewClickListener
 * with action 1 and then starts playback, returning Unit.
 */
package app.ui.preview;

import android.widget.ImageButton;

import com.dravador.musicat.ui.amain.MusicPreviewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ControlsSetupAction extends Lambda implements Function0 {
    public final MusicPreviewActivity activity;

    @Override
    public Object invoke() {
        MusicPreviewActivity musicPreviewActivity = this.activity;
        ((ImageButton) musicPreviewActivity.binding.playToggle).setOnClickListener(new MusicPreviewClickListener(musicPreviewActivity, 1));
        this.activity.beginPlayback();
        return Unit.INSTANCE;
    }

    public ControlsSetupAction(MusicPreviewActivity musicPreviewActivity) {
        super(0);
        this.activity = musicPreviewActivity;
    }
}
