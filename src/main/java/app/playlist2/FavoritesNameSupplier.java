package app.playlist2;

import c.AppContextHolder;

import com.dravador.musicat.R;

import app.callback.Function0;

import ta.Lambda;

public final class FavoritesNameSupplier extends Lambda implements Function0{
public static final FavoritesNameSupplier instance = new FavoritesNameSupplier();
public FavoritesNameSupplier() {
    super(0);
}

@Override
public Object invoke() {
    // Resolved through the app context each time invoke runs. PlaylistRepository calls it once
    // through its lazy.
    return AppContextHolder.getInstance().getAppString(R.string.playlist_name_favorites);
}
}
