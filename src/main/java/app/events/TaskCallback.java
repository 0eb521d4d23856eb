package app.events;

import app.dialog.ActionClickListener;
import app.dialog.DefaultAction;

import app.bus.AppPreferences;

import app.music.model.Playlist;

import app.playlist.PlaylistSongsContinuation;

import app.songmenu.SongsFragment;
import app.songmenu.SongsInitCoroutine;

import app.ui.list.ItemAdapter;

import albums.AlbumListHandler;
import albums.AlbumsFragment;

import app.genre.GenreListFragment;
import app.genre.GenresInitCoroutine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import coroutines.Dispatchers;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import com.dravador.musicat.R;
import com.dravador.musicat.ui.library.LibraryFragment;
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment;
import com.dravador.musicat.ui.library.search.SearchResultsHandler;
import com.dravador.musicat.ui.library.search.SearchSongFragment;
import com.dravador.musicat.ui.youtube.player.YoutubeVideoListFragment;
import com.dravador.musicat.ui.youtube.search.SearchYoutubeFragment;

import internal.Intrinsics;

import persistence.SQLiteEventStore;

import f6.a0_2;
import f6.l0_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import tasks.Continuation;
import tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

import dialog.MaterialAlertDialogBuilder;

import youtube.VideoResultsCallback;
import youtube.VideosUpdate;

/**
 * Each constructor fixes kind and target together, and each interface method casts target to the
 * type its kind expects, so a method called on an instance of the wrong kind fails with
 * ClassCastException.
 */
public final class TaskCallback implements SQLiteEventStore.Function, Continuation, SuccessContinuation, com.google.android.material.tabs.c_2.b_2, Observer {

   // Selects which of the callback bodies below runs.
   public final int kind;
   public final Object target;

   public TaskCallback(FirebaseRemoteConfig remoteConfig) {
      this.kind = 4;
      this.target = remoteConfig;
   }

   public TaskCallback(LibraryFragment libraryFragment) {
      this.kind = 5;
      this.target = libraryFragment;
   }

   public TaskCallback(PlaylistDetailFragment playlistFragment) {
      this.kind = 8;
      this.target = playlistFragment;
   }

   public TaskCallback(SearchSongFragment searchFragment) {
      this.kind = 9;
      this.target = searchFragment;
   }

   public TaskCallback(YoutubeVideoListFragment videoFragment) {
      this.kind = 11;
      this.target = videoFragment;
   }

   public TaskCallback(SearchYoutubeFragment youtubeFragment) {
      this.kind = 12;
      this.target = youtubeFragment;
   }

   public TaskCallback(AlbumsFragment albumsFragment) {
      this.kind = 6;
      this.target = albumsFragment;
   }

   public TaskCallback(l0_2 coordinator) {
      this.kind = 3;
      this.target = coordinator;
   }

   public TaskCallback(GenreListFragment genreFragment) {
      this.kind = 7;
      this.target = genreFragment;
   }

   /**
    * Kind 2: apply runs this SQL text against the database it is given.
    */
   public TaskCallback(String sql) {
      this.kind = 2;
      this.target = sql;
   }

   public TaskCallback(SongsFragment songsFragment) {
      this.kind = 10;
      this.target = songsFragment;
   }

   /**
    * Kind 0: apply posts the request through this backend.
    */
   public TaskCallback(CctTransportBackend backend) {
      this.kind = 0;
      this.target = backend;
   }

