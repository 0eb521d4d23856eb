/*
 * Callback passed to billingManager.startConnection. It refreshes the activity's upgrade menu
 * item, then initializes ads, and returns Unit.
 */
package com.dravador.musicat.ui.amain;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Runs once the billing connection is set up.
 */
public final class MainConnectAction extends Lambda implements Function0 {
    public final MainActivity activity;

    public MainConnectAction(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        activity.updateUpgradeMenuItem();
        MainActivity.initAds(activity);
        return Unit.INSTANCE;
    }

}
