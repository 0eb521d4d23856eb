/*
 * Handles a player error for the song being opened. It counts errors on the service's pendingFlag,
 * which PlaybackPreparedAction resets to zero, and logs the error codes. It then either schedules
 * a DelayedPlaybackRetry or shows the playback_failed toast.
 */
package app.music.session;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravador.musicat.service.MusicService;

import app.bus.AppEnvironment;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import app.music.model.Song;
import app.music.model.SongHelpersKt;
import app.music.CrashLogger;
import app.music.ToastPoster;

public final class PlaybackErrorAction extends Lambda<Unit> implements Function3<Integer, Integer, String, Unit> {
    public final MusicService service;
    public final Song song;
    public final boolean retry;
    public final boolean userInitiated;

    public PlaybackErrorAction(MusicService service, Song song, boolean retry, boolean userInitiated) {
        super(3);
        this.service = service;
        this.song = song;
        this.retry = retry;
        this.userInitiated = userInitiated;
    }

    @Override
    public Unit invoke(Integer p1, Integer p2, String p3) {
        // The boxed arguments are unboxed directly, so a null code would throw
        // NullPointerException.
        int what = ((Number) p1).intValue();
        int extra = ((Number) p2).intValue();
        String msg = (String) p3;
        ++service.pendingFlag;
        CrashLogger logger = CrashLogger.INSTANCE;
        logger.logVerbose("MusicService",
                new StringBuilder("setDataSource('")
                        .append(SongHelpersKt.songNameOrUnknown(song))
                        .append("') has an error(what: ").append(what)
                        .append(", extra: ").append(extra)
                        .append(", msg: '").append((Object) msg)
                        .append("')").toString());
        // The first failure is retried once after a short delay; later ones are reported.
        if (service.pendingFlag == 1) {
            Handler handler = service.mainHandler;
            // Trace: the first error since the last prepare sets pendingFlag to 1 and posts
            // requestOpen(retry, userInitiated) 100 ms later. If that attempt fails too,
            // pendingFlag becomes 2, the toast path runs, and no further retry is made.
            handler.postDelayed(new DelayedPlaybackRetry(service, retry, userInitiated), 100L);
        } else {
            String message = AppEnvironment.getInstance().getString2(com.dravador.musicat.R.string.playback_failed);
            // The toast is posted only when the string resolves to non-empty text.
            if (!TextUtils.isEmpty(message)) {
                ToastPoster.postToast(message, 1, 17, new Handler(Looper.getMainLooper()));
            }
        }

        return Unit.INSTANCE;
    }
}
