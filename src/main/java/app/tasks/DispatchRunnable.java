/*
 * Packs a single UI or playback action into a Runnable: each constructor stores its argument in
 * target and fixes a tag, and run switches on that tag to cast target back and perform the action.
 * The actions scroll or re-lay out ad views, push shuffle and repeat state to listeners and the
 * home-screen widget, send the user to the home screen, tint a lyrics icon, refresh volume bars or
 * rebuild a toolbar menu.
 */
package app.tasks;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.service.WidgetProvider3x1;
import com.dravador.musicat.ui.amain.MainActivity;
import com.dravador.musicat.ui.library.LibraryFragment;
import com.dravador.musicat.ui.library.folders.FolderDetailFragment;
import com.dravador.musicat.ui.youtube.YoutubeFragment;

import app.ads.BaseAd;
import app.ads.CaulyNativeAd;
import app.ads.scroll.ScrollRunnable;
import app.bus.AppEnvironment;
import app.bus.AppPreferences;
import app.databinding.LibraryBinding;
import app.music.model.Song;
import app.music.session.MusicServiceConnector;
import app.music.session.PlayerCallback;
import app.playback.PlayQueuesManager;
import app.player.PlayerFragment;
import app.player.VolumeControl;
import app.scan.dialog.MediaScanner;
import app.theme3.ThemeManager;
import app.ui.list.ItemAdapter;
import app.ui.menu.TutorialCallback;

import java.util.Iterator;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import databinding.YoutubeBinding;

/**
 * Runs one of several small tasks; the constructor used selects the task through {@link #tag}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; only the constructors set it, always to one of 1, 2, 5, 6, 9, 10,
     * 11 or 13.
     */
    public final int tag;
    /**
     * Held as Object and cast in run to the type its tag implies; only the constructors keep tag
     * and type paired.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (tag) {
            case 1:
                {
                    // fullScroll(130) is View.FOCUS_DOWN, jumping the scroll view to its bottom
                    // with smooth scrolling on; a ScrollRunnable for the same ad is then posted on
                    // the root view 3000 ms later.
                    BaseAd ad = (BaseAd) target;
                    ((ScrollView) ad.getBinding().scrollView).setSmoothScrollingEnabled(true);
                    ((ScrollView) ad.getBinding().scrollView).fullScroll(130);
                    ((ScrollView) ad.getBinding().root).postDelayed(new ScrollRunnable(ad), 3000L);
                    return;
                }
            case 2:
                {
                    BaseAd ad = (CaulyNativeAd) target;
                    ((ScrollView) ad.getBinding().root).requestLayout();
                    return;
                }
            case 5:
                {
                    PlayQueuesManager manager = (PlayQueuesManager) target;
                    // Every registered listener gets the current shuffle and repeat modes before
                    // the widget is updated.
                    Iterator<PlayerCallback> iterator = manager.getListeners().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onPlaybackModeChanged(manager.getShuffleMode(), manager.getRepeatMode());
                    }
                    MusicService service = manager.getService();
                    // Without a service only the listeners are told; no widget broadcast is sent.
                    if (service != null) {
                        Song song;
                        if (service.isQueueEmpty()) {
                            // An empty queue reports Song.UNKNOWN instead of asking the service
                            // for a current song.
                            song = Song.UNKNOWN;
                        } else {
                            song = service.getCurrentSong();
                        }
                        boolean playing = service.isPlaying();
                        int shuffleMode = service.getShuffleMode();
                        int repeatMode = service.getRepeatMode();
                        Intent intent = new Intent("MusicServiceAction.app_widget.update").putExtra("song", song)
                                .putExtra("is_playing", playing).putExtra("shuffle_mode", shuffleMode)
                                .putExtra("repeat_mode", repeatMode).putExtra("repeat_mode", repeatMode);
                        // Setting the component makes the broadcast explicit, so it is delivered
                        // to WidgetProvider3x1.
                        service.sendBroadcast(intent.setComponent(new ComponentName(service, WidgetProvider3x1.class)));
                    }
                    return;
                }
            case 6:
                {
                    Activity activity = (MainActivity) target;
                    try {
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
                        intent.setFlags(268435456);
                        activity.startActivity(intent);
                    } catch (Throwable e) {
                        // If launching the home activity throws, moving the task to the back still
                        // takes the user out of the app.
                        activity.moveTaskToBack(true);
                    }
                    return;
                }
            case 9:
                {
                    ImageView icon = (ImageView) target;
                    AppEnvironment environment = AppEnvironment.getInstance();
                    // Same tinting as ImageDrawables.loadIconInto, fixed to the lyrics icon.
                    icon.setImageDrawable(environment.getTintedDrawable(R.drawable.ic_lyrics_24dp, ThemeManager.getContrastColor()));
                    return;
                }
            case 10:
                {
                    PlayerFragment fragment = (PlayerFragment) target;
                    fragment.getTempoPitchController().refreshVolumeBar();
                    return;
                }
            case 11:
                {
                    VolumeControl control = (VolumeControl) target;
                    control.refreshVolumeBar();
                    return;
                }
            default:
                {
                    // Only the YoutubeFragment constructor reaches here, with tag 13; the menu
                    // comes from the toolbar in the fragment's binding vb and is passed to
                    // updateMenu.
                    YoutubeFragment fragment = (YoutubeFragment) target;
                    YoutubeBinding vb = fragment.vb;
                    Menu menu = ((Toolbar) vb.toolbar).getMenu();
                    fragment.updateMenu(menu);
                    return;
                }
        }
    }

    public DispatchRunnable(ImageView icon) {
        tag = 9;
        target = icon;
    }

    public DispatchRunnable(MainActivity mainActivity) {
        tag = 6;
        target = mainActivity;
    }

    public DispatchRunnable(YoutubeFragment youtubeFragment) {
        tag = 13;
        target = youtubeFragment;
    }

    public DispatchRunnable(BaseAd baseAd) {
        tag = 1;
        target = baseAd;
    }

    /**
     * Overloads are picked by static type: an object passed as a CaulyNativeAd gets tag 2 and only
     * requestLayout, while the same object held in a BaseAd variable gets tag 1 and the scroll
     * sequence.
     */
    public DispatchRunnable(CaulyNativeAd caulyNativeAd) {
        tag = 2;
        target = caulyNativeAd;
    }

    public DispatchRunnable(VolumeControl volumeControl) {
        tag = 11;
        target = volumeControl;
    }

    public DispatchRunnable(PlayerFragment playerFragment) {
        tag = 10;
        target = playerFragment;
    }


    public DispatchRunnable(PlayQueuesManager playQueuesManager) {
        tag = 5;
        target = playQueuesManager;
    }
}
