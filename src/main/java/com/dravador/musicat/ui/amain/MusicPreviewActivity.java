/*
 * Shows a dimmed, dialog-sized player for the audio URI in the launching intent. onCreate binds
 * the layout's views by hand, wires listeners and starts a repeating timer task. It then hands the
 * URI to MediaPlayerEngine with setup, refresh and error callbacks and picks a display name for
 * the file. beginPlayback opens the audio session and activates the media session bridge;
 * onDestroy deactivates both, then stops and releases the player. Pausing finishes the activity,
 * so the preview never stays alive in the background.
 */
package com.dravador.musicat.ui.amain;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bus.ClickActionListener;
import app.bus.SongRepository;
import kotlin.jvm.functions.Function0;
import app.bus.AppEnvironment;
import kotlin.LazyKt;
import androidx.viewbinding.ViewBindings;
import app.theme3.AppBaseActivity;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import app.music.AudioSessionBroadcaster;
import app.playback.MediaPlayerEngine;
import app.playback.MediaSessionBridge;
import kotlin.text.StringsKt;
import app.ui.preview.ControlsSetupAction;
import app.ui.preview.EmptyAction;
import app.ui.preview.MusicPreviewClickListener;
import app.ui.preview.PlaybackErrorHandler;
import app.ui.preview.ProgressSeekListener;
import app.ui.preview.ProgressTimerTask;
import app.ui.preview.RefreshControlsAction;
import app.ui.preview.RefreshPlayerAction;
import app.ui.preview.UiTask;

import com.dravador.musicat.R;

import java.util.Timer;

public final class MusicPreviewActivity extends AppBaseActivity {
    public final MediaPlayerEngine player = new MediaPlayerEngine();
    /**
     * Built by PlayerFactory on the first getValue. onDestroy also calls getValue, so a bridge is
     * created there even if playback never began.
     */
    public final Lazy controllerLazy = LazyKt.lazy(PlayerFactory.INSTANCE);
    public com.dravador.musicat.databinding.ActivityMusicPreviewBinding binding;
    /**
     * Non-daemon timer created in the constructor and cancelled in onDestroy.
     */
    public Timer progressTimer;
    public final static int defaultPosition = 0;

    /**
     * Posts a UiTask to the main thread. Bit 0 of the third argument replaces the position with
     * -1, so (a, 0, 1) posts -1 and (a, 40, 0) posts 40.
     */
    public static void postProgress(
            final MusicPreviewActivity activity,
            int position,
            int defaultPosition
    ) {
        activity.runOnUiThread(new UiTask(
                activity,
                (defaultPosition & 1) != 0 ? -1 : position
        ));
    }

