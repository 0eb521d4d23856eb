/*
 * Inflates the player minibar layout and wires its controls: clicks on the whole bar, the play
 * toggle, next and prev go to listeners built with this fragment, and next and prev also get
 * hold-to-repeat listeners. As a QueueView it reflects player state. setPlaying updates the toggle
 * icon, setProgress fills the progress bar, and showSong sets the title and artwork. The
 * queue-list callbacks do nothing here. Every method reads rootView, so onCreateView must run
 * before any of them; otherwise their null checks end in a throw.
 */
package com.dravador.musicat.ui.library.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravador.musicat.R;
import com.dravador.musicat.service.MusicService;
import com.dravador.musicat.ui.widget.RepeatingImageButton;

import base.app.main.model.Artwork;
import base.app.main.model.QueueItem;
import base.app.main.model.Song;
import base.app.main.ui.BaseFragment;
import base.app.main.ui.library.player.NextRepeatListener;
import base.app.main.ui.library.player.PrevRepeatListener;
import base.app.main.ui.state.ViewStateController;
import base.app.main.util.UiUtils;
import base.app.main.view.QueueView;
import base.app.text.Formatter;
import d.d.a.i;

import e0.t.c.h;

import java.util.List;

import unnamed.IndexedClickListener;

public final class PlayerMinibarFragment extends BaseFragment implements QueueView {
    /**
     * Assigned only in onCreateView and read by every view-updating method here.
     */
    public View rootView;
    /**
     * Only ever cleared in h0; nothing in this class assigns it a value.
     */
    public ViewStateController presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        h.e(inflater, "inflater");
        // Passing false leaves attaching the returned view to the container to the fragment
        // framework.
        View inflate = inflater.inflate(R.layout.fragment_player_minibar, viewGroup, false);
        h.d(inflate, "inflater.inflate(R.layou…inibar, container, false)");
        this.rootView = inflate;
        if (inflate != null) {
            return inflate;
        }
        h.k("rootView");
        throw null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        h.e(view, "view");
        View view2 = this.rootView;
        if (view2 == null) {
            h.k("rootView");
            throw null;
        }
        // Each click listener gets a distinct index (0 for the whole bar, 1 play toggle, 2 next, 3
        // prev) plus this fragment.
        view2.setOnClickListener(new IndexedClickListener(0, this));
        View view3 = this.rootView;
        if (view3 == null) {
            h.k("rootView");
            throw null;
        }
        ImageButton imageButton = (ImageButton) view3.findViewById(R.id.play_toggle);
        // findViewById returns null when the layout lacks the id, so each control is wired only if
        // present.
        if (imageButton != null) {
            imageButton.setOnClickListener(new IndexedClickListener(1, this));
        }
        View view4 = this.rootView;
        if (view4 == null) {
            h.k("rootView");
            throw null;
        }
        RepeatingImageButton repeatingImageButton = (RepeatingImageButton) view4.findViewById(R.id.next);
        if (repeatingImageButton != null) {
            repeatingImageButton.setOnClickListener(new IndexedClickListener(2, this));
        }
        View view5 = this.rootView;
        if (view5 == null) {
            h.k("rootView");
            throw null;
        }
        // The same next button is looked up again so it carries a repeat listener alongside its
        // click listener, with a repeat interval of 500.
        RepeatingImageButton repeatingImageButton2 = (RepeatingImageButton) view5.findViewById(R.id.next);
        if (repeatingImageButton2 != null) {
            repeatingImageButton2.repeatListener = new NextRepeatListener(this);
            repeatingImageButton2.repeatInterval = 500L;
        }
        View view6 = this.rootView;
        if (view6 == null) {
            h.k("rootView");
            throw null;
        }
        RepeatingImageButton repeatingImageButton3 = (RepeatingImageButton) view6.findViewById(R.id.prev);
        if (repeatingImageButton3 != null) {
            repeatingImageButton3.setOnClickListener(new IndexedClickListener(3, this));
        }
        View view7 = this.rootView;
        if (view7 == null) {
            h.k("rootView");
            throw null;
        }
        // Prev mirrors next: a click listener plus a repeat listener with the same interval.
        RepeatingImageButton repeatingImageButton4 = (RepeatingImageButton) view7.findViewById(R.id.prev);
        if (repeatingImageButton4 != null) {
            repeatingImageButton4.repeatListener = new PrevRepeatListener(this);
            repeatingImageButton4.repeatInterval = 500L;
        }
        // Starts the bar at 0 of 0 and syncs the toggle; with no service available the toggle
        // shows as not playing.
        setProgress(0L, 0L);
        MusicService service = getService();
        setPlaying(service != null ? service.isPlaying() : false);
    }

    @Override
    public void h0() {
        // Drops the presenter reference before the base class teardown runs.
        this.presenter = null;
        super.h0();
    }

    @Override
    public void clearViewCache() {
    }

    /**
     * The queue-list callbacks are empty because the minibar shows only play state, progress and
     * the current song.
     */
    @Override // base.app.main.view.QueueView
    public void onQueueRangeChanged(int i, int i2) {
    }

    @Override // base.app.main.view.QueueView
    public void setPlaying(boolean z) {
        // The shared UiUtils instance chooses the toggle's appearance from z.
        UiUtils uiUtils = UiUtils.Companion.getInstance();
        View view = this.rootView;
        if (view != null) {
            uiUtils.setPlayToggle(z, (ImageButton) view.findViewById(R.id.play_toggle));
        } else {
            h.k("rootView");
            throw null;
        }
    }

    @Override // base.app.main.view.QueueView
    public void setProgress(long j, long j2) {
        View view = this.rootView;
        if (view == null) {
            h.k("rootView");
            throw null;
        }
        // Max is set before progress because ProgressBar clamps progress to its max. For example,
        // setProgress(30000, 180000) gives a max of 180000 and a position of 30000, one sixth
        // full. The long-to-int casts truncate values above Integer.MAX_VALUE.
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        if (progressBar != null) {
            progressBar.setMax((int) j2);
        }
        View view2 = this.rootView;
        if (view2 == null) {
            h.k("rootView");
            throw null;
        }
        ProgressBar progressBar2 = (ProgressBar) view2.findViewById(R.id.progressbar);
        if (progressBar2 != null) {
            progressBar2.setProgress((int) j);
        }
    }

    @Override // base.app.main.view.QueueView
    public void showQueue(List<QueueItem> qitems) {
        h.e(qitems, "qitems");
    }

    @Override // base.app.main.view.QueueView
    public void showSong(Song song) {
        h.e(song, "song");
        View view = this.rootView;
        if (view == null) {
            h.k("rootView");
            throw null;
        }
        // The title comes from Formatter.formatTitle rather than a raw song field.
        TextView textView = (TextView) view.findViewById(R.id.title);
        if (textView != null) {
            Formatter formatter = Formatter.INSTANCE;
            textView.setText(Formatter.formatTitle(song));
        }
        UiUtils uiUtils = UiUtils.Companion.getInstance();
        // Artwork is loaded through the fragment's request manager into the image view, so the
        // load follows the fragment's lifecycle.
        i requestManager = getRequestManager();
        Artwork artwork = song.getArtwork();
        View view2 = this.rootView;
        if (view2 != null) {
            uiUtils.loadImage(requestManager, artwork, (ImageView) view2.findViewById(R.id.image));
        } else {
            h.k("rootView");
            throw null;
        }
    }

    @Override // base.app.main.view.QueueView
    public void updateQueueItem(QueueItem qitem, int i, int i2) {
        h.e(qitem, "qitem");
    }
}
