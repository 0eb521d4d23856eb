package app.artistdetail;

import android.widget.ImageButton;

import app.bus.ClickActionListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravador.musicat.ui.library.artists.ArtistDetailFragment;
import core.Unit;
import app.callback.Function1;
import lambda.Lambda;
import runtime.Intrinsics;

/**
 * Gives the floating action button a click listener that reports back to the artist fragment.
 */
public final class FabClickBinder extends Lambda implements Function1 {

    public final ArtistDetailFragment fragment;

    public FabClickBinder(ArtistDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public void invoke(ImageButton fab) {
        Intrinsics.f(fab, "fab");
        fab.setOnClickListener(new ClickActionListener(this.fragment));
    }

    @Override
    public Object invoke(Object fab) {
        // The generic entry point expects a FloatingActionButton and fails on any other argument
        // type.
        this.invoke((FloatingActionButton) fab);
        return Unit.INSTANCE;
    }

}
