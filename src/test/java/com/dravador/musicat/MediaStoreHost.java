/*
 * Registers the MediaStoreStandIn content provider under the "media" authority, so MediaStore
 * audio URIs resolve to it. It then reads back every song row and tells ShadowMediaPlayer each
 * song's duration, keyed by both the file path and the content URI. With that done, the players
 * under test can prepare any song in the store, whichever form of source they are given.
 */
package com.dravador.musicat;

import android.content.ContentUris;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import host.MediaStoreStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part for songs: registers the media-store stand-in and tells MediaPlayer the durations. */
public final class MediaStoreHost {
  /**
   * The class only holds the static install step, so it is never instantiated.
   */
  private MediaStoreHost() {}

  public static MediaStoreStandIn install() {
    ProviderInfo info = new ProviderInfo();
    // MediaStore content URIs use the "media" authority, so this is the authority the resolver
    // routes them by.
    info.authority = "media";
    MediaStoreStandIn provider = Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info).get();
    try (Cursor songs = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        new String[] {"_id", "_data", "duration"}, null, null, null)) {
      while (songs.moveToNext()) {
        // The duration is read from column 2 of the projection and used with a preparation delay
        // of 0, so prepare completes at once.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(songs.getInt(2), 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs.getString(1)), media);
        // The same song is registered a second time, keyed by its content URI built from the row
        // id, so a player given the URI finds the same info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
            ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getLong(0))), media);
      }
    }
    return provider;
  }
}
