/*
 * Applies remote config settings, registers defaults and starts a fetch, all from its constructor.
 * It first sets the minimum fetch interval to toSeconds, then wraps hashMap as the defaults, and
 * then fetches with the stored interval, chaining FetchResultContinuation and reporting completion
 * to a TaskCallback. getRemoteConfig is called again for each of the three steps to get the
 * instance from CoreApp's components.
 */
package app.bus;

// Firebase Remote Config's inner code as it was inlined into RemoteConfigManager (settings, defaults,
// fetch-and-activate, component lookup), moved here verbatim; RemoteConfigManager now calls the
// FirebaseRemoteConfig stand-in instead. Nothing calls this; it stays out of the build.

import app.common.AppContextHolder;
import app.common.ViewFinder;
import app.continuations.DefaultsContinuation;
import app.continuations.FetchResultContinuation;
import app.events.TaskCallback;
import app.fetch.FetchTask;
import app.firebase.CoreApp;
import app.intrinsics.Intrinsics;
import app.remoteconfig.RemoteConfigComponent;
import app.remoteconfig.RemoteConfigSettings;
import app.remoteconfig.SettingsUpdateTask;
import app.text.StringUtils;
import app.text.Trimmer;

final class RemoteConfigLibraryCalls {
    RemoteConfigLibraryCalls(RemoteConfigManager manager, long toSeconds, java.util.HashMap hashMap) {
        RemoteConfigSettings settings;
        RemoteConfigSettings.Builder builder = new RemoteConfigSettings.Builder();
            // toSeconds becomes the builder's minimum fetch interval; nothing else in the builder
            // is set here.
            builder.minimumFetchIntervalInSeconds = toSeconds;
            settings = new RemoteConfigSettings(builder, null);
        com.google.firebase.remoteconfig.a_2 settingsTarget = getRemoteConfig();
        // The settings update goes to Tasks.call as a SettingsUpdateTask; the returned task is not
        // waited on.
        Tasks.call(settingsTarget.c, new SettingsUpdateTask(settingsTarget, settings));
        com.google.firebase.remoteconfig.a_2 remoteConfig = getRemoteConfig();
        Context context = remoteConfig.a;
            Date date = com.google.firebase.remoteconfig.internal.b_2.f;
            // The defaults are hashMap's entries as a JSON object, alongside the same Date read
            // into date above, an empty JSON array and an empty JSON object.
            com.google.firebase.remoteconfig.internal.b_2 defaultsContainer = new com.google.firebase.remoteconfig.internal.b_2(new JSONObject(hashMap), com.google.firebase.remoteconfig.internal.b_2.f, new JSONArray(), new JSONObject());
            // DefaultsContinuation runs only if storing the defaults succeeds.
            remoteConfig.f.c(defaultsContainer).onSuccessTask(DefaultsContinuation.INSTANCE);
        com.google.firebase.remoteconfig.a_2 remoteConfig2 = getRemoteConfig();
        com.google.firebase.remoteconfig.internal.c_2 fetchHandler = remoteConfig2.g;
        // The stored interval is used when present, otherwise the library constant.
        long minimumFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds", com.google.firebase.remoteconfig.internal.c_2.i_3);
        // FetchTask runs with the interval read above, FetchResultContinuation follows only on
        // success, and TaskCallback is told of completion whether the fetch succeeds or fails.
        fetchHandler.e.b().continueWithTask(fetchHandler.c, new FetchTask(fetchHandler, minimumFetchInterval)).onSuccessTask(FetchResultContinuation.INSTANCE).addOnCompleteListener(remoteConfig2.c, new TaskCallback(remoteConfig2));
    }

    public final com.google.firebase.remoteconfig.a_2 getRemoteConfig() {
        CoreApp app = CoreApp.getInstance();
        app.ensureActive();
        com.google.firebase.remoteconfig.a_2 config = app.components.get(RemoteConfigComponent.class).getDefault();
        Intrinsics.checkNotNullExpressionValue(config, "getInstance()");
        return config;
    }
}
