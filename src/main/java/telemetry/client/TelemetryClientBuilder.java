/*
 * Builds the telemetry client for the API by casting the untyped options to TelemetryOptions and
 * passing them, with the context, looper, settings and both connection callbacks, to a new
 * TelemetryClientImpl.
 */
package telemetry.client;

import android.content.Context;
import android.os.Looper;

import status.api.Api;

import s3.ConnectionCallbacks;
import s3.OnConnectionFailedListener;

import t3.ClientSettings;
import t3.TelemetryOptions;

public final class TelemetryClientBuilder
        extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(final Context context, final Looper looper,
                                  final ClientSettings settings, final Object options,
                                  final ConnectionCallbacks connectionCallbacks,
                                  final OnConnectionFailedListener onConnectionFailedListener) {
        // Options of any other type fail here with ClassCastException; null passes through the
        // cast.
        final TelemetryOptions telemetryOptions = (TelemetryOptions) options;
        return new TelemetryClientImpl(context, looper, settings, telemetryOptions, connectionCallbacks,
                onConnectionFailedListener);
    }

}
