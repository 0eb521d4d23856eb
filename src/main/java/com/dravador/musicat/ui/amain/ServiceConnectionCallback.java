/*
 * Handles the Boolean result of the music service connection. On true it registers a
 * MediaStoreObserver for the audio URI, stores it on the activity, and only then starts the
 * billing connection, whose callback is MainConnectAction. On false it only shows a toast.
 */
package com.dravador.musicat.ui.amain;

import android.content.ContentResolver;

import app.bus.MediaStoreObserver;
import kotlin.jvm.functions.Function1;
import android.widget.Toast;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ServiceConnectionCallback extends Lambda implements Function1 {
    public final MainActivity activity;

    public ServiceConnectionCallback(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1) {
        if (((Boolean) p1).booleanValue()) {
            MediaStoreObserver observer = new MediaStoreObserver(
                MediaStoreObserver.audioUri,
                PlayUriAction.INSTANCE
            );
            ((ContentResolver) observer.lazyService.getValue())
                    .registerContentObserver(observer.uri, true, observer.observer);
            // The observer is marked enabled only after registration, with descendant URIs
            // included.
            observer.enabled = true;
            activity.settingsObserver = observer;
            activity.billingManager.startConnection(activity, new MainConnectAction(activity));
        } else {
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, "MusicService is disconnected.", 1).show();
        }
        return Unit.INSTANCE;
    }
}
