/*
 * Serves several callback roles in one class, chosen by the constructor that built it. Each
 * constructor records a kind and a single target object, and each interface method casts target
 * back to the type it expects. then(Object) works on a FirebaseRemoteConfig target and combines
 * its two config tasks. then(Task) handles the outcome of enqueuing a Crashlytics report and
 * deletes that report's stored files. apply either posts a gzipped JSON request over HTTP (kind 0)
 * or runs a SQL statement and purges events that reached 16 attempts. Only apply looks at kind, so
 * the then methods rely on being called on an instance built for them.
 */
package app.events;

// The library-internal roles of TaskCallback (Firebase remote config, Crashlytics, datatransport
// SQL and HTTP), moved here verbatim; they stay out of the build (see /work/helpers/stayout-library.md).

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

public final class TaskCallbackTransport implements SQLiteEventStore.Function, Continuation, SuccessContinuation {

   /**
    * Each constructor sets this once: 0 for the HTTP backend, 2 for SQL, 3 and 4 for the two then
    * roles. apply branches on it and treats every value except 0 as the SQL case.
    */
   public final int kind;
   public final Object target;

   public TaskCallbackTransport(FirebaseRemoteConfig remoteConfig) {
      this.kind = 4;
      this.target = remoteConfig;
   }

   public TaskCallbackTransport(l0_2 coordinator) {
      this.kind = 3;
      this.target = coordinator;
   }

   public TaskCallbackTransport(String sql) {
      this.kind = 2;
      this.target = sql;
   }

   public TaskCallbackTransport(CctTransportBackend backend) {
      this.kind = 0;
      this.target = backend;
   }

   @Override
   public Task then(Object result) {
      FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig)this.target;
      Void ignored = (Void)result;
      final Task<ConfigContainer> firstTask = remoteConfig.d.b();
      final Task<ConfigContainer> secondTask = remoteConfig.e.b();
      // The incoming Void result is unused. The returned task is Tasks.f over the two container
      // tasks, chained into a c3.a_2 that gets the config and both tasks and runs on
      // remoteConfig.c.
      return Tasks.f(firstTask, secondTask).f(remoteConfig.c, new c3.a_2(remoteConfig, firstTask, secondTask));
   }

   @Override
   public Object then(Task task) {
      l0_2 coordinator = (l0_2)this.target;
      Objects.requireNonNull(coordinator);
      boolean enqueued = false;
      // When task.k() is true, the report is read, its files are deleted and true is returned.
      // Otherwise the failure from task.g() is logged and false is returned.
      if (task.k()) {
         a0_2 report = (a0_2)task.h();
         StringBuilder logBuilder = android.support.v4.media.e_2.a("Crashlytics report successfully enqueued to DataTransport: ");
         logBuilder.append(report.b());
         String logMessage = logBuilder.toString();
         // The message is always built, but it is only written when the tag is loggable at level 3
         // (DEBUG).
         if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", logMessage, (Throwable)null);
         }

         k6.g_2 reportPersistence = coordinator.b;
         String sessionId = report.b();
         k6.b_2 filter = new k6.b_2(sessionId);
         // Files matching the report's session id are gathered from reportPersistence.c, .e and .d
         // through the same filter and then deleted. The result of each delete is not checked.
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


    @Override
   public Object apply(Object input) {
      try {
         switch(this.kind) {
         case 0:
            CctTransportBackend backend = (CctTransportBackend)this.target;
            CctTransportBackend.a_2 request = (CctTransportBackend.a_2)input;
            Objects.requireNonNull(backend);
            z.b_2.a("CctTransportBackend", "Making request to: %s", request.a);
            // For kind 0, the request URL is opened and set up for one POST whose body is
            // gzip-compressed JSON.
            HttpURLConnection connection = (HttpURLConnection)request.a.openConnection();
            // The connect timeout is fixed at 30000 ms, while the read timeout comes from
            // backend.g.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(backend.g);
            connection.setDoOutput(true);
            // Redirects are not followed, so a 301, 302 or 307 reaches the caller together with
            // its Location.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            String apiKey = request.c;
            // The API key header is sent only when the request carries a key.
            if (apiKey != null) {
               connection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }

            // Try-with-resources closes the gzip stream before the raw stream, so the compressed
            // body is complete before the response is read. Connection failures map to a 500
            // result and encoding or I/O failures to 400, each with no URL and zero wait.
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
            // A redirect returns, for example, (307, the Location URL, 0). A missing or malformed
            // Location makes new URL throw, and that throw passes through the outer catch.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
               String location = connection.getHeaderField("Location");
               return new CctTransportBackend.b_2(responseCode, new URL(location), 0L);
            }

            // Any other code besides 200 is returned as is, and no body is read.
            if (responseCode != 200) {
               return new CctTransportBackend.b_2(responseCode, (URL)null, 0L);
            }

            // The body is unzipped only when the response declares Content-Encoding gzip. The
            // field a of the parsed y2.h_2 becomes the result's third value.
            try (InputStream inputStream = connection.getInputStream();
                 InputStream bodyStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                       ? new GZIPInputStream(inputStream) : inputStream) {
               long waitMillis = ((y2.h_2)y2.n_2.a(new BufferedReader(new InputStreamReader(bodyStream)))).a;
               return new CctTransportBackend.b_2(responseCode, (URL)null, waitMillis);
            }
         default:
            // For kind 2, input is the database. The stored statement runs first, then every event
            // with num_attempts of 16 or more is deleted, so an event at 15 attempts survives.
            String sql = (String)this.target;
            SQLiteDatabase database = (SQLiteDatabase)input;
            w2.a_2 storeConstant = SQLiteEventStore.r;
            database.compileStatement(sql).execute();
            database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
            return null;
         }
      } catch (Throwable thrown) {
         // Every throwable, checked ones included, escapes unchanged, so apply needs no throws
         // clause.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable is thrown as is and the
      // RuntimeException return is never reached.
      throw (T)thrown;
   }
}
