/*
 * Singleton two-argument callback that forwards a changed URI to AppEnvironment.notifyChange and
 * returns Unit.
 */
package com.dravador.musicat.ui.amain;

import android.net.Uri;

import app.bus.AppEnvironment;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class PlayUriAction extends Lambda implements Function2 {
    public static final PlayUriAction INSTANCE = new PlayUriAction();

    public PlayUriAction() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        ((Boolean) p1).booleanValue();
        AppEnvironment.getInstance().notifyChange((Uri) p2, null, 2);
        return Unit.INSTANCE;
    }

}
