/*
 * Runs the player's lyrics area. On attach it inflates a layout holding three renderers (an
 * AssRenderView for ASS text and two LrcRenderViews, one for LRC and one for TXT) plus option
 * controls. openLyrics starts a LyricsFetchTask on the music service's scope. Its
 * LyricsTextCallback hands the returned ass, lrc and txt strings to the renderers and, 333 ms
 * later, calls onLyricsLoaded, which either shows a no-lyrics snackbar or calls switchRenderMode.
 * switchRenderMode leaves one renderer visible, stepping ASS to LRC to TXT to ASS until a renderer
 * holds content or its attempt counter passes 3, while closeLyrics and resetRenderViews undo this.
 * Font size and option visibility are kept in AppPreferences, and binding is null until
 * onAttachedToWindow builds it, so every view access checks it first.
 */
package com.dravador.musicat.ui.library.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.player.LyricsPanelClickListener;
import app.player.LyricsPanelToggleListener;
import app.player.PlayerControlClickListener;
import app.player.PlaybackConstants;

import app.music.CrashLogger;
import app.music.ErrorReporter;

import app.music.session.LyricsFetchTask;
import app.music.session.MusicServiceConnector;

import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import app.bus.ArtworkLoader;
import app.bus.RemoteConfigManager;

import kotlin.jvm.functions.Function3;

import app.lyrics2.LyricFormat;

import app.music.model.Song;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import com.google.android.material.snackbar.Snackbar;
import com.dravador.jass.AssLib;
import com.dravador.jass.AssTrack;
import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.widget.lyricsview.AssRenderView;
import com.dravador.musicat.ui.widget.lyricsview.LrcRenderView;

import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import render.AssRenderHelper;
import render.LrcRefreshRunnable;
import app.lyrics.LyricsRenderCallback;
import app.lyrics.SyncOffsetFragment;

import widget.HideFontSizeRunnable;

public final class LyricsViewPanel extends FrameLayout {

    public static final int DEFAULT_STYLE = 0;

    /**
     * Holds the inflated child views; it is set only in onAttachedToWindow, which is why each
     * method tests it for null before touching a view.
     */
    public LyricData binding;
    /**
     * Coroutine scope on the main dispatcher that onDetachedFromWindow cancels; lyric fetching
     * does not run here but on the service's scope.
     */
    @NonNull
    public final CoroutineScope scope;
    /**
     * The song whose lyrics are open, or Song.UNKNOWN when none are; openLyrics compares it with
     * UNKNOWN to decide whether to close first, and LyricsTextCallback reads its songId when
     * handing text to the views.
     */
    @NonNull
    public Song currentSong;
    /**
     * Number of switchRenderMode calls in the current fallback chain; success or giving up puts it
     * back to 0, and a value above 3 ends the chain.
     */
    public int nextRenderModeCallCount;
    /**
     * Format of the renderer that switchRenderMode last made visible, or NONE after
     * resetRenderViews; onNextFontSizeClick uses it to choose which font preference to change.
     */
    @NonNull
    public LyricFormat renderMode;
    /**
     * Attached to the root and the visible view when ASS or LRC is shown, and cleared for TXT and
     * on every reset.
     */
    @NonNull
    public final SyncOffsetFragment scrimController;

