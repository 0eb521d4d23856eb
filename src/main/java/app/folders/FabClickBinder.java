/*
 * Kotlin one-argument function that, given the folder detail screen's floating action button, sets
 * a ClickActionListener bound to the captured fragment as the button's click handler and returns
 * Unit.
 */
package app.folders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravador.musicat.ui.library.folders.FolderDetailFragment;

import app.bus.ClickActionListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FabClickBinder extends Lambda<Unit> implements Function1<FloatingActionButton, Unit> {
    
    public final FolderDetailFragment fragment;
    
    public FabClickBinder(FolderDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
    
    @Override
    public Unit invoke(FloatingActionButton fab) {
        Intrinsics.checkNotNullParameter(fab, "fab");
        FolderDetailFragment this_FolderList = fragment;
        // Replaces any click listener set on the button before.
        fab.setOnClickListener(new ClickActionListener(this_FolderList));
        return Unit.INSTANCE;
    }
    
}
