package com.dravador.musicat.ui.amain;

import android.net.Uri;

import app.bus.AppEnvironment;
import app.callback.Function2;
import app.common.AppContextHolder;
import app.core.Unit;
import app.lambda.LambdaBase;

public final class PlayUriAction extends LambdaBase implements Function2 {
    public static final PlayUriAction INSTANCE = new PlayUriAction();

    public PlayUriAction() {
        // Two-argument callback. The first argument must be a Boolean and is otherwise ignored.
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        ((Boolean) p1).booleanValue();
        AppEnvironment.playUri(AppContextHolder.getInstance(), (Uri) p2, null, 2);
        return Unit.INSTANCE;
    }

}
