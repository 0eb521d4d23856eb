/*
 * Observes data for the YouTube screens, with the behaviour picked by constructor. Kind 11 shows
 * each emitted message in an error dialog over the video list fragment. Kind 12 takes each emitted
 * list of videos, ends the search screen's loading state and submits the videos to its adapter.
 */
package app.events;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.youtube.player.YoutubeVideoListFragment;
import com.dravador.musicat.ui.youtube.search.SearchYoutubeFragment;

import app.dialog.ActionClickListener;
import app.dialog.DefaultAction;
import app.ui.list.ItemAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import youtube.VideoResultsCallback;

/**
 * The YouTube roles of TaskCallback (kinds 11 and 12), moved verbatim so the library's observers do
 * not depend on the YouTube screens.
 */
public final class VideoTaskCallback implements Observer {

   /**
    * This is 11 or 12, and onChanged treats every value other than 11 as the search case.
    */
   public final int kind;
   public final Object target;

   public VideoTaskCallback(YoutubeVideoListFragment videoFragment) {
      this.kind = 11;
      this.target = videoFragment;
   }

   public VideoTaskCallback(SearchYoutubeFragment youtubeFragment) {
      this.kind = 12;
      this.target = youtubeFragment;
   }

   @Override
   public void onChanged(Object value) {
      int kind = this.kind;
      switch (kind) {
         case 11:
            Fragment videoFragment = (YoutubeVideoListFragment)this.target;
            String message = (String)value;
            Intrinsics.checkNotNullParameter(videoFragment, "this$0");
            // requireContext throws if the fragment is no longer attached, so a late message fails
            // instead of showing a dialog.
            Context context = videoFragment.requireContext();
            DefaultAction action = DefaultAction.INSTANCE;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.MyMaterialAlertDialogTheme);
            builder.setTitle("Error");
            builder.setMessage(message);
            // The OK button gets an ActionClickListener of kind 0 wrapping the shared
            // DefaultAction.
            builder.setPositiveButton(R.string.dialog_ok, new ActionClickListener(action, 0));
            builder.show();
            break;
         default:
            SearchYoutubeFragment youtubeFragment = (SearchYoutubeFragment)this.target;
            List videos = (List)value;
            Intrinsics.checkNotNullParameter(youtubeFragment, "this$0");
            // Loading is cleared before the adapter check, so it ends even when the videos cannot
            // be shown.
            youtubeFragment.getPresenter().setLoading(false);
            Intrinsics.checkNotNullExpressionValue(videos, "videos");
            ItemAdapter videoAdapter = youtubeFragment.getPresenter().adapter;
            // Without an adapter the emitted videos are dropped.
            if(videoAdapter != null) {
               // submit gets the items built from the videos and the current query, plus a
               // VideoResultsCallback holding the same video list.
               videoAdapter.submit(VideoResultsCallback.toItems(videos, youtubeFragment.getQuery()), new VideoResultsCallback(youtubeFragment, videos));
            }
      }
   }
}
