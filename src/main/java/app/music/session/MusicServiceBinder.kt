/*
 * Binds activities to the music service and keeps one connection per activity in a weakly keyed
 * map shared through the singleton. bind starts the binding. onServiceConnected stores the
 * connection, moves the service into the foreground when it is not already there, registers the
 * activity's player callback, replays the current state to it and then reports success. unbind
 * removes that callback from the player and its state before unbinding, and every disconnect path
 * reports failure and finishes the activity.
 */
package app.music.session

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import app.bus.AppEnvironment
import app.music.CrashLogger
import app.player.QueueNotifyTask
import com.dravador.musicat.service.MusicService
import java.util.WeakHashMap

class MusicServiceConnector private constructor() {

    companion object {

        private const val TAG = "p"

        @Volatile
        private var sInstance: MusicServiceConnector? = null

        @JvmStatic
        fun getInstance(): MusicServiceConnector {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two racing threads from each building
            // one.
            return sInstance ?: synchronized(this) {
                sInstance ?: MusicServiceConnector().also { sInstance = it }
            }
        }

        val instance: MusicServiceConnector
            @JvmName("instance") get() = getInstance()

        /**
         * Keyed weakly by context, so an activity that is collected without unbind drops out.
         * Entries are added only in onServiceConnected, not in bind.
         */
        private val connections = WeakHashMap<Context, MyServiceConnection>()
    }

    var activity: Activity? = null

    fun bind(activity: Activity, uiListener: PlayerCallback, callback: (Boolean) -> Unit) {
        // Returns only if the activity is already connected; because the entry appears on
        // connection, a repeat call before then binds again.
        if (connections.containsKey(activity)) return
        try {
            val intent = Intent(AppEnvironment.instance!!.getContext(), MusicService::class.java)
            if ("".isNotEmpty()) {
                intent.setAction("")
            }
            activity.bindService(intent, MyServiceConnection(activity, uiListener, callback),
                Context.BIND_AUTO_CREATE)
        } catch (ignore: Throwable) {
            // If binding throws, API 26 and up starts the service as a foreground service instead,
            // and callback is never called on this path; below 26 nothing more happens.
            if (Build.VERSION.SDK_INT >= 26) {
                val intent = Intent(AppEnvironment.instance!!.getContext(), MusicService::class.java)
                if ("".isNotEmpty()) {
                    intent.setAction("")
                }
                activity.startForegroundService(intent)
            }
        }
    }

    /**
     * Returns null both for a context that never connected and for one whose connection has since
     * lost its service.
     */
    fun findService(activity: Context): MusicService? {
        return if (connections.containsKey(activity)) {
            connections[activity]?.service
        } else null
    }

    fun unbind(activity: Activity) {
        if (connections.containsKey(activity)) {
            try {
                // The entry is removed first, so the activity can be bound again even if detaching
                // or unbindService then throws; such errors are logged.
                val conn = connections.remove(activity) as? MyServiceConnection
                    ?: throw NullPointerException("null cannot be cast to non-null type com.dravador.musicat.service.MusicServiceBinder.MyServiceConnection")
                val svc = conn.service
                // Listeners are removed only while the service is still set; after a disconnect it
                // is null and this step is skipped.
                if (svc != null) {
                    val cb = conn.uiListener
                    val p = svc.player
                    p.state.listeners.remove(cb)
                    p.listeners.remove(cb)
                }
                activity.unbindService(conn)
            } catch (e: Throwable) {
                CrashLogger.INSTANCE.logError(TAG, "unbind: error", e)
            }
        }
    }

    class MyServiceConnection(
        private val activity: Activity,
        val uiListener: PlayerCallback,
        private val callback: (Boolean) -> Unit
    ) : ServiceConnection {

        var service: MusicService? = null

        /**
         * Shared by every failure and disconnect callback: reports false, finishes the activity
         * and clears the service, but leaves the map entry, so findService then returns null.
         */
        private fun handleDisconnect() {
            callback(false)
            activity.finish()
            service = null
        }

        override fun onBindingDied(name: ComponentName?) {
            handleDisconnect()
        }

        override fun onNullBinding(name: ComponentName?) {
            handleDisconnect()
        }

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // Any binder other than the service's LocalBinder makes this cast throw
            // ClassCastException.
            this.service = (binder as MusicService.LocalBinder).service
            connections[activity] = this

            // Put the service in the foreground with its notification
            val svc = this.service
            if (svc != null) {
                val helper = svc.notificationHelper
                if (helper != null) {
                    if (helper.isForegroundService) {
                        // Already in the foreground
                    } else {
                        // On API 26 and up the start-as-foreground call is followed at once by
                        // startForeground, as that API demands. When nothing is playing, the
                        // service leaves the foreground right away and removes the notification.
                        try {
                            if (Build.VERSION.SDK_INT >= 26) {
                                helper.service.startForegroundService(
                                    Intent(AppEnvironment.instance!!.getContext(),
                                        MusicService::class.java)
                                )
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        val notification = helper.buildNotification(null, null)
                        helper.service.startForeground(1, notification)
                        helper.isForegroundService = true
                        if (!helper.service.isPlaying) {
                            helper.service.stopForeground(true)
                            helper.isForegroundService = false
                        }
                    }
                }
            }

            // Register UI listener
            val svc2 = this.service
            if (svc2 != null) {
                val cb = this.uiListener
                val p = svc2.player
                // The song, playback state and seek position are replayed only when the callback
                // is new, so a repeated connection does not notify twice. The state listener is
                // added only inside this branch.
                if (!p.listeners.contains(cb)) {
                    p.listeners.add(cb)
                    p.notifySongChanged()
                    p.notifyPlaybackStateChanged()
                    p.notifySeekChanged(p.playbackPosition, p.position)
                    val state = p.state
                    if (!state.listeners.contains(cb)) {
                        state.listeners.add(cb)
                        // The queue notification is posted to the state's handler and runs later,
                        // while notifyChanged runs right away.
                        state.handler.post(QueueNotifyTask(state, true))
                        state.notifyChanged()
                    }
                }
            }

            // Success is reported only after the listener is registered and the notify calls have
            // been made.
            callback(true)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            handleDisconnect()
        }
    }
}
