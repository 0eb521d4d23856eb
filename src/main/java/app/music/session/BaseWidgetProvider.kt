/*
 * Keeps home-screen widgets in step with playback. A custom update broadcast carries the song, the
 * play state and the shuffle and repeat modes in its extras, and these are handed to the
 * subclass's updateWidgets. The system's onUpdate either renders from saved queue preferences or,
 * for a single widget id, only sends an attached intent to MusicService. Subclasses implement just
 * updateWidgets, which both render paths end in.
 */
package app.music.session

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.bus.AppPreferences
import app.bus.SongRepository
import app.music.DelayedAction
import app.music.model.Song
import app.bus.AppEnvironment
import com.dravador.musicat.service.MusicService
import com.dravador.musicat.service.WidgetProvider3x1

abstract class BaseWidgetProvider : AppWidgetProvider() {

    @JvmField
    val updateThrottle = DelayedAction(Handler(Looper.getMainLooper()), 300)

    /**
     * A null context or intent makes the call a no-op. Any other action goes to the framework's
     * default dispatch, which routes standard widget broadcasts such as updates to onUpdate.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let { in1 ->
            context?.let { in2 ->
                when (in1.action) {
                    "MusicServiceAction.app_widget.update" -> {
                        // With no extras at all, the broadcast is ignored and no widget is
                        // redrawn.
                        in1.extras?.apply {
                            var allWidgetIds = getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                            // When no ids are sent, the lookup finds the instances of the
                            // subclass that received the broadcast.
                            if(allWidgetIds == null) {
                                val componentName = ComponentName(
                                    AppEnvironment.instance!!.getContext(),
                                    this@BaseWidgetProvider.javaClass)
                                allWidgetIds = AppWidgetManager.getInstance(
                                    AppEnvironment.instance!!.getContext()
                                ).getAppWidgetIds(componentName)
                            }
                            val wManager = AppWidgetManager.getInstance(in2)
                            // Android 13 added the typed getSerializable. Both branches yield null
                            // when the extra is missing or is not a Song, so updateWidgets must
                            // accept a null song.
                            val song = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                getSerializable("song", Song::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                getSerializable("song") as? Song
                            }
                            // Absent keys read as false and 0, so a broadcast without these extras
                            // renders a paused state with both modes at 0.
                            val songIsPlaying = getBoolean("is_playing")
                            val shuffleMode = getInt("shuffle_mode")
                            val repeatMode = getInt("repeat_mode")
                            updateWidgets(wManager, allWidgetIds, song, songIsPlaying, shuffleMode, repeatMode)
                        }
                    }
                    else -> {
                        super.onReceive(context, intent)
                    }
                }
            }
        }
    }

    override fun onUpdate(
        context: Context?, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        // Exactly one id takes the else branch; null, empty or several ids render here from stored
        // state.
        if(appWidgetIds == null || appWidgetIds.isEmpty() || appWidgetIds.size > 1){
            // The song comes from the saved queue song id, and playback is passed as false because
            // no live player state is read on this path.
            val songRepo = SongRepository.instance

            val prefs = AppPreferences.getInstance()
            val song = songRepo.getSongById(
                prefs.getQueueSongId())
            // The shuffle and repeat modes are read through the preferences' property delegates,
            // addressed by their position in AppPreferences.properties.
            val shuffleMode = prefs.queueShuffleMode.getValue(prefs, AppPreferences.properties[18])
            val repeatMode = prefs.queueRepeatMode.getValue(prefs, AppPreferences.properties[19])

            updateWidgets(
                appWidgetManager, appWidgetIds, song, false, shuffleMode, repeatMode
            )
        } else {
            // The service learns which widget ids were attached through an intent sent via a
            // PendingIntent, carrying the widget name and the ids as extras.
            val attachedIntent = Intent(
                AppEnvironment.instance!!.getContext(), MusicService::class.java
            )
            if("MusicServiceAction.app_widget.attached".isNotEmpty()){
                attachedIntent.action = "MusicServiceAction.app_widget.attached"
            }
            attachedIntent.putExtra("widget_name", "WidgetProvider3x1")
            attachedIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            // From Android O a background app must start services as foreground services, hence
            // getForegroundService. Request code 0 with FLAG_UPDATE_CURRENT means repeated sends
            // reuse one PendingIntent whose extras are replaced by the newest ids.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                PendingIntent.getForegroundService(
                    AppEnvironment.instance!!.getContext(), 0, attachedIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getService(
                    AppEnvironment.instance!!.getContext(), 0, attachedIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }.send()

        }

    }

    /**
     * Must tolerate null ids and a null song, since callers here can pass both.
     */
    abstract fun updateWidgets(
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?,
        song: Song?,
        isPlaying: Boolean,
        shuffleMode: Int,
        repeatMode: Int
    )


}