    public MusicPreviewActivity() {
        progressTimer = new Timer(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND, which dims the
        // content behind at half strength.
        getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().getAttributes().dimAmount = 0.5f;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // In landscape the width is the screen height in pixels, so a 2400x1080 landscape screen
        // gives a window 1080 px wide.
        getWindow().getAttributes().width = AppEnvironment.getInstance().isPortrait()
                ? WindowManager.LayoutParams.MATCH_PARENT
                : dm.heightPixels;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        View root = getLayoutInflater().inflate(R.layout.activity_music_preview, null, false);
        com.dravador.musicat.databinding.ActivityMusicPreviewBinding views = null;
        // Holds the id being searched, so after an early break it names the view the exception
        // reports.
        int missingId;
        // Stops at the first required view that the layout lacks
        lookup:
        {
            missingId = R.id.brand;
            ImageView brand = (ImageView) ViewBindings.findChildViewById(root, missingId);
            if (brand == null) break lookup;
            missingId = R.id.close;
            ImageButton close = (ImageButton) ViewBindings.findChildViewById(root, missingId);
            if (close == null) break lookup;
            missingId = R.id.current_time;
            TextView currentTime = (TextView) ViewBindings.findChildViewById(root, missingId);
            if (currentTime == null) break lookup;
            missingId = R.id.line1;
            TextView line1 = (TextView) ViewBindings.findChildViewById(root, missingId);
            if (line1 == null) break lookup;
            missingId = R.id.play_toggle;
            ImageButton playToggle = (ImageButton) ViewBindings.findChildViewById(root, missingId);
            if (playToggle == null) break lookup;
            missingId = R.id.seekbar;
            SeekBar seekbar = (SeekBar) ViewBindings.findChildViewById(root, missingId);
            if (seekbar == null) break lookup;
            missingId = R.id.total_time;
            TextView totalTime = (TextView) ViewBindings.findChildViewById(root, missingId);
            if (totalTime == null) break lookup;
            views = new com.dravador.musicat.databinding.ActivityMusicPreviewBinding((LinearLayout) root, brand, close,
                    currentTime, line1, playToggle, seekbar, totalTime);
        }
        // views stays null only when the lookup broke out before building the binding.
        if (views == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }

        binding = views;
        // The cast requires the layout's root to be a LinearLayout.
        setContentView((LinearLayout) root);

        ((ImageView) binding.brand).setOnClickListener(new MusicPreviewClickListener(this, 0));
        ((ImageButton) binding.close).setOnClickListener(new ClickActionListener(this));
        ((SeekBar) binding.seekbar).setOnSeekBarChangeListener(new ProgressSeekListener(this));
        ((SeekBar) binding.seekbar).setMax(100);
        ((SeekBar) binding.seekbar).setProgress(0);

        // The task first runs after 10 ms and then every 33 ms, about 30 times a second, on the
        // timer's own thread rather than the UI thread.
        progressTimer.schedule(new ProgressTimerTask(this), (long) 10, (long) 33);

        final var uri = getIntent().getData();
        // Without a data URI nothing is loaded and line1 keeps its layout text.
        if (uri != null) {
            player.loadUri(
                    uri,
                    false,
                    new ControlsSetupAction(this),
                    EmptyAction.INSTANCE,
                    new RefreshControlsAction(this),
                    new PlaybackErrorHandler(this)
            );

            var fileName = ((TextView) binding.line1);
            try {
                // For file URIs the name is the text after the last slash:
                // "/sdcard/Music/song.mp3" shows "song.mp3". A slash only at index 0, as in
                // "/song.mp3", keeps the whole path.
                if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                    var path = uri.getPath();
                    int slashIndex = StringsKt.lastIndexOf(path, '/', StringsKt.getLastIndex(path), false);
                    if (slashIndex != -1 && slashIndex != 0)
                        path = path.substring(slashIndex + 1);
                    fileName.setText(path);
                } else if (uri.getLastPathSegment() == null) {
                    fileName.setText(AppEnvironment.getInstance().getString2(R.string.unknown_file_name));
                } else {
                    // Other URIs are read as a song id: a last segment of "42" shows song 42's
                    // path, trimmed the same way. An empty path falls back to the unknown-name
                    // string.
                    String path = SongRepository.getInstance()
                            .getSongById(Long.parseLong(uri.getLastPathSegment())).path;
                    int slashIndex = StringsKt.lastIndexOf(path, '/', StringsKt.getLastIndex(path), false);
                    if (slashIndex != -1 && slashIndex != 0)
                        path = path.substring(slashIndex + 1);
                    fileName.setText(path.length() > 0
                            ? path
                            : AppEnvironment.getInstance().getString2(R.string.unknown_file_name));
                }
            } catch (final NumberFormatException e) {
                // A non-numeric last segment cannot be an id, so it is shown as it stands.
                fileName.setText(uri.getLastPathSegment());
            }

            // Posts -1 once right after loading, the same value the completion callback posts.
            runOnUiThread(new UiTask(
                    this,
                    -1
            ));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops further progress ticks before the player is torn down, and purge drops
        // the cancelled task from the timer's queue.
        progressTimer.cancel();
        progressTimer.purge();
        try {
            // Any throw from swapping the error listener is ignored so that the rest of the
            // teardown still runs.
            player.setErrorListener(new RefreshPlayerAction(this));
        } catch (final Throwable unused) {
        }

        ((MediaSessionBridge) controllerLazy.getValue()).deactivate();
        // The session id is read before stop and release, matching the open sent by beginPlayback.
        AudioSessionBroadcaster.INSTANCE.sendCloseSession(
                player.getAudioSessionId());
        player.stop();
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Finishing on pause triggers onDestroy, which cancels the timer and releases the player.
        finish();
    }

    /**
     * Opens the audio session and activates the bridge, then installs a completion listener. That
     * listener passes flag 1 to postProgress, so it always posts -1. Any exception here is
     * swallowed and playback setup silently stops.
     */
    public final void beginPlayback() {
        try {
            AudioSessionBroadcaster.INSTANCE.sendOpenSession(
                    player.getAudioSessionId());

            ((MediaSessionBridge) controllerLazy.getValue()).activate();

            final class PostProgressCallback extends Lambda implements Function0 {

                @Override
                public Object invoke() {
                    postProgress(
                            MusicPreviewActivity.this,
                            MusicPreviewActivity.defaultPosition,
                            1
                    );
                    return Unit.INSTANCE;
                }

                public PostProgressCallback() {
                    super(0);
                }

            }
            player.setCompletionListener(new PostProgressCallback());
        } catch (final Throwable unused) {
        }
    }

}
