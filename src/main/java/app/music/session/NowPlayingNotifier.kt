/*
 * Builds and posts the media notification for MusicService and moves the service into and out of
 * the foreground with it. update asks buildNotification for a notification that reflects the
 * current song, play state and favorite flag. While playing, it starts the foreground with that
 * notification; otherwise it demotes the service and posts the notification normally under the
 * same id 1. stop removes both. The notification manager and the transport and favorite actions
 * live in the companion, created once when the class loads and shared by every instance, and
 * isForegroundService records which state was last entered.
 */
package app.music.session

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat as MediaNotificationCompat
import app.bus.ArtworkLoader
import app.music.CrashLogger
import app.bus.AppEnvironment
import app.music.model.Song
import app.music.model.SongHelpersKt
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService

/**
 * Every build reads isPlaying, isQueueEmpty, currentSong and isFavorite from the service at call
 * time, so the shown notification only changes when update runs again.
 */
class NowPlayingNotifier(@JvmField val service: MusicService) {
    /**
     * Flag indicating whether this service's notification has started (putting
     * the service in the foreground).
     */
    @Volatile
    @JvmField
    var isForegroundService = false

    /**
     * Builds the notification without posting it. A null song gives the placeholder layout, with
     * no media style or actions.
     */
    fun buildNotification(
        songSession: Song?,
        songArt: Bitmap?,
    ): Notification {

        // Create notification channel if not already exists and Android Version >= O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val app = AppEnvironment.instance!!.getContext()
            // The channel is created only when the lookup finds none, so its name, description and
            // low importance apply on first creation only.
            if (notificationManager.getNotificationChannel("com.dravador.musicat.media.NOW_PLAYING")
                == null
            ) {
                val notificationChannel = NotificationChannel(
                    "com.dravador.musicat.media.NOW_PLAYING",
                    app.getString(R.string.now_playing_channel_name),
                    NotificationManager.IMPORTANCE_LOW
                )
                    .apply {
                        description = app.getString(R.string.now_playing_channel_desc)
                        enableLights(false)
                        enableVibration(false)
                        setShowBadge(false)
                    }
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
        val builder =
            NotificationCompat.Builder(
                service,
                "com.dravador.musicat.media.NOW_PLAYING"
            )
        // Main Activity
        val contentIntent = PendingIntent.getActivity(
            service, 0, Intent().setClassName(service, MusicService.MAIN_ACTIVITY), PendingIntent.FLAG_IMMUTABLE
        )
        // Tapping the notification body opens the main activity. A mutability flag such as
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        builder.setContentIntent(contentIntent)
        // Priority only matters before Android O; from O the channel's low importance decides.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setShowWhen(false)
        // Public visibility shows the full content on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Notification icon: pause icon when playing, play icon when paused
        builder.setSmallIcon(
            if (service.isPlaying)
                R.drawable.ic_stat_pause else R.drawable.ic_stat_play
        )
        // notifier non dismissabile durante la riproduzione
        builder.setOngoing(service.isPlaying)
        // CONTENT OF THE NOTIFICATION
        if (songSession == null || service.isQueueEmpty()) {
            // If no song is selected (no Session), the notification doesn't need the media style
            builder.setLargeIcon(ArtworkLoader.Companion.getInstance().createPlaceholderBitmap())
            // An empty queue shows this text even when a non-null song was passed in.
            builder.setContentText(
                AppEnvironment.instance!!.getString2(R.string.widget_select_song_text)
            )
        } else {
            // There is a song selected, display play control notification
            val mediaStyle = MediaNotificationCompat.MediaStyle()
            // Linking the session token lets the system media controls reflect and drive the same
            // session.
            mediaStyle.setMediaSession(service.sessionToken)
            // Add actions: skip previous, play/pause, skip next and favorite
            builder.addAction(prevAction)
            // Actions are indexed in insertion order: prev is 0, play or pause is 1, next is 2 and
            // favorite is 3.
            builder.addAction(if (service.isPlaying) pauseAction else playAction)
            builder.addAction(nextAction)
            builder.addAction(if (service.isFavorite) favoriteAction else favoriteBorderAction)

            // The compact view shows indices 0 to 2, so favorite appears only when the
            // notification is expanded.
            mediaStyle.setShowActionsInCompactView(0, 1, 2)
            builder.setStyle(mediaStyle)
            builder.setContentText(SongHelpersKt.songNameOrUnknown(songSession))
            val artistName = SongHelpersKt.artistNameOrUnknown(songSession)
            val albumName = SongHelpersKt.albumNameOrUnknown(songSession)
            // For example, artist A and album B give the content info "A • B"; the helpers supply
            // their unknown text for missing fields.
            builder.setContentInfo("$artistName • $albumName")
            // Without art, no large icon is set on this branch, unlike the placeholder branch,
            // which always sets one.
            if (songArt != null) {
                builder.setLargeIcon(songArt)
            }
        }
        return builder.build()
    }

    /**
     * Posts the notification for the current song; it keeps the service in the foreground only
     * while playing.
     */
    @JvmOverloads
    fun update(songArt: Bitmap? = null) {
        // An empty queue forces the placeholder even while currentSong is still set.
        val notification = buildNotification(if (service.isQueueEmpty()) null else service.currentSong, songArt)
        if (service.isPlaying) {
            // Id 1 is shared by startForeground, notify and cancel, so each call replaces the same
            // notification.
            service.startForeground(1, notification)
            isForegroundService = true
        } else {
            // stopForeground(false) leaves the notification showing, and notify then refreshes it
            // with the paused state. The stopForeground call is skipped when the service was not
            // in the foreground.
            if (isForegroundService) service.stopForeground(false)
            isForegroundService = false
            notificationManager.notify(1, notification)
        }
    }

    /**
     * Removes the notification and foreground state.
     */
    fun stop() {
        // Passing true removes the foreground notification; cancel also clears one posted by
        // notify while paused.
        service.stopForeground(true)
        notificationManager.cancel(1)
        isForegroundService = false
        CrashLogger.INSTANCE.logVerbose("s",
            "stop: MusicService isForegroundService = $isForegroundService ##")
    }

    /**
     * These initializers run on first access to the class and dereference AppEnvironment.instance
     * with !!, so the environment must be set up before any notifier is used.
     */
    companion object {
        @JvmField
        val notificationManager =
            AppEnvironment.instance!!.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
        @JvmField
        val prevAction = NotificationCompat.Action(
            R.drawable.ic_skip_prev_32dp, AppEnvironment.instance!!.getString2(
                R.string.desc_skip_prev
            ),
            PendingIntentFactory.create("com.dravador.musicat.MusicServiceAction.prev")
        )
        @JvmField
        val playAction = NotificationCompat.Action(
            R.drawable.ic_play_circle_32dp, AppEnvironment.instance!!.getString2(
                R.string.desc_play
            ),
            PendingIntentFactory.create("com.dravador.musicat.MusicServiceAction.play")
        )
        @JvmField
        val pauseAction = NotificationCompat.Action(
            R.drawable.ic_pause_circle_32dp, AppEnvironment.instance!!.getString2(
                R.string.desc_pause
            ),
            PendingIntentFactory.create("com.dravador.musicat.MusicServiceAction.pause")
        )
        @JvmField
        val nextAction = NotificationCompat.Action(
            R.drawable.ic_skip_next_32dp, AppEnvironment.instance!!.getString2(
                R.string.desc_skip_next
            ),
            PendingIntentFactory.create("com.dravador.musicat.MusicServiceAction.next")
        )
        /**
         * favoriteAction and favoriteBorderAction share the same label and intent and differ only
         * in icon; buildNotification picks one by service.isFavorite.
         */
        @JvmField
        val favoriteAction = NotificationCompat.Action(
            R.drawable.ic_favorite_32dp_scaled,
            AppEnvironment.instance!!.getString2(R.string.fav_add),
            PendingIntentFactory.create(
                "com.dravador.musicat.MusicServiceAction.toggle_favorite"
            )
        )
        @JvmField
        val favoriteBorderAction = NotificationCompat.Action(
            R.drawable.ic_favorite_border_32dp_scaled,
            AppEnvironment.instance!!.getString2(R.string.fav_add),
            PendingIntentFactory.create(
                "com.dravador.musicat.MusicServiceAction.toggle_favorite"
            )
        )
    }
}
