/*
 * List-bar binder that writes a precomputed label into the bar's title and reports whether the
 * detail fragment's adapter holds any items. The bar group and the icon are left untouched.
 */
package app.playlist;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import app.ui.list.ItemAdapter;
import app.ui.scroll.TrackDetailFragment;

import java.util.Arrays;

public final class SongCountLabelBinder extends Lambda<Boolean> implements Function3<ViewGroup, ImageView, TextView, Boolean> {
   public final String label;
   public final PlaylistDetailFragment fragment;

   @Override
   public Boolean invoke(ViewGroup first, ImageView second, TextView third) {
      ViewGroup group = (ViewGroup) first;
      ImageView icon = (ImageView) second;
      TextView title = (TextView) third;
      // Formatting with %s yields the label text itself, so "12 songs" stays "12 songs"; a null
      // label becomes the text null.
      String text = String.format("%s", Arrays.copyOf(new Object[]{this.label}, 1));
      Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
      title.setText(text);
      TrackDetailFragment detailFragment = this.fragment;
      ItemAdapter adapter = detailFragment.getPresenter().adapter;
      // False when the presenter has no adapter or the adapter is empty; true from one item up.
      return (adapter == null ? 0 : adapter.getItemCount()) > 0;
   }

   public SongCountLabelBinder(String label, PlaylistDetailFragment fragment) {
      super(3);
      this.label = label;
      this.fragment = fragment;
   }
}