    /**
     * Only sets defaults; the child views are not built until the panel is attached to a window,
     * so binding stays null after construction.
     */
    public LyricsViewPanel(@NonNull final Context context,
                           @Nullable final AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");

        // A fresh Job with no parent, so cancelling this scope affects only work started in it.
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(JobKt.Job(null)));
        currentSong = Song.UNKNOWN;
        scrimController = new SyncOffsetFragment();
        renderMode = LyricFormat.NONE;
    }

    /**
     * Flips the stored options-visible flag, then redraws the arrow and the option controls from
     * it. The preference must be written first, because updateControlVisibility also checks the
     * stored value: with the old value false, passing true alone would still hide the controls.
     */
    public static void onToggleLyricsOptionsClick(LyricsViewPanel panel, View view) {
        final boolean optionsVisible = !panel.getUserSettings().isLyricsOptionsVisible();
        final AppPreferences userSettings = panel.getUserSettings();
        userSettings.lyricsIsVisibleOptions.setValue(userSettings, AppPreferences.properties[50], optionsVisible);
        panel.updateToggleIcon();
        panel.updateControlVisibility(true, optionsVisible);
    }

    /**
     * Steps the font size of the active format and persists it; nothing happens while renderMode
     * is NONE. Worked: 20 becomes 24, 26 becomes 30 and snaps to 32, and 32 becomes 36 and wraps
     * to 9.
     */
    public static void onNextFontSizeClick(LyricsViewPanel panel, View view) {
        final LyricFormat currentMode = panel.renderMode;
        if (currentMode != LyricFormat.NONE) {
            int newSize = 9;
            // (int)(23 * 0.2) is 4, so each press adds 4 to the size stored for the active format;
            // ASS and the LRC/TXT pair keep separate sizes.
            int size = (currentMode == LyricFormat.ASS
                    ? panel.getUserSettings().getLyricsAssFontSize()
                    : panel.getUserSettings().getLyricsLrcTextSize()) + (int) (23 * 0.2);
            double maxSize = 32;
            // past the largest size wrap around to the smallest, close to it snap to the largest
            if (size > (int) (1.1 * maxSize)) {
                size = 9;
            }
            // (int)(1.1 * 32) is 35 and (int)(32 * 0.9) is 28, so a sum of 29 to 35 becomes 32 and
            // one above 35 becomes 9; 9 then fails this test and is kept.
            if (size > (int) (maxSize * 0.9)) {
                size = 32;
            }
            if (size <= 32) {
                newSize = size;
            }

            // The size label gets the new value and is made visible, then a HideFontSizeRunnable
            // for this panel is posted to run 2 seconds later; updateControlVisibility also sets
            // this label to GONE.
            TextView fontSizeView = (panel.binding == null) ? null : (TextView) panel.binding.fontSize;
            if (fontSizeView != null) {
                fontSizeView.setText(String.valueOf(newSize));
            }
            fontSizeView = (panel.binding == null) ? null : (TextView) panel.binding.fontSize;
            if (fontSizeView != null) {
                fontSizeView.setVisibility(View.VISIBLE);
            }
            fontSizeView = (panel.binding == null) ? null : (TextView) panel.binding.fontSize;
            if (fontSizeView != null) {
                fontSizeView.postDelayed(new HideFontSizeRunnable(panel), 2000L);
            }

            // The new size goes to the preference of the active format and is pushed to the
            // matching views at once.
            switch (panel.renderMode) {
                case ASS -> {
                    final AppPreferences userSettings = panel.getUserSettings();
                    userSettings.lyricsAssFontSize.setValue(userSettings, AppPreferences.properties[45], newSize);
                    // The ASS size reaches the view through AssRenderHelper.refreshFontSize rather
                    // than through a field on the view.
                    if (panel.binding != null && panel.binding.assRender != null) {
                        AssRenderHelper.refreshFontSize((AssRenderView) panel.binding.assRender);
                    }
                }
                // LRC and TXT share one preference, so both LrcRenderViews take the new size, read
                // back from AppPreferences, and each gets an LrcRefreshRunnable posted to it.
                case LRC, TXT -> {
                    final AppPreferences userSettings = panel.getUserSettings();
                    userSettings.lyricsLrcTextSize.setValue(userSettings, AppPreferences.properties[46], newSize);
                    if (panel.binding != null && panel.binding.lrcRender != null) {
                        final LrcRenderView lrcView = (LrcRenderView) panel.binding.lrcRender;
                        lrcView.textSize = AppPreferences.getInstance().getLyricsLrcTextSize();
                        lrcView.post(new LrcRefreshRunnable(lrcView, 1));
                    }
                    if (panel.binding != null && panel.binding.txtRender != null) {
                        final LrcRenderView txtView = (LrcRenderView) panel.binding.txtRender;
                        txtView.textSize = AppPreferences.getInstance().getLyricsLrcTextSize();
                        txtView.post(new LrcRefreshRunnable(txtView, 1));
                    }
                }
                default -> {
                }
            }
        }
    }

    /**
     * Runs on the UI thread, posted by LyricsTextCallback after a lookup. When no renderer
     * received content it can only report that; otherwise it picks the starting format from the
     * stored ASS preference and lets switchRenderMode fall back from there.
     */
    public static final void onLyricsLoaded(LyricsViewPanel panel, Fragment fragment, boolean showHint) {
        if (panel.isAllRenderersIdle()) {
            if (showHint) {
                // The snackbar's action label depends on whether remote config reports a lyrics
                // server; the action itself is a PlayerControlClickListener for the fragment and
                // this panel.
                final int actionRes = RemoteConfigManager.Companion.getInstance().hasLyricsServer()
                        ? R.string.lyrics_browser
                        : R.string.lyrics_editor;
                final LyricData viewBinding = panel.binding;
                if (viewBinding != null) {
                    Intrinsics.checkNotNull(viewBinding);
                    // The snackbar is anchored to the inflated root and stays for 5000 ms.
                    final Snackbar snackbar = Snackbar.make((FrameLayout) viewBinding.root, R.string.no_lyrics, 5000);
                    snackbar.setAction(actionRes, new PlayerControlClickListener(fragment, panel));
                    snackbar.show();
                }
            }
        } else {
            final AppPreferences userSettings = panel.getUserSettings();
            // Even with ASS preferred, a song with only LRC text ends on LRC: the ASS attempt
            // fails and switchRenderMode falls back to LRC.
            if (userSettings.lyricsPreferAss.getValue(userSettings, AppPreferences.properties[40])) {
                panel.switchRenderMode(LyricFormat.ASS);
            } else {
                panel.switchRenderMode(LyricFormat.LRC);
            }
        }
    }

    @NonNull
    private AppPreferences getUserSettings() {
        return AppPreferences.getInstance();
    }

    /**
     * Shows the up arrow while options are stored as visible and the down arrow otherwise; it does
     * nothing before the binding or the button exists.
     */
    public final void updateToggleIcon() {
        if (binding == null) return;

        final ImageButton btn = (ImageButton) binding.toggleLyricsOptions;
        if (btn == null) return;

        final AppEnvironment env = AppEnvironment.getInstance();
        final int res = getUserSettings().isLyricsOptionsVisible()
                ? R.drawable.ic_arrow_up_24dp
                : R.drawable.ic_arrow_down_24dp;

        final Drawable icon = ContextCompat.getDrawable(env.getContext(), res);

        btn.setImageDrawable(icon);
    }

    /**
     * Tears down the open lyrics. The song becomes UNKNOWN, any lyrics job the service still holds
     * is cancelled, the renderers are emptied and hidden, and every control is hidden. It can be
     * called with nothing open and before the binding exists.
     */
    public final void closeLyrics() {
        CrashLogger crashLogger = CrashLogger.INSTANCE;
        int defaultValue = PlaybackConstants.DEFAULT_VALUE;
        crashLogger.logVerbose("LyricsViewPanel", Intrinsics.stringPlus("closeLyrics:\tsid=", this.currentSong.songId));

        currentSong = Song.UNKNOWN;

        // The job lives on the service, not on this panel, so it is looked up through
        // MusicServiceConnector; without a service there is nothing to cancel.
        final MusicService lyricsService = MusicServiceConnector.getInstance().findService(getContext());
        final Job pendingJob = lyricsService == null ? null : lyricsService.getLyricsJob();
        if (pendingJob != null) {
            pendingJob.cancel(null);
            // The service no longer holds the cancelled job after this.
            lyricsService.setLyricsJob(null);
        }

        LrcRenderView lrcRender = (this.binding == null) ? null : (LrcRenderView) this.binding.txtRender;
        if (lrcRender != null) {
            lrcRender.reset();
        }

        lrcRender = (this.binding == null) ? null : (LrcRenderView) this.binding.lrcRender;
        if (lrcRender != null) {
            lrcRender.reset();
        }

        AssRenderView assRenderView = (this.binding == null) ? null : (AssRenderView) this.binding.assRender;
        if (assRenderView != null) {
            assRenderView.lastFrameId = -1L;
            assRenderView.tag = null;
            assRenderView.syncOffset = 0L;

            // The native track is disposed while holding the holder's monitor, so code that
            // synchronizes on the same holder does not see a handle that is being freed; zeroing
            // nativeHandle keeps a second close from disposing it again.
            synchronized (assRenderView.getHolder()) {
                AssTrack track = assRenderView.track;
                if (track != null) {
                    if (track.nativeHandle != 0L) {
                        AssLib.disposeTrack(track.nativeHandle);
                        track.nativeHandle = 0L;
                    }
                    assRenderView.track = null;
                }
            }
        }

        // The progress bar of an unfinished lookup is hidden here.
        ProgressBar progressBar = (this.binding == null) ? null : (ProgressBar) this.binding.progressbar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // resetRenderViews hides the renderers and scrim and sets renderMode to NONE; false, false
        // then hides every option control, including the toggle.
        resetRenderViews();
        updateControlVisibility(false, false);
    }

    /**
     * Gives the next format in the cycle: ASS maps to LRC, LRC to TXT, and TXT or NONE to ASS.
     */
    @NonNull
    public final LyricFormat getFallbackRenderMode(@NonNull final LyricFormat renderMode) {
        LyricFormat lyricFormat = LyricFormat.ASS;
        switch (renderMode) {
            case ASS -> lyricFormat = LyricFormat.LRC;
            case LRC -> lyricFormat = LyricFormat.TXT;
            default -> {
            }
        }
        return lyricFormat;
    }

    /**
     * True when no renderer holds content: the ASS view has no track and neither LrcRenderView
     * reports lyrics. A missing binding or a missing view counts as idle.
     */
    public final boolean isAllRenderersIdle() {
        if (this.binding == null) {
            return true;
        }
        final AssRenderView assRenderView = (AssRenderView) this.binding.assRender;
        if (assRenderView != null && assRenderView.hasTrack()) {
            return false;
        }

        final LrcRenderView lrcRenderView = (LrcRenderView) this.binding.lrcRender;
        if (lrcRenderView != null && lrcRenderView.hasLyrics()) {
            return false;
        }

        final LrcRenderView txtRenderView = (LrcRenderView) this.binding.txtRender;
        return txtRenderView == null || !txtRenderView.hasLyrics();
    }

    /**
     * Tries to show the renderer for the given format. If that view lacks content, the attempt
     * fails and the method calls itself with the next format from getFallbackRenderMode. The chain
     * stops on success, on NONE, once all renderers are idle, or when the counter, raised on each
     * call, exceeds 3. Example: ASS is preferred, there is no track and LRC text is loaded; ASS
     * fails (count 1), LRC succeeds, and the count returns to 0.
     */
    public final void switchRenderMode(@NonNull final LyricFormat renderMode) {
        LyricFormat lyricFormat = LyricFormat.NONE;
        this.nextRenderModeCallCount++;
        boolean switchHandled = true;
        int defaultValue = PlaybackConstants.DEFAULT_VALUE;
        CrashLogger.INSTANCE.logVerbose("LyricsViewPanel", "nextRenderMode:\t" + "sid=" + this.currentSong.songId + ",\trenderMode=" + this.renderMode);
        // On success each arm leaves through break; on failure it only clears switchHandled, so
        // the fallback is decided after the switch.
        switch (renderMode) {
            case ASS -> {
                LyricFormat lyricFormat2 = LyricFormat.ASS;
                CrashLogger.INSTANCE.logVerbose("LyricsViewPanel", "trySetRenderModeAss: called");
                // ASS is shown only when the AssRenderView already holds a track.
                final boolean canSet = this.binding != null && this.binding.assRender != null
                        && ((AssRenderView) this.binding.assRender).hasTrack();
                if (canSet) {
                    if (this.binding != null && this.binding.assRender != null) {
                        ((AssRenderView) this.binding.assRender).setRenderLyricsType(lyricFormat2);
                    }
                    if (this.binding != null && this.binding.assRender != null) {
                        ((AssRenderView) this.binding.assRender).setVisibility(View.VISIBLE);
                    }
                    if (this.binding != null && this.binding.txtRender != null) {
                        ((LrcRenderView) this.binding.txtRender).setVisibility(View.GONE);
                    }
                    if (this.binding != null && this.binding.lrcRender != null) {
                        ((LrcRenderView) this.binding.lrcRender).setVisibility(View.GONE);
                    }
                    this.scrimController.attach(this.binding == null ? null : (FrameLayout) this.binding.root, this.binding == null ? null : (AssRenderView) this.binding.assRender);
                    if (this.binding != null && this.binding.nextRender != null) {
                        ((TextView) this.binding.nextRender).setText(AppEnvironment.getInstance().getString2(R.string.lyrics_ass_name));
                    }
                    this.renderMode = lyricFormat2;
                    break;
                }
                CrashLogger.INSTANCE.logVerbose("LyricsViewPanel", "trySetRenderModeAss: set failed");
                switchHandled = false;
            }
            case LRC -> {
                LyricFormat lyricFormat3 = LyricFormat.LRC;
                CrashLogger.INSTANCE.logVerbose("LyricsViewPanel", "trySetRenderModeLrc: called");
                final boolean canSet2 = this.binding != null && this.binding.lrcRender != null
                        && ((LrcRenderView) this.binding.lrcRender).hasLyrics();
                // The LRC view must hold lyrics and report content type LRC, or this step fails
                // and falls back to TXT. canSet2 being true guarantees that binding and the view
                // are non-null for the cast.
                if (canSet2 && ((LrcRenderView) this.binding.lrcRender).getContentType() == lyricFormat3) {
                    if (this.binding != null && this.binding.assRender != null) {
                        ((AssRenderView) this.binding.assRender).setRenderLyricsType(lyricFormat);
                    }
                    if (this.binding != null && this.binding.assRender != null) {
                        ((AssRenderView) this.binding.assRender).setVisibility(View.GONE);
                    }
                    if (this.binding != null && this.binding.txtRender != null) {
                        ((LrcRenderView) this.binding.txtRender).setVisibility(View.GONE);
                    }
                    if (this.binding != null && this.binding.lrcRender != null) {
                        ((LrcRenderView) this.binding.lrcRender).setVisibility(View.VISIBLE);
                    }
                    this.scrimController.attach(this.binding == null ? null : (FrameLayout) this.binding.root, this.binding == null ? null : (LrcRenderView) this.binding.lrcRender);
                    if (this.binding != null && this.binding.nextRender != null) {
                        ((TextView) this.binding.nextRender).setText(AppEnvironment.getInstance().getString2(R.string.lyrics_lrc_name));
                    }
                    this.renderMode = lyricFormat3;
                    break;
                }
                CrashLogger.INSTANCE.logVerbose("LyricsViewPanel", "trySetRenderModeLrc: set failed");
                switchHandled = false;
            }
            case TXT -> {
                LyricFormat lyricFormat4 = LyricFormat.TXT;
                CrashLogger.INSTANCE.logVerbose("LyricsViewPanel", "trySetRenderModeTxt: called");
                boolean canSet3 = false;
                if (this.binding != null && this.binding.txtRender != null
                        && ((LrcRenderView) this.binding.txtRender).hasLyrics()) {
                    canSet3 = true;
                }
                // TXT likewise needs the TXT view to report content type TXT, not just hold
                // lyrics.
                if (canSet3 && ((LrcRenderView) this.binding.txtRender).getContentType() == lyricFormat4) {
                    if (this.binding != null && this.binding.assRender != null) {
                        ((AssRenderView) this.binding.assRender).setRenderLyricsType(lyricFormat);
                    }
                    if (this.binding != null && this.binding.assRender != null) {
                        ((AssRenderView) this.binding.assRender).setVisibility(View.GONE);
                    }
                    if (this.binding != null && this.binding.lrcRender != null) {
                        ((LrcRenderView) this.binding.lrcRender).setVisibility(View.GONE);
                    }
                    if (this.binding != null && this.binding.txtRender != null) {
                        ((LrcRenderView) this.binding.txtRender).setVisibility(View.VISIBLE);
                    }
                    this.scrimController.clear();
                    if (this.binding != null && this.binding.nextRender != null) {
                        ((TextView) this.binding.nextRender).setText(AppEnvironment.getInstance().getString2(R.string.lyrics_txt_name));
                    }
                    this.renderMode = lyricFormat4;
                    break;
                }
                CrashLogger.INSTANCE.logVerbose("LyricsViewPanel", "trySetRenderModeTxt: set failed");
                switchHandled = false;
            }
            case NONE -> switchHandled = false;
        }
        if (!switchHandled) {
            // Giving up resets all renderer views and the counter. Trace: if only the TXT view
            // holds text and its content type is not TXT, the calls go ASS (1), LRC (2), TXT (3),
            // ASS (4); the fourth fails with a count above 3, so all views are hidden instead of
            // cycling.
            if (renderMode == lyricFormat || isAllRenderersIdle() || this.nextRenderModeCallCount > 3) {
                resetRenderViews();
                this.nextRenderModeCallCount = 0;
                return;
            }
            switchRenderMode(getFallbackRenderMode(renderMode));
            return;
        }
        // Success resets the counter, so the next call, including one from a later lookup, starts
        // a fresh chain.
        this.nextRenderModeCallCount = 0;
        if (this.binding != null && this.binding.lyricsScrim != null) {
            ((ImageView) this.binding.lyricsScrim).setVisibility(View.VISIBLE);
        }
        // The stored back-alpha is divided by 255; a stored 128 gives an alpha of about 0.50 and
        // 255 gives 1.0.
        if (this.binding != null && this.binding.lyricsScrim != null) {
            ((ImageView) this.binding.lyricsScrim).setAlpha(getUserSettings().getLyricsBackAlpha() / 255.0f);
        }

        CrashLogger.INSTANCE.logVerbose("LyricsViewPanel", "nextRenderMode:\t" + "sid=" + this.currentSong.songId + ",\trenderMode=" + this.renderMode);
    }

    public final int getNextRenderModeCallCount() {
        return this.nextRenderModeCallCount;
    }

    /**
     * Closes any open song first, then ties the panel to the service's current song. It shows the
     * toggle, the options as stored and the progress bar, and starts a LyricsFetchTask on the
     * service's scope with the IO dispatcher. Results come back through LyricsTextCallback, and z
     * travels with it to onLyricsLoaded as its showHint flag.
     */
    public final void openLyrics(@NonNull final Fragment fragment, @NonNull final LyricsRenderCallback lyricsRenderCallback, final boolean z) {
        if (!Intrinsics.areEqual(this.currentSong, Song.UNKNOWN)) {
            closeLyrics();
        }
        CrashLogger crashLogger = CrashLogger.INSTANCE;
        int defaultValue = PlaybackConstants.DEFAULT_VALUE;
        Intrinsics.stringPlus("openLyrics:\tsid=", this.currentSong.songId);
        Intrinsics.checkNotNullParameter("LyricsViewPanel", "tag");
        final MusicService findService = MusicServiceConnector.getInstance().findService(fragment.requireContext());
        // Without a service or a current song the panel uses Song.UNKNOWN.
        Song song = findService == null ? null : findService.getCurrentSong();
        if (song == null) {
            song = Song.UNKNOWN;
        }
        this.currentSong = song;
        final ImageButton imageButton = this.binding == null ? null : (ImageButton) this.binding.toggleLyricsOptions;
        if (imageButton != null) {
            imageButton.setVisibility(View.VISIBLE);
        }
        final AppPreferences userSettings = getUserSettings();
        updateControlVisibility(true, userSettings.isLyricsOptionsVisible());
        final ProgressBar progressBar = this.binding == null ? null : (ProgressBar) this.binding.progressbar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (findService != null) {
            // The song is captured before launch, so the task is built with this song even if
            // currentSong changes before the task runs.
            final Song lyricsSong = this.currentSong;
            final LyricsTextCallback callback = new LyricsTextCallback(this, lyricsRenderCallback, fragment, z);
            // only one lyrics lookup may run per service
            final Job previousJob = findService.getLyricsJob();
            if (previousJob != null) {
                previousJob.cancel(null);
            }
            findService.setLyricsJob(null);
            // The new Job is stored on the service, where closeLyrics and the next openLyrics find
            // and cancel it.
            findService.setLyricsJob(BuildersKt.launch(findService.getServiceScope(), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (s, c) -> new LyricsFetchTask(lyricsSong, callback).run(c)));
        }
    }

    /**
     * Applies the auto-show preference: it opens lyrics when the preference is on and closes them
     * when it is off. Any Throwable from either path goes to ErrorReporter and is not rethrown, so
     * a failure leaves the panel as far as it got.
     */
    public final void refreshLyrics(@NonNull final Fragment fragment, @NonNull final LyricsRenderCallback lyricsRenderCallback, final boolean z) {
        Intrinsics.checkNotNullParameter(lyricsRenderCallback, "lyricsRenderCallback");
        try {
            if (getUserSettings().isLyricsAutoShow()) {
                openLyrics(fragment, lyricsRenderCallback, z);
            } else {
                closeLyrics();
            }
        } catch (Throwable th) {
            CrashLogger crashLogger = CrashLogger.INSTANCE;
            int defaultValue = PlaybackConstants.DEFAULT_VALUE;
            ErrorReporter.report(th, "refreshLyrics: ", "LyricsViewPanel", "tag");
        }
    }

    /**
     * Returns the panel to no visible renderer. The ASS view gets type NONE, all three renderers
     * and the scrim are hidden, the scrim controller is cleared, renderMode becomes NONE and the
     * mode label shows the TXT name. Text held by the views is not cleared here, so
     * switchRenderMode can show it again.
     */
    public final void resetRenderViews() {
        LyricFormat lyricFormat = LyricFormat.NONE;
        if (this.binding != null && this.binding.assRender != null) {
            ((AssRenderView) this.binding.assRender).setRenderLyricsType(lyricFormat);
        }
        if (this.binding != null && this.binding.assRender != null) {
            ((AssRenderView) this.binding.assRender).setVisibility(View.GONE);
        }
        if (this.binding != null && this.binding.lrcRender != null) {
            ((LrcRenderView) this.binding.lrcRender).setVisibility(View.GONE);
        }
        if (this.binding != null && this.binding.txtRender != null) {
            ((LrcRenderView) this.binding.txtRender).setVisibility(View.GONE);
        }
        if (this.binding != null && this.binding.nextRender != null) {
            ((TextView) this.binding.nextRender).setText(AppEnvironment.getInstance().getString2(R.string.lyrics_txt_name));
        }
        this.scrimController.clear();
        if (this.binding != null && this.binding.lyricsScrim != null) {
            ((ImageView) this.binding.lyricsScrim).setVisibility(View.GONE);
        }
        this.renderMode = lyricFormat;
    }

    /**
     * lyricsVisible controls only the toggle button. The sync, mode and font size controls need
     * both optionsVisible and the stored options flag, so passing true while the preference is off
     * still hides them. The font size label is always hidden here.
     */
    public final void updateControlVisibility(final boolean lyricsVisible, final boolean optionsVisible) {
        if (this.binding != null && this.binding.toggleLyricsOptions != null) {
            ((ImageButton) this.binding.toggleLyricsOptions).setVisibility(lyricsVisible ? View.VISIBLE : View.GONE);
        }

        final boolean z = (optionsVisible && getUserSettings().isLyricsOptionsVisible());

        if (this.binding != null && this.binding.toggleSyncPopup != null) {
            ((ImageButton) this.binding.toggleSyncPopup).setVisibility(z ? View.VISIBLE : View.GONE);
        }
        if (this.binding != null && this.binding.nextRender != null) {
            ((TextView) this.binding.nextRender).setVisibility(z ? View.VISIBLE : View.GONE);
        }
        if (this.binding != null && this.binding.nextFontSize != null) {
            ((ImageButton) this.binding.nextFontSize).setVisibility(z ? View.VISIBLE : View.GONE);
        }
        if (this.binding != null && this.binding.fontSize != null) {
            ((TextView) this.binding.fontSize).setVisibility(View.GONE);
        }
        // The controls are raised within their parent in this order, so each is drawn above the
        // views added before it and nextFontSize ends last.
        if (this.binding != null && this.binding.toggleSyncPopup != null) {
            ((ImageButton) this.binding.toggleSyncPopup).bringToFront();
        }
        if (this.binding != null && this.binding.toggleLyricsOptions != null) {
            ((ImageButton) this.binding.toggleLyricsOptions).bringToFront();
        }
        if (this.binding != null && this.binding.nextRender != null) {
            ((TextView) this.binding.nextRender).bringToFront();
        }
        if (this.binding != null && this.binding.nextFontSize != null) {
            ((ImageButton) this.binding.nextFontSize).bringToFront();
        }
    }

    /**
     * Flips the auto-show preference and applies it at once through refreshLyrics, so one call
     * opens hidden lyrics or closes shown ones.
     */
    public final void toggleLyricsEnabled(@NonNull final Fragment fragment, @NonNull final LyricsRenderCallback lyricsRenderCallback, final boolean z) {
        Intrinsics.checkNotNullParameter(lyricsRenderCallback, "lyricsRenderCallback");
        final AppPreferences userSettings = getUserSettings();
        userSettings.lyricsAutoShow.setValue(
                userSettings,
                AppPreferences.properties[49],
                !getUserSettings().isLyricsAutoShow()
        );
        refreshLyrics(fragment, lyricsRenderCallback, z);
    }

    /**
     * Builds the binding on each attach: it inflates the layout without a parent, looks up every
     * required child and adds the root to this panel. missingId is set before each lookup, so a
     * null result exits the nested checks and the exception names that view.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        final View inflatedView = LayoutInflater.from(getContext()).inflate(
                R.layout.panel_lyrics_view,
                null,
                false
        );

        int missingId = R.id.ass_render;
        final AssRenderView ass_render = (AssRenderView) ViewBindings.findChildViewById(inflatedView, R.id.ass_render);
        if (ass_render != null) {
            final FrameLayout frameLayout = (FrameLayout) inflatedView;
            missingId = R.id.font_size;
            final TextView font_size = (TextView) ViewBindings.findChildViewById(inflatedView, R.id.font_size);
            if (font_size != null) {
                missingId = R.id.lrc_render;
                final LrcRenderView lrc_render = (LrcRenderView) ViewBindings.findChildViewById(inflatedView, R.id.lrc_render);
                if (lrc_render != null) {
                    missingId = R.id.lyrics_scrim;
                    final ImageView lyrics_scrim = (ImageView) ViewBindings.findChildViewById(inflatedView, R.id.lyrics_scrim);
                    if (lyrics_scrim != null) {
                        missingId = R.id.next_font_size;
                        final ImageButton next_font_size = (ImageButton) ViewBindings.findChildViewById(inflatedView, R.id.next_font_size);
                        if (next_font_size != null) {
                            missingId = R.id.next_render;
                            final TextView next_render = (TextView) ViewBindings.findChildViewById(inflatedView, R.id.next_render);
                            if (next_render != null) {
                                missingId = R.id.progressbar;
                                final ProgressBar progressbar = (ProgressBar) ViewBindings.findChildViewById(inflatedView, R.id.progressbar);
                                if (progressbar != null) {
                                    missingId = R.id.toggle_lyrics_options;
                                    final ImageButton toggle_lyrics_options = (ImageButton) ViewBindings.findChildViewById(inflatedView, R.id.toggle_lyrics_options);
                                    if (toggle_lyrics_options != null) {
                                        missingId = R.id.toggle_sync_popup;
                                        final ImageButton toggle_sync_popup = (ImageButton) ViewBindings.findChildViewById(inflatedView, R.id.toggle_sync_popup);
                                        if (toggle_sync_popup != null) {
                                            missingId = R.id.txt_render;
                                            final LrcRenderView txt_render = (LrcRenderView) ViewBindings.findChildViewById(inflatedView, R.id.txt_render);
                                            if (txt_render != null) {
                                                // The root FrameLayout fills both the root slot and
                                                // the second FrameLayout slot of LyricData.
                                                final LyricData viewBinding = new LyricData(frameLayout, ass_render, frameLayout, font_size, lrc_render, lyrics_scrim, next_font_size, next_render, progressbar, toggle_lyrics_options, toggle_sync_popup, txt_render);
                                                this.binding = viewBinding;
                                                Intrinsics.checkNotNull(viewBinding);

                                                // Controls start hidden and listeners are set only
                                                // after the root is added, once the binding is
                                                // complete.
                                                addView((FrameLayout) viewBinding.root);

                                                updateToggleIcon();
                                                updateControlVisibility(false, false);

                                                // The number passed to each listener class selects
                                                // which action that control gets.
                                                if (binding != null && binding.toggleLyricsOptions != null) {
                                                    ((ImageButton) binding.toggleLyricsOptions).setOnClickListener(new LyricsPanelClickListener(this, 0));
                                                }
                                                if (binding != null && binding.toggleSyncPopup != null) {
                                                    ((ImageButton) binding.toggleSyncPopup).setOnClickListener(new LyricsPanelToggleListener(this, 0));
                                                }
                                                if (binding != null && binding.nextRender != null) {
                                                    ((TextView) binding.nextRender).setOnClickListener(new LyricsPanelClickListener(this, 1));
                                                }
                                                if (binding != null && binding.nextFontSize != null) {
                                                    ((ImageButton) binding.nextFontSize).setOnClickListener(new LyricsPanelToggleListener(this, 1));
                                                }
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns missingId into its
        // resource name for the message.
        final String missingName = inflatedView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    /**
     * Cancels the panel's scope, then closes lyrics while binding still points at the views, so
     * the renderers are reset and the native ASS track is released; the inflated root is removed
     * last, and the next attach inflates a new one.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CoroutineScopeKt.cancel(this.scope, null);

        closeLyrics();

        removeAllViews();
    }

    /**
     * Invoked with three strings read as ass, lrc and txt. It hands each non-empty one to its
     * renderer, then schedules onLyricsLoaded and hides the progress bar. It reads the panel's
     * currentSong at call time; a null string fails the Kotlin null checks, and an empty one means
     * that format is skipped.
     */
    static final class LyricsTextCallback extends Lambda implements Function3 {
        final /* synthetic */ LyricsViewPanel this$0;
        final /* synthetic */ LyricsRenderCallback $lyricsRenderCallback;
        final /* synthetic */ Fragment $fragment;
        /**
         * Carries the z flag from openLyrics; onLyricsLoaded reads it as showHint.
         */
        final /* synthetic */ boolean $isServicePlaying;

        LyricsTextCallback(LyricsViewPanel viewPanel,
                           LyricsRenderCallback lyricsRenderCallback,
                           Fragment fragment,
                           boolean z) {
            super(3);
            this.this$0 = viewPanel;
            this.$lyricsRenderCallback = lyricsRenderCallback;
            this.$fragment = fragment;
            this.$isServicePlaying = z;
        }

        @Override
        public Object invoke(final Object obj, final Object obj2, final Object obj3) {
            final String ass = (String) obj;
            final String lrc = (String) obj2;
            final String txt = (String) obj3;
            Intrinsics.checkNotNullParameter(ass, "ass");
            Intrinsics.checkNotNullParameter(lrc, "lrc");
            Intrinsics.checkNotNullParameter(txt, "txt");
            // ASS text is not set directly: ArtworkLoader loads the current song's art, and the
            // text goes to the LyricsRenderTask given to that call.
            if (ass.length() > 0) {
                final ArtworkLoader instance = ArtworkLoader.Companion.getInstance();
                instance.loadSongArt(this.this$0.currentSong, true, new LyricsRenderTask(this.this$0, ass, this.$lyricsRenderCallback, this.$fragment, this.$isServicePlaying));
            }
            // The render callback is attached only if the LRC view reports holding lyrics after
            // setLyrics.
            if (lrc.length() > 0) {
                LrcRenderView lrcRenderView = (this.this$0.binding == null) ? null : (LrcRenderView) this.this$0.binding.lrcRender;
                if (lrcRenderView != null) {
                    lrcRenderView.setLyrics(this.this$0.currentSong.songId, lrc);
                }
                lrcRenderView = (this.this$0.binding == null) ? null : (LrcRenderView) this.this$0.binding.lrcRender;
                if (lrcRenderView != null && lrcRenderView.hasLyrics()) {
                    lrcRenderView = (this.this$0.binding == null) ? null : (LrcRenderView) this.this$0.binding.lrcRender;
                    if (lrcRenderView != null) {
                        lrcRenderView.setLyricsRenderCallback(this.$lyricsRenderCallback);
                    }
                }
            }
            if (txt.length() > 0) {
                LrcRenderView lrcRenderView2 = (this.this$0.binding == null) ? null : (LrcRenderView) this.this$0.binding.txtRender;
                if (lrcRenderView2 != null) {
                    lrcRenderView2.setLyrics(this.this$0.currentSong.songId, txt);
                }
            }
            // onLyricsLoaded is posted 333 ms later through the ASS view, so it runs on the UI
            // thread; without a binding it is never called.
            AssRenderView assRenderView = (this.this$0.binding == null) ? null : (AssRenderView) this.this$0.binding.assRender;
            if (assRenderView != null) {
                assRenderView.postDelayed(() -> onLyricsLoaded(this$0, $fragment, $isServicePlaying), 333L);
            }
            ProgressBar progressBar = (this.this$0.binding == null) ? null : (ProgressBar) this.this$0.binding.progressbar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Setting 0 gives the next switchRenderMode the full budget of fallback steps.
     */
    public final void setNextRenderModeCallCount(int i) {
        this.nextRenderModeCallCount = i;
    }
}
