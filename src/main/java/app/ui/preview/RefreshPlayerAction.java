/*
 * Zero-argument callback that MusicPreviewClickListener passes to player.pause. When invoked, it
 * calls MusicPreviewActivity.postProgress with this activity, 0 and 1 and returns Unit.
 */
package app.ui.preview;

import com.dravador.musicat.ui.amain.MusicPreviewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshPlayerAction extends Lambda implements Function0 {
    public final MusicPreviewActivity activity;

    @Override
    public Object invoke() {
        MusicPreviewActivity.postProgress(this.activity, 0, 1);
        return Unit.INSTANCE;
    }

    public RefreshPlayerAction(MusicPreviewActivity musicPreviewActivity) {
        super(0);
        this.activity = musicPreviewActivity;
    }
}
