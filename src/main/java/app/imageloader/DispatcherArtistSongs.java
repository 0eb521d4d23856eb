package app.imageloader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import app.artistdetail.ArtistSongsFragment;
import app.artistdetail.LoadArtistSongsJob;

// Kind 11 of Dispatcher (the artist-songs list observer), moved verbatim: nothing constructs a
// Dispatcher for an ArtistSongsFragment, and that page and its job don't exist in the tree. It
// stays out of the build (see /work/helpers/stayout-library.md).
final class DispatcherArtistSongs {
   DispatcherArtistSongs(ArtistSongsFragment target) {
      this.kind = 11;
      this.target = target;
   }

   public void onChanged(Object value) {
      switch (this.kind) {
         case 11: {
            ArtistSongsFragment fragment = (ArtistSongsFragment) this.target;
            List list = (List) value;
            fragment.getList().stopLoading();
            LifecycleOwner owner = fragment.getViewLifecycleOwner();
            // Item building is handed to a coroutine launched on the view lifecycle owner's scope
            // instead of running here.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new LoadArtistSongsJob(list, fragment, null));
            return;
         }
      }
   }
}
