/*
 * Attaches a click listener to a floating action button that forwards clicks to a
 * ClickActionListener built around the artist detail fragment. invoke is the Function1 entry
 * point; it calls bind and returns Unit.
 */
package app.artistdetail;

import android.widget.ImageButton;

import app.bus.ClickActionListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class FabClickBinder extends Lambda<Unit> implements Function1<FloatingActionButton, Unit> {

    public final ArtistDetailFragment fragment;

    public FabClickBinder(ArtistDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    /**
     * bind accepts any ImageButton, so the FloatingActionButton given to invoke, a subclass,
     * passes straight through.
     */
    public void bind(ImageButton fab) {
        Intrinsics.checkNotNullParameter(fab, "fab");
        fab.setOnClickListener(new ClickActionListener(this.fragment));
    }

    @Override
    public Unit invoke(FloatingActionButton fab) {
        this.bind(fab);
        return Unit.INSTANCE;
    }

}
