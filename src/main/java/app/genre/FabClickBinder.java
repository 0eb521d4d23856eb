/*
 * Sets the click listener of a floating action button so that each tap goes to a
 * ClickActionListener built around the genre detail fragment given at construction; the button
 * itself arrives when invoke runs.
 */
package app.genre;

import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravador.musicat.ui.library.genres.GenreDetailFragment;

import app.bus.ClickActionListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Binds the click listener of the genre detail's floating action button.
 */
public final class FabClickBinder extends Lambda<Unit> implements Function1<FloatingActionButton, Unit> {
    public final GenreDetailFragment fragment;

    @Override
    public Unit invoke(FloatingActionButton o) {
        ImageButton button = (FloatingActionButton) o;
        GenreDetailFragment fragment = this.fragment;
        // Each call installs a new listener, which replaces any listener set before.
        button.setOnClickListener(new ClickActionListener(fragment));
        return Unit.INSTANCE;
    }

    public FabClickBinder(GenreDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
