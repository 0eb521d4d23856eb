/*
 * Packs five unrelated UI updates into one Runnable class. Each constructor overload fixes kind 0
 * to 4 together with a matching target type. kind and target are final and set together only by
 * the constructors, which keeps run's casts valid. position carries the value for that update:
 * seek-bar progress, a plural count, a page index, a selection count or an item index.
 */
package app.ui.preview;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.bus.ArtworkLoader;
import app.music.DurationFormatter;
import app.player.PlayerFragment;
import app.selection.SelectionController;
import app.ui.list.ItemAdapter;

import app.bus.AppEnvironment;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.amain.MusicPreviewActivity;
import com.dravador.musicat.ui.youtube.player.YoutubeVideoListFragment;

import android.widget.Toast;

// Runnable posted to the UI thread; the kind selects which screen update it performs on the
// target with the given position.
public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MusicPreviewActivity mpa = (MusicPreviewActivity) target;
                int iPos = position;
                int defaultPosition = MusicPreviewActivity.defaultPosition;
                try {
                    ArtworkLoader.Companion.getInstance().setPlayPauseIcon(mpa.player.isPlaying(), (ImageButton) mpa.binding.playToggle);
                    // A negative position leaves the seek bar alone, while the play icon and time
                    // labels still update.
                    if (iPos >= 0) {
                        ((SeekBar) mpa.binding.seekbar).setProgress(iPos);
                    }
                    // The elapsed label updates only while position does not exceed duration. Both
                    // values are divided by 1000 with integer division before formatting, so
                    // 125999 becomes 125.
                    if (mpa.player.getPosition() <= mpa.player.getDuration()) {
                        ((TextView) mpa.binding.currentTime).setText(DurationFormatter.INSTANCE.formatShortDuration(mpa.player.getPosition() / 1000));
                    }
                    ((TextView) mpa.binding.totalTime).setText(DurationFormatter.INSTANCE.formatShortDuration(mpa.player.getDuration() / 1000));
                    return;
                } catch (Throwable unused) {
                    return;
                }
            case 1:
                PlayerFragment pf = (PlayerFragment) target;
                int count = position;
                String message = AppEnvironment.getInstance().getQuantityString2(R.plurals.NNNblock_lyrics_server, count);
                Context context = pf.getContext();
                // A detached fragment has no context, so the application context from
                // AppEnvironment is used and the toast still shows.
                if (context == null) {
                    context = AppEnvironment.getInstance().getContext();
                }
                Toast.makeText(context, message, 1).show();
                return;
            case 2:
                ViewPager2 pager = (ViewPager2) target;
                int i = position;
                // false jumps straight to the page without smooth scrolling.
                pager.setCurrentItem(i, false);
                return;
            case 3:
                SelectionController controller = (SelectionController) target;
                int i2 = position;
                // The count fills the format argument of the selection title.
                controller.toolbar.setTitle(AppEnvironment.getInstance().getContext().getString(R.string.action_mode_selection_count, Integer.valueOf(i2)));
                return;
            // Kind 4 lands here, as would any other value.
            default:
                YoutubeVideoListFragment fragment = (YoutubeVideoListFragment) target;
                int i3 = position;
                ItemAdapter adapter = fragment.adapter;
                // A fragment whose adapter is null ignores the update.
                if (adapter != null) {
                    adapter.selectItem(i3, false);
                    return;
                }
                return;
        }
    }

    public UiTask(MusicPreviewActivity mpa, int iPos) {
        this.kind = 0;
        this.target = mpa;
        this.position = iPos;
    }

    public UiTask(PlayerFragment pf, int count) {
        this.kind = 1;
        this.target = pf;
        this.position = count;
    }

    public UiTask(ViewPager2 it, int i) {
        this.kind = 2;
        this.target = it;
        this.position = i;
    }

    public UiTask(SelectionController c, int i) {
        this.kind = 3;
        this.target = c;
        this.position = i;
    }

    public UiTask(YoutubeVideoListFragment f, int i) {
        this.kind = 4;
        this.target = f;
        this.position = i;
    }
}
