package app.genre;

import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravador.musicat.ui.library.genres.GenreDetailFragment;

import app.bus.ClickActionListener;

/**
 * Binds the click listener of the genre detail's floating action button.
 */
public final class FabClickBinder extends ta.g_2 implements sa.l_2 {
    public final GenreDetailFragment fragment;

    @Override
    public Object m(Object o) {
        // The argument must be a FloatingActionButton, which is an ImageButton; anything else
        // throws ClassCastException.
        ImageButton button = (FloatingActionButton) o;
        GenreDetailFragment fragment = this.fragment;
        // Clicks are handled by a ClickActionListener built around the fragment.
        button.setOnClickListener(new ClickActionListener(fragment));
        return ha.m_2.a;
    }

    public FabClickBinder(GenreDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
