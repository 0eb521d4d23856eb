/*
 * Three-argument error callback for preview playback. It logs the what and extra codes with the
 * message under the MusicPreviewActivity tag, then shows the playback_failed string as a long
 * toast on the preview activity.
 */
package app.ui.preview;

import app.music.CrashLogger;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.amain.MusicPreviewActivity;

import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class PlaybackErrorHandler extends Lambda implements Function3 {
    public final MusicPreviewActivity activity;

    @Override
    public Object invoke(Object whatValue, Object extraValue, Object messageValue) {
        // The casts require Number, Number and String arguments; anything else throws
        // ClassCastException.
        int what = ((Number) whatValue).intValue();
        int extra = ((Number) extraValue).intValue();
        CrashLogger.INSTANCE.logVerbose("MusicPreviewActivity", "setDataSource: has an error(" + what + ", extra: " + extra + ", msg: " + ((String) messageValue) + ")");
        Toast.makeText(this.activity, R.string.playback_failed, 1).show();
        return Unit.INSTANCE;
    }

    public PlaybackErrorHandler(MusicPreviewActivity musicPreviewActivity) {
        super(3);
        this.activity = musicPreviewActivity;
    }
}
