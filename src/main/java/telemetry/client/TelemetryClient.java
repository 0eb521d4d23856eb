/*
 * Sends client telemetry through the GoogleApi machinery. The static API pairs the name
 * ClientTelemetry.API with a TelemetryClientBuilder, and the constructor registers with default
 * settings. sendTelemetry builds a call that requires the telemetry feature and wraps the data in
 * a RegisterCallback. It then pairs that call with a new TaskCompletionSource and this API's key,
 * and posts it to the inherited manager's handler. The source's task is returned for the caller to
 * observe.
 */
package telemetry.client;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.api.internal.f_2;
import com.google.android.gms.common.api.internal.h_2;

import d.RegisterCallback;

import app.ipc.Features;

import m4.Task;
import m4.TaskCompletionSource;

import q3.Feature;

import status.api.Api;
import status.api.GoogleApi;

import s3.ApiKey;
import s3.RequestWrapper;

import t3.ListItemWrapper;
import t3.TelemetryOptions;
import t3.TelemetryService;

public final class TelemetryClient extends GoogleApi<TelemetryOptions> implements TelemetryService {

    public static final Api<TelemetryOptions> API =
            new Api<>("ClientTelemetry.API",
                    new TelemetryClientBuilder(), new Api.ClientKey<>());

    public TelemetryClient(final Context context, final TelemetryOptions telemetryOptions) {
        super(context, API, telemetryOptions,
                GoogleApi.Settings.DEFAULT_SETTINGS);

    }

    @Override
    public final Task<Void> sendTelemetry(final ListItemWrapper telemetryData) {
        final com.google.android.gms.common.api.internal.c_2.a_2 builder =
                new com.google.android.gms.common.api.internal.c_2.a_2<>();
        final Feature[] features = builder.c = new Feature[]{Features.TELEMETRY};
        builder.b = false;
        builder.a = new RegisterCallback(telemetryData);
        final f_2 call = new f_2(builder, features, false, 0);
        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        final com.google.android.gms.common.api.internal.b_2 manager = this.h;
        final ApiKey apiKey = this.g;
        final h_2 apiCall = new h_2<>(2, call, taskSource, apiKey);
        final Handler handler = manager.z;
        // sendMessage only queues the request, so this method returns before the request is
        // handled.
        handler.sendMessage(handler.obtainMessage(4, new RequestWrapper(apiCall, manager.v.get(), this)));
        return taskSource.a;
    }
}
