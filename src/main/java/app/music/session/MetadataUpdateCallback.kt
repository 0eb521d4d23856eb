/*
 * Each instance is made for one song and is invoked with that song's loaded artwork, which may be
 * null. It writes title, artist, album, duration and art into the service's media session, then a
 * playback state, then may refresh the notification with the same bitmap. Nothing happens until
 * the service reports that its session exists.
 */
package app.music.session

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.music.model.Song
import app.music.model.SongHelpersKt
import com.dravador.musicat.service.MusicService

/**
 * Receives the loaded artwork of song and puts it, with the song and play state, into the media
 * session; then refreshes the notification while it is shown or when asked to.
 */
class MetadataUpdateCallback(val service: MusicService, val notify: Boolean, val song: Song) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // An artwork load that finishes before the session is created leaves the metadata unset;
        // no later retry happens here.
        if (!service.sessionCreated) return
        service.session.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, SongHelpersKt.songNameOrUnknown(song))
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, SongHelpersKt.artistNameOrUnknown(song))
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, SongHelpersKt.albumNameOrUnknown(song))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                .build()
        )
        // The action set is the same in every state; the state is only PLAYING or PAUSED, taken
        // from service.isPlaying, with service.position and a speed of 1.
        service.session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                            PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_SET_REPEAT_MODE or
                            PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE
                )
                .setState(
                    if (service.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                    service.position, 1f
                )
                .build()
        )
        // Paused, with notify false and no foreground notification, the notification is left as it
        // is.
        if (notify || service.isPlaying || service.notificationHelper.isForegroundService) {
            service.notificationHelper.update(bitmap)
        }
    }
}
