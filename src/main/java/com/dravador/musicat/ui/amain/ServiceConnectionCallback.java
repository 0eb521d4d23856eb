package com.dravador.musicat.ui.amain;

import android.content.ContentResolver;

import app.bus.MediaStoreObserver;
import app.callback.Function1;
import app.common.ViewFinder;
import app.core.Unit;
import app.lambda.LambdaBase;

public final class ServiceConnectionCallback extends LambdaBase implements Function1 {
    public final MainActivity activity;

    public ServiceConnectionCallback(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1) {
        // True registers the audio observer and starts ad setup. False only shows a toast.
        if (((Boolean) p1).booleanValue()) {
            MediaStoreObserver observer = new MediaStoreObserver(
                MediaStoreObserver.uriAudio,
                PlayUriAction.INSTANCE
            );
            ((ContentResolver) observer.contentResolver.getValue())
                    .registerContentObserver(observer.uri, true, observer.contentObserver);
            // Set only after registerContentObserver returns, so a failed registration leaves it
            // false.
            observer.registered = true;
            activity.settingsObserver = observer;
            activity.interstitialAdManager.initialize(activity, new MainConnectAction(activity));
        } else {
            ViewFinder.makeToast(activity, "MusicService is disconnected.", 1).show();
        }
        return Unit.INSTANCE;
    }
}
