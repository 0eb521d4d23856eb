/*
 * Lazy initializer that builds a new MediaSessionBridge with a null argument on each invoke;
 * through LazyKt.lazy, each preview activity gets one bridge.
 */
package com.dravador.musicat.ui.amain;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.playback.MediaSessionBridge;

public final class PlayerFactory extends Lambda implements Function0 {
    public static final PlayerFactory INSTANCE = new PlayerFactory();

    public PlayerFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new MediaSessionBridge(null);
    }
}
