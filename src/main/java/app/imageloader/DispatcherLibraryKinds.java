/*
 * Holds one class whose constructors each record a kind and a single target, and whose methods
 * cast target back to the type they expect. apply fills a map from event id to metadata sets out
 * of a cursor, and logEvent forwards to the proxy's logger. then(Object) wraps a fetch response in
 * a finished task, while then(Task) either counts down a latch or activates fetched remote config.
 * execute either returns e3.c_2's c() or schedules every active transport context. Only then(Task)
 * and execute branch on kind, and the other methods assume the instance was built with the
 * matching target.
 */
package app.imageloader;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.abt.AbtException;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Out of the build: the kinds 0 to 8 of Dispatcher (Coil, datatransport, Crashlytics and Firebase
 * inner code that nothing in the app constructs), moved here unchanged.
 */
final class DispatcherLibraryKinds {
 static final class Dispatcher {
   /**
    * Each constructor sets this, and only then(Task) (6 versus the rest) and execute (1 versus the
    * rest) read it.
    */
   public final int kind;
   public final Object target;

   public Dispatcher(AnalyticsDeferredProxy target) {
      this.kind = 5;
      this.target = target;
   }

   public Dispatcher(ImageRequestListener target) {
      this.kind = 0;
      this.target = target;
   }

   public Dispatcher(FirebaseRemoteConfig target) {
      this.kind = 7;
      this.target = target;
   }

   public Dispatcher(ConfigFetchHandler.FetchResponse target) {
      this.kind = 8;
      this.target = target;
   }

   public Dispatcher(WorkInitializer target) {
      this.kind = 2;
      this.target = target;
   }

   public Dispatcher(e3.c_2 target) {
      this.kind = 1;
      this.target = target;
   }

   public Dispatcher(Map target) {
      this.kind = 4;
      this.target = target;
   }

   public Dispatcher(CountDownLatch target) {
      this.kind = 6;
      this.target = target;
   }

   @Override
   public Object apply(Object value) {
      Map metadataByEventId = (Map) this.target;
      Cursor cursor = (Cursor) value;
      // Each cursor row supplies the event id in column 0 and two metadata strings in columns 1
      // and 2. Rows sharing an id add to one set, so two rows for id 7 both land in the set stored
      // under 7.
      while (cursor.moveToNext()) {
         long eventId = cursor.getLong(0);
         Set metadata = (Set) metadataByEventId.get(eventId);
         if (metadata == null) {
            metadata = new HashSet<>();
            metadataByEventId.put(eventId, metadata);
         }
         metadata.add(new SQLiteEventStore.Metadata(cursor.getString(1), cursor.getString(2), null));
      }
      return null;
   }

   @Override
   public void logEvent(String name, Bundle params) {
      ((AnalyticsDeferredProxy) this.target).analyticsEventLogger.logEvent(name, params);
   }

   @Override
   public Task then(Object value) {
      ConfigFetchHandler.FetchResponse response = (ConfigFetchHandler.FetchResponse) this.target;
      // The incoming value is ignored, and the result is a task already completed with the stored
      // response.
      return Tasks.forResult(response);
   }

   @Override
   public Object then(Task task) {
      switch (this.kind) {
         case 6: {
            CountDownLatch latch = (CountDownLatch) this.target;
            // Kind 6 only signals completion, without examining the task's result or failure.
            latch.countDown();
            return null;
         }
         default: {
            FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) this.target;
            boolean activated;
            // A failed task leaves the fetched cache and its file in place and yields false.
            if (task.isSuccessful()) {
               // Clear the fetched configs, in memory and on disk.
               ConfigCacheClient fetchedCache = remoteConfig.fetchedConfigsCache;
               // Each change is made under the lock of the object it changes: first the cache,
               // then the storage client.
               synchronized (fetchedCache) {
                  fetchedCache.cachedContainerTask = Tasks.forResult(null);
               }
               ConfigStorageClient storageClient = fetchedCache.storageClient;
               synchronized (storageClient) {
                  storageClient.context.deleteFile(storageClient.fileName);
               }
               // A null result is only logged, and the method still returns true.
               if (task.getResult() != null) {
                  JSONArray experiments = ((ConfigContainer) task.getResult()).abtExperiments;
                  // Experiments are replaced only when an ABT client exists. Parse or update
                  // failures are logged and do not change the true result.
                  if (remoteConfig.firebaseAbt != null) {
                     try {
                        List<Map<String, String>> experimentMaps = FirebaseRemoteConfig.toExperimentInfoMaps(experiments);
                        remoteConfig.firebaseAbt.replaceAllExperiments(experimentMaps);
                     } catch (JSONException e) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
                     } catch (AbtException e) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e);
                     }
                  }
               } else {
                  Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
               }
               activated = true;
            } else {
               activated = false;
            }
            return activated;
         }
      }
   }

   @Override
   public Object execute() {
      switch (this.kind) {
         case 1:
            // Kind 1 returns whatever the target's c() returns.
            return ((e3.c_2) this.target).c();
         default: {
            WorkInitializer initializer = (WorkInitializer) this.target;
            // For the default kind (2), each context loaded from the store is passed to the
            // scheduler with a second argument of 1.
            for (TransportContext context : initializer.store.loadActiveContexts()) {
               initializer.scheduler.schedule(context, 1);
            }
            return null;
         }
      }
   }
}
}
