package app.playlist;

import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;

import checks.Intrinsics;
import core.Unit;
import app.dialog.ClickHandler;
import app.callback.Function1;
import lambdas.LambdaBase;

/**
 * Binds the floating action button to a click handler tied to this fragment. The cast throws if
 * the value is not a FloatingActionButton.
 */
public final class FabClickInitializer extends LambdaBase implements Function1 {
   public final PlaylistDetailFragment fragment;

   @Override
   public Object invoke(Object value) {
      ImageButton button = (FloatingActionButton) value;
      Intrinsics.checkNotNullParameter(button, "fab");
      PlaylistDetailFragment fragment = this.fragment;
      button.setOnClickListener(new ClickHandler(fragment));
      return Unit.INSTANCE;
   }

   public FabClickInitializer(PlaylistDetailFragment fragment) {
      super(1);
      this.fragment = fragment;
   }
}
