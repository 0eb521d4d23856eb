package com.dravador.musicat.ui.amain;

import app.callback.Function0;
import app.core.Unit;
import app.lambda.LambdaBase;

import java.util.Objects;

/**
 * Runs once the interstitial ad manager has finished initializing.
 */
public final class MainConnectAction extends LambdaBase implements Function0 {
    public final MainActivity activity;

    public MainConnectAction(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        activity.updateUpgradeMenuItem();
        MainActivity.initAds(activity);
        // The ad manager has to be present once the service is connected
        Objects.requireNonNull(activity.interstitialAdManager);
        return Unit.INSTANCE;
    }

}
