/*
 * Supplies the localized favorites playlist name from a string resource on each call;
 * PlaylistRepository wraps it in a lazy value so it runs on first use.
 */
package app.playlist2;

import app.bus.AppEnvironment;

import com.dravador.musicat.R;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FavoritesNameSupplier extends Lambda implements Function0{
public static final FavoritesNameSupplier instance = new FavoritesNameSupplier();
public FavoritesNameSupplier() {
    super(0);
}

@Override
public Object invoke() {
    return AppEnvironment.getInstance().getString2(R.string.playlist_name_favorites);
}
}
