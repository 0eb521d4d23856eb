package com.dravador.musicat.ui.amain;

import app.callback.Function0;
import app.lambda.LambdaBase;
import app.playback.MediaSessionBridge;

/**
 * Supplies the MediaSessionBridge created lazily on the first controllerLazy.getValue().
 */
public final class PlayerFactory extends LambdaBase implements Function0 {
    public static final PlayerFactory INSTANCE = new PlayerFactory();

    public PlayerFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new MediaSessionBridge(null);
    }
}
