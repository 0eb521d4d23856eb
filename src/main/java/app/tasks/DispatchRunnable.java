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
import app.ui.scroll.TrackDetailFragment;

import java.util.Iterator;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import databinding.YoutubeBinding;

/**
 * Runs one of several small tasks; the constructor used selects the task through {@link #tag}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Which branch of run() executes; each constructor fixes it, and run() casts target to the
     * type that tag implies.
     */
    public final int tag;
    /**
     * Always the object passed to the constructor; its runtime type must match tag, or the cast in
     * run() throws ClassCastException.
     */
    public final Object target;

    @Override
    public final void run() {
        // Tag 13 has no case of its own: the YoutubeFragment constructor relies on the default
        // branch.
        switch (tag) {
            case 1:
                {
                    // fullScroll(130) is View.FOCUS_DOWN, so this jumps to the bottom.
                    // ScrollRunnable then runs 3000 ms later on the root view.
                    BaseAd ad = (BaseAd) target;
                    ((ScrollView) ad.getBinding().scrollView).setSmoothScrollingEnabled(true);
                    ((ScrollView) ad.getBinding().scrollView).fullScroll(130);
                    ((ScrollView) ad.getBinding().root).postDelayed(new ScrollRunnable(ad), 3000L);
                    return;
                }
            case 2:
                {
                    // Only the CaulyNativeAd constructor sets tag 2. A CaulyNativeAd whose static
                    // type is BaseAd selects the BaseAd overload and gets tag 1.
                    BaseAd ad = (CaulyNativeAd) target;
                    ((ScrollView) ad.getBinding().root).requestLayout();
                    return;
                }
            case 3:
                {
                    InputMethodManager imm = (InputMethodManager) target;
                    // Show flag 1 is SHOW_IMPLICIT and the hide flag is 0; the keyboard flips
                    // between shown and hidden on each run.
                    imm.toggleSoftInput(1, 0);
                    return;
                }
            case 4:
                {
                    MediaScanner scanner = (MediaScanner) target;
                    // The callback is read into a local before the field is cleared, so it fires
                    // at most once per scan.
                    MediaScanner.ScanCallback callback = scanner.callback;
                    if (callback != null) {
                        callback.onFinished();
                    }
                    scanner.callback = null;
                    // A null token removes every pending callback and message, so nothing queued
                    // by the scan runs after it finishes.
                    scanner.handler.removeCallbacksAndMessages(null);
                    return;
                }
            case 5:
                {
                    PlayQueuesManager manager = (PlayQueuesManager) target;
                    // Listeners get the new modes first; the home-screen widget is refreshed
                    // afterwards, and only while the service is bound.
                    Iterator<PlayerCallback> iterator = manager.getListeners().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onPlaybackModeChanged(manager.getShuffleMode(), manager.getRepeatMode());
                    }
                    MusicService service = manager.getService();
                    if (service != null) {
                        Song song;
                        // An empty queue sends Song.EMPTY instead of asking the service for a
                        // current song.
                        if (service.isQueueEmpty()) {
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
                        // The explicit component delivers this broadcast only to
                        // WidgetProvider3x1.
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
                        // If the home screen cannot be launched, the task is sent to the back
                        // instead.
                        activity.moveTaskToBack(true);
                    }
                    return;
                }
            case 7:
                {
                    LibraryFragment fragment = (LibraryFragment) target;
                    if (fragment.isAdded()) {
                        MusicService service = null;
                        try {
                            // A failed service lookup leaves service null, which counts as not
                            // playing.
                            service = MusicServiceConnector.Companion.getInstance().findService(fragment.requireActivity());
                        } catch (Throwable e) {}
                        // The navigation tutorial is shown only while nothing is playing and only once.
                        if (!(service != null && service.isPlaying())) {
                            AppPreferences preferences = AppPreferences.getInstance();
                            // properties[11] is the key for the shown-navigation-tutorial flag.
                            if (!preferences.shownTutorialNavigation.getValue(preferences, AppPreferences.properties[11])) {
                                try {
                                    LibraryBinding vb = fragment.binding;
                                    Toolbar toolbar = (Toolbar) vb.toolbar;
                                    String title = fragment.getString(R.string.tutorial_navigation_title);
                                    String description = fragment.getString(R.string.tutorial_navigation_desc);
                                    TapTarget tutorialTarget = TapTarget.forToolbarNavigationIcon(toolbar, title, description)
                                            .outerCircleAlpha(0.97F)
                                            .outerCircleColor(R.color.md_indigo_600)
                                            .targetCircleColor(R.color.md_pink_700)
                                            .textColor(R.color.md_white_1000)
                                            .drawShadow(true)
                                            .cancelable(true);
                                    TapTargetView.showFor(fragment.requireActivity(), tutorialTarget, new TutorialCallback());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return;
                }
            case 8:
                {
                    FolderDetailFragment fragment = (FolderDetailFragment) target;
                    RecyclerView.Adapter<?> adapter = fragment.getPresenter().adapter;
                    if (adapter != null) {
                        ItemAdapter itemAdapter = fragment.getPresenter().adapter;
                        // Marks every row as changed without restructuring the list; with zero
                        // items the range is empty.
                        adapter.notifyItemRangeChanged(0, itemAdapter.getItemCount());
                    }
                    return;
                }
            case 9:
                {
                    ImageView icon = (ImageView) target;
                    AppEnvironment environment = AppEnvironment.getInstance();
                    // Reapplies the lyrics icon tinted with the current theme's icon color.
                    icon.setImageDrawable(environment.getTintedDrawable(R.drawable.ic_lyrics_24dp, ThemeManager.getContrastColor()));
                    return;
                }
            case 10:
                {
                    PlayerFragment fragment = (PlayerFragment) target;
                    fragment.getController().refresh();
                    return;
                }
            case 11:
                {
                    VolumeControl control = (VolumeControl) target;
                    control.refreshVolumeBar();
                    return;
                }
            case 12:
                {
                    TrackDetailFragment fragment = (TrackDetailFragment) target;
                    // Does nothing once the binding is gone or the activity is finishing; a null
                    // activity still proceeds.
                    if (fragment.getBinding() != null) {
                        Activity activity = fragment.getActivity();
                        if (activity == null || !activity.isFinishing()) {
                            if (fragment.revealed) {
                                // After the first reveal, views are shown fully opaque with no
                                // animation. Visibility 0 is View.VISIBLE.
                                fragment.getBinding().header.setAlpha(1.0F);
                                fragment.getBinding().header.setVisibility(0);
                                fragment.getBinding().details.setAlpha(1.0F);
                                fragment.getBinding().details.setVisibility(0);
                                fragment.getBinding().fab.setAlpha(1.0F);
                                fragment.getBinding().fab.setVisibility(0);
                            } else {
                                // First reveal: fade the views in and pop the button.
                                fragment.revealed = true;
                                // Alpha is set to 0 before the view becomes visible so it does not
                                // flash at full opacity before the fade.
                                fragment.getBinding().header.setAlpha(0.0F);
                                fragment.getBinding().header.setVisibility(0);
                                ObjectAnimator headerFade = ObjectAnimator.ofFloat(fragment.getBinding().header, View.ALPHA,
                                        new float[]{0.0F, 1.0F});
                                headerFade.setDuration(600L);
                                headerFade.start();
                                fragment.getBinding().details.setAlpha(0.0F);
                                fragment.getBinding().details.setVisibility(0);
                                ObjectAnimator detailsFade = ObjectAnimator.ofFloat(fragment.getBinding().details, View.ALPHA,
                                        new float[]{0.0F, 1.0F});
                                detailsFade.setDuration(600L);
                                detailsFade.start();
                                fragment.getBinding().fab.setAlpha(0.0F);
                                fragment.getBinding().fab.setVisibility(0);
                                ObjectAnimator fabFade = ObjectAnimator.ofFloat(fragment.getBinding().fab, View.ALPHA,
                                        new float[]{0.0F, 1.0F});
                                ObjectAnimator fabScaleX = ObjectAnimator.ofFloat(fragment.getBinding().fab, View.SCALE_X,
                                        new float[]{0.0F, 1.0F});
                                ObjectAnimator fabScaleY = ObjectAnimator.ofFloat(fragment.getBinding().fab, View.SCALE_Y,
                                        new float[]{0.0F, 1.0F});
                                AnimatorSet animatorSet = new AnimatorSet();
                                // The button fades and scales up from zero at once, over the same
                                // 600 ms as the other fades.
                                animatorSet.playTogether(fabFade, fabScaleX, fabScaleY);
                                animatorSet.setDuration(600L);
                                animatorSet.start();
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    YoutubeFragment fragment = (YoutubeFragment) target;
                    YoutubeBinding vb = fragment.vb;
                    // Rebuilds the toolbar menu items from the fragment's current state.
                    Menu menu = ((Toolbar) vb.toolbar).getMenu();
                    fragment.updateMenu(menu);
                    return;
                }
        }
    }

    public DispatchRunnable(InputMethodManager imm) {
        tag = 3;
        target = imm;
    }

    public DispatchRunnable(ImageView icon) {
        tag = 9;
        target = icon;
    }

    public DispatchRunnable(MainActivity mainActivity) {
        tag = 6;
        target = mainActivity;
    }

    public DispatchRunnable(LibraryFragment libraryFragment) {
        tag = 7;
        target = libraryFragment;
    }

    public DispatchRunnable(FolderDetailFragment folderDetailFragment) {
        tag = 8;
        target = folderDetailFragment;
    }

    public DispatchRunnable(YoutubeFragment youtubeFragment) {
        tag = 13;
        target = youtubeFragment;
    }

    public DispatchRunnable(BaseAd baseAd) {
        tag = 1;
        target = baseAd;
    }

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

    public DispatchRunnable(MediaScanner mediaScanner) {
        tag = 4;
        target = mediaScanner;
    }

    public DispatchRunnable(TrackDetailFragment trackDetailFragment) {
        tag = 12;
        target = trackDetailFragment;
    }

    public DispatchRunnable(PlayQueuesManager playQueuesManager) {
        tag = 5;
        target = playQueuesManager;
    }
}
