/*
 * One-argument callback that routes a floating action button's clicks to a ClickHandler built
 * around the captured PlaylistDetailFragment, then returns Unit.
 */
package app.playlist;

import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.dialog.ClickHandler;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FabClickInitializer extends Lambda<Unit> implements Function1<FloatingActionButton, Unit> {
   public final PlaylistDetailFragment fragment;

   @Override
   public Unit invoke(FloatingActionButton value) {
      ImageButton button = (FloatingActionButton) value;
      Intrinsics.checkNotNullParameter(button, "fab");
      PlaylistDetailFragment fragment = this.fragment;
      // setOnClickListener replaces any earlier listener, so running this twice still leaves one
      // handler on the button.
      button.setOnClickListener(new ClickHandler(fragment));
      return Unit.INSTANCE;
   }

   public FabClickInitializer(PlaylistDetailFragment fragment) {
      super(1);
      this.fragment = fragment;
   }
}