   @Override
   public void onChanged(Object value) {
      int kind = this.kind;
      boolean playlistTypeOne = false;
      // Kinds 6 to 11 have their own branches; every other kind reaches default, which expects a
      // SearchYoutubeFragment.
      switch (kind) {
         case 6:
            AlbumsFragment albumsFragment = (AlbumsFragment)this.target;
            List albums = (List)value;
            Intrinsics.checkNotNullParameter(albumsFragment, "this$0");
            AlbumsFragment albumsCompanion = AlbumsFragment.Companion;
            albumsFragment.getListView().hideLoading();
            int viewType;
            // The "LIST" view mode selects view type 12; any other mode selects 31.
            if (Intrinsics.areEqual(AppPreferences.Companion.getInstance().getViewMode(), "LIST")) {
               viewType = 12;
            } else {
               viewType = 31;
            }

            ItemAdapter albumAdapter = albumsFragment.getListView().adapter;
            // With no adapter the albums are dropped, but loading is still hidden.
            if(albumAdapter != null) {
               Intrinsics.checkNotNullExpressionValue(albums, "albums");
               albumAdapter.submitList(c.g_2.q(albums, viewType, null, 2), new AlbumListHandler(albumsFragment, albums));
            }
            break;
         case 7:
            GenreListFragment genreFragment = (GenreListFragment)this.target;
            List genres = (List)value;
            Intrinsics.checkNotNullParameter(genreFragment, "this$0");
            GenreListFragment genreCompanion = GenreListFragment.Companion;
            genreFragment.getListView().hideLoading();
            LifecycleOwner genreOwner = genreFragment.getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(genreOwner, "viewLifecycleOwner");
            // The work is launched against the view's lifecycle owner, not the fragment's.
            c.c_2.e(z.b_2.e(genreOwner), Dispatchers.c, null, new GenresInitCoroutine(genres, genreFragment, null), 2, null);
            break;
         case 8:
            PlaylistDetailFragment playlistFragment = (PlaylistDetailFragment)this.target;
            List songs = (List)value;
            Intrinsics.checkNotNullParameter(playlistFragment, "this$0");
            PlaylistDetailFragment playlistCompanion = PlaylistDetailFragment.Companion;
            playlistFragment.getItemsView().hideLoading();
            Playlist playlist = playlistFragment.playlist;
            // Reading playlist before it is set throws rather than returning null.
            if (playlist == null) {
               Intrinsics.throwUninitializedPropertyAccessException("playlist");
               throw null;
            }
            // Only playlist type 1 sets the flag passed to the continuation.
            if (playlist.type == 1) {
                playlistTypeOne = true;
            }
            LifecycleOwner playlistOwner = playlistFragment.getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(playlistOwner, "viewLifecycleOwner");
            c.c_2.e(z.b_2.e(playlistOwner), Dispatchers.c, null, new PlaylistSongsContinuation(songs, playlistTypeOne, playlistFragment, null), 2, null);
            break;
         case 9:
            SearchSongFragment searchFragment = (SearchSongFragment)this.target;
            List items = (List)value;
            Intrinsics.checkNotNullParameter(searchFragment, "this$0");
            SearchSongFragment.Companion searchCompanion = SearchSongFragment.companion;
            searchFragment.getItemsView().hideLoading();
            ItemAdapter itemAdapter = searchFragment.getItemsView().adapter;
            if(itemAdapter != null) {
               Intrinsics.checkNotNullExpressionValue(items, "items");
               itemAdapter.submitList(items, new SearchResultsHandler(searchFragment, items));
            }
            break;
         case 10:
            SongsFragment songsFragment = (SongsFragment)this.target;
            List songList = (List)value;
            Intrinsics.checkNotNullParameter(songsFragment, "this$0");
            SongsFragment songsCompanion = SongsFragment.Companion;
            songsFragment.getListView().hideLoading();
            LifecycleOwner songsOwner = songsFragment.getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(songsOwner, "viewLifecycleOwner");
            c.c_2.e(z.b_2.e(songsOwner), Dispatchers.c, null, new SongsInitCoroutine(songList, songsFragment, null), 2, null);
            break;
         case 11:
            Fragment videoFragment = (YoutubeVideoListFragment)this.target;
            // Kind 11 receives an error message rather than a list, shown in an alert titled
            // "Error" with a single OK button.
            String message = (String)value;
            int flags = YoutubeVideoListFragment.FLAGS;
            Intrinsics.checkNotNullParameter(videoFragment, "this$0");
            Context context = videoFragment.requireContext();
            DefaultAction action = DefaultAction.INSTANCE;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.MyMaterialAlertDialogTheme);
            AlertController.AlertParams params = builder.a;
            params.d = "Error";
            params.f = message;
            builder.o(R.string.dialog_ok, new ActionClickListener(action, 0));
            builder.k();
            break;
         default:
            SearchYoutubeFragment youtubeFragment = (SearchYoutubeFragment)this.target;
            List videos = (List)value;
            SearchYoutubeFragment youtubeInstance = SearchYoutubeFragment.NULL_INSTANCE;
            Intrinsics.checkNotNullParameter(youtubeFragment, "this$0");
            youtubeFragment.getItemsView().hideLoading();
            Intrinsics.checkNotNullExpressionValue(videos, "videos");
            // The items view is updated before the adapter check, so this runs even when no
            // adapter is set.
            youtubeFragment.getItemsView().update(new VideosUpdate(videos));
            ItemAdapter videoAdapter = youtubeFragment.getItemsView().adapter;
            if(videoAdapter != null) {
               videoAdapter.submitList(c.g_2.p(videos, youtubeFragment.query), new VideoResultsCallback(youtubeFragment, videos));
            }
      }

   }

   /**
    * Kind 4. The Void result is ignored; both tasks are passed on with the config, and the
    * continuation runs on remoteConfig.c.
    */
   @Override
   public Task then(Object result) {
      FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig)this.target;
      Void ignored = (Void)result;
      final Task<ConfigContainer> firstTask = remoteConfig.d.b();
      final Task<ConfigContainer> secondTask = remoteConfig.e.b();
      return Tasks.f(firstTask, secondTask).f(remoteConfig.c, new c3.a_2(remoteConfig, firstTask, secondTask));
   }

   /**
    * Kind 3. Returns true after a successful enqueue, false after a failure, which leaves the
    * files on disk.
    */
   @Override
   public Object then(Task task) {
      l0_2 coordinator = (l0_2)this.target;
      Objects.requireNonNull(coordinator);
      boolean enqueued = false;
      if (task.k()) {
         a0_2 report = (a0_2)task.h();
         StringBuilder logBuilder = android.support.v4.media.e_2.a("Crashlytics report successfully enqueued to DataTransport: ");
         logBuilder.append(report.b());
         String logMessage = logBuilder.toString();
         // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled for
         // this tag.
         if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", logMessage, (Throwable)null);
         }

         k6.g_2 reportPersistence = coordinator.b;
         String sessionId = report.b();
         // Files matching the report's session id are deleted from all three folders, c, e and d.
         k6.b_2 filter = new k6.b_2(sessionId);
         Iterator fileIterator = ((ArrayList)k6.g_2.a(k6.g_2.e(reportPersistence.c, filter),
             k6.g_2.e(reportPersistence.e, filter), k6.g_2.e(reportPersistence.d, filter))).iterator();
         while (fileIterator.hasNext()) {
            ((File) fileIterator.next()).delete();
         }
         enqueued = true;
      } else {
         Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.g());
      }
      return enqueued;
   }


    /**
     * Kind 0 posts a request; every other kind runs the SQL held in target.
     */
    @Override
   public Object apply(Object input) {
      try {
         switch(this.kind) {
         case 0:
            CctTransportBackend backend = (CctTransportBackend)this.target;
            CctTransportBackend.a_2 request = (CctTransportBackend.a_2)input;
            Objects.requireNonNull(backend);
            z.b_2.a("CctTransportBackend", "Making request to: %s", request.a);
            HttpURLConnection connection = (HttpURLConnection)request.a.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(backend.g);
            connection.setDoOutput(true);
            // Redirects are not followed here, so a 301, 302 or 307 can be returned with its
            // Location.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
            // The body is gzip-compressed as it is written, which this header must match.
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            String apiKey = request.c;
            if (apiKey != null) {
               connection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }

            // Closing gzipStream writes the gzip trailer before the underlying stream closes, and
            // the response is read only after that.
            try (OutputStream outputStream = connection.getOutputStream();
                 OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
               ((s6.d_2)backend.a).a(request.b, new BufferedWriter(new OutputStreamWriter(gzipStream)));
            } catch (ConnectException | UnknownHostException e) {
               z.b_2.d("CctTransportBackend", "Couldn't open connection, returning with 500", e);
               return new CctTransportBackend.b_2(500, (URL)null, 0L);
            } catch (q6.c_2 | IOException e) {
               z.b_2.d("CctTransportBackend", "Couldn't encode request, returning with 400", e);
               return new CctTransportBackend.b_2(400, (URL)null, 0L);
            }

            int responseCode = connection.getResponseCode();
            z.b_2.g("CctTransportBackend", "Status Code: " + responseCode);
            StringBuilder message = new StringBuilder();
            message.append("Content-Type: ");
            message.append(connection.getHeaderField("Content-Type"));
            z.b_2.g("CctTransportBackend", message.toString());
            message = new StringBuilder();
            message.append("Content-Encoding: ");
            message.append(connection.getHeaderField("Content-Encoding"));
            z.b_2.g("CctTransportBackend", message.toString());
            // A missing Location makes new URL throw MalformedURLException, which propagates out
            // of apply.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
               String location = connection.getHeaderField("Location");
               return new CctTransportBackend.b_2(responseCode, new URL(location), 0L);
            }

            // Other codes are returned without reading the body.
            if (responseCode != 200) {
               return new CctTransportBackend.b_2(responseCode, (URL)null, 0L);
            }

            try (InputStream inputStream = connection.getInputStream();
                 InputStream bodyStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                       ? new GZIPInputStream(inputStream) : inputStream) {
               long waitMillis = ((y2.h_2)y2.n_2.a(new BufferedReader(new InputStreamReader(bodyStream)))).a;
               return new CctTransportBackend.b_2(responseCode, (URL)null, waitMillis);
            }
         default:
            String sql = (String)this.target;
            SQLiteDatabase database = (SQLiteDatabase)input;
            w2.a_2 storeConstant = SQLiteEventStore.r;
            // The given statement runs first, then events with 16 or more attempts are deleted, so
            // rows that this statement brings to 16 go in the same call.
            database.compileStatement(sql).execute();
            database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
            return null;
         }
      } catch (Throwable thrown) {
         // Checked exceptions such as IOException pass through unchanged even though apply
         // declares none.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
      // return type lets callers write throw sneakyThrow(...).
      throw (T)thrown;
   }
}
