/*
 * Runs the app's music playback as an Android media browser service. It creates a
 * MediaSessionCompat only when storage access is available, restores the saved queue in the
 * background, and turns UI calls, widget broadcasts and start-command intents into calls on a
 * lazily built PlayerManager and its PlayQueuesManager. Most playback requests end in
 * setDataSource, which hands the current song to player.open along with prepared, refresh,
 * completion and error actions. Session and notification state is refreshed by scheduling
 * MediaSessionUpdateAction through seekDebouncer. Coroutines run in serviceScope on the main
 * dispatcher, and onStartCommand waits for the queue restore before it acts.
 */
package com.dravador.musicat.service

import android.Manifest
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast

import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import com.dravador.musicat.R

import app.dialog.SleepTimerDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.music.model.QueueItem
import app.music.model.Song
import app.music.model.SongHelpersKt

import app.playback.PlayQueuesManager
import app.playback.PlayerManager

import app.bus.AppPreferences
import app.bus.AppEnvironment
import app.bus.PlaylistRepository
import app.music.session.FavoriteToggleTask

import app.music.session.MediaSessionCallback
import app.music.session.MediaSessionUpdateAction
import app.music.session.NowPlayingNotifier
import app.music.session.PlaybackCompletionAction
import app.music.session.PlaybackErrorAction
import app.music.session.PlaybackPreparedAction
import app.music.session.ServiceRefreshAction
import app.music.session.ServiceResumeCallback

import app.music.CrashLogger
import app.music.DelayedAction
import app.music.ErrorReporter2
import app.music.ToastPoster

/**
 * Browser clients that bind with SERVICE_INTERFACE get the MediaBrowserServiceCompat binder. Other
 * binds get LocalBinder, which gives direct access to these methods.
 */
@Suppress("MemberVisibilityCanBePrivate")
class MusicService : MediaBrowserServiceCompat() {

    /**
     * Uses the main dispatcher, so launched code that does not switch context runs on the main
     * thread. SupervisorJob keeps one failing child from cancelling the others. onDestroy cancels
     * the whole scope, which ends the queue restore, shuffle changes and favorite toggles that are
     * still running.
     */
    val serviceScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Incremented in onBind and decremented in onUnbind. In this class it is only written to the
     * debug log.
     */
    @Volatile
    var bindingCounter: Long = 0

    companion object {
        const val SERVICE_INDEX: Int = 0

        /** MainActivity by name, so the service builds without the main screen's code. */
        const val MAIN_ACTIVITY = "com.dravador.musicat.ui.amain.MainActivity"

        /**
         * JvmStatic lets Java callers write MusicService.postStateUpdate(service) without going
         * through Companion. The call uses the default autoPlay of false.
         */
        @JvmStatic
        fun postStateUpdate(service: MusicService) = service.postStateUpdate()
    }

    /**
     * Handed out by onBind for any intent whose action is not the browser interface.
     */
    inner class LocalBinder : Binder() {
        val service: MusicService = this@MusicService
    }

    @Volatile
    @JvmField
    var pendingFlag: Int = 0

    /**
     * Position captured when a scrub starts (state 0). Each later scrub target is measured from
     * it. It is shifted by one track's duration when the scrub crosses into the previous or next
     * song.
     */
    var seekBasePosition = 0L
    /**
     * The step most recently sent to requestSeek. A new seek is issued only when the step has
     * grown by more than 250 past it, which throttles seeks while a button is held.
     */
    var lastSeekStep: Long = 0

    /**
     * The player is created on the first read of player and gets serviceScope, so its coroutines
     * end with the service. queueLazy reads player.queue, so the first read of queue also creates
     * the player.
     */
    val playerLazy: Lazy<PlayerManager> = lazy { PlayerManager(this, serviceScope) }
    val queueLazy: Lazy<PlayQueuesManager> = lazy { player.queue }

    /**
     * Assigned only in onCreate's permission-granted branch. Reading it before then throws
     * UninitializedPropertyAccessException, which is why onDestroy checks sessionCreated first.
     */
    lateinit var session: MediaSessionCompat
    /**
     * Built during construction, before onCreate runs. The permission-denied branch of onCreate
     * calls stop on it.
     */
    @JvmField
    val notificationHelper: NowPlayingNotifier = NowPlayingNotifier(this)

    /**
     * Set to true once the session is fully configured and back to false after release.
     * onStartCommand ignores every action while it is false.
     */
    @Volatile
    var sessionCreated: Boolean = false
    val binder = LocalBinder()

    /**
     * Set by the sleep_timer_finish action when playback is running and the preference asks to let
     * the last song play to its end.
     */
    @Volatile
    @JvmField
    var sleepTimerPending = false

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Every session update scheduled by this class goes through this one object. It is built with
     * a main-looper Handler and 200L.
     */
    val seekDebouncer = DelayedAction(Handler(Looper.getMainLooper()), 200L)

    var backgroundJob: Job? = null

    /** The lyrics load of the lyrics panel, so a newer one can cancel it. */
    var lyricsJob: Job? = null

    /**
     * Holds the queue-restore coroutine launched in onCreate and is set back to null when that
     * coroutine finishes. onStartCommand joins it, so commands act on the restored queue rather
     * than an empty one.
     */
    @Volatile
    var reloadQueueJob: Job? = null

    /**
     * The first access creates the player through queueLazy.
     */
    val queue: PlayQueuesManager
        get() = queueLazy.value

    val player: PlayerManager
        get() = playerLazy.value

    val currentSong: Song
        get() = queue.currentSong

    val repeatMode: Int
        get() = queue.repeatMode

    val shuffleMode: Int
        get() = queue.shuffleMode

    val position: Long
        get() = player.position

    val duration: Long
        get() = player.duration

    val queueDuration: Long
        get() = player.queueDuration

    /**
     * Reads the same PlayQueuesManager object that queue returns.
     */
    val queueIndex: Int
        get() = player.queue.index

    /** The engine's pitch in semitones. */
    val pitch: Float
        get() = player.player.pitch

    /** The engine's tempo. */
    val playbackSpeed: Float
        get() = player.player.tempo

    /**
     * Returns the stored preference, not the engine's live volume. setVolume updates this
     * preference only when showBar is true.
     */
    val savedVolume: Float
        get() = AppPreferences.getInstance().getAudioPlayerVolume()

    /**
     * Reads repeatPosB, the same preference that setStoredSeek writes.
     */
    val storedSeekValue: Long
        get() = prefs.repeatPosB.getValue(prefs, AppPreferences.properties[38])

    /**
     * Looks up currentSong in the favorites cache held by PlaylistRepository.
     */
    val isFavorite: Boolean
        get() = PlaylistRepository.Companion.getInstance().cache.isFavorite(currentSong)

    val prefs: AppPreferences
        get() = AppPreferences.getInstance()

    fun isPlaybackPrepared(): Boolean = player.prepared

    /**
     * Returns before the task runs, because the task is launched on serviceScope. It is dropped if
     * the scope is cancelled first.
     */
    fun toggleFavorite() {
        serviceScope.launch { FavoriteToggleTask(this@MusicService).run() }
    }

    /** Sends the current state to the home-screen widget; ids null means every widget. */
    fun sendWidgetUpdate(appWidgetIds: IntArray?) {
        // An empty queue sends Song.UNKNOWN rather than reading currentSong.
        val song = if (isQueueEmpty()) Song.UNKNOWN else currentSong
        val appWidgetUpdate = Intent("MusicServiceAction.app_widget.update")
            .putExtra("song", song)
            .putExtra("is_playing", isPlaying)
            .putExtra("shuffle_mode", shuffleMode)
            .putExtra("repeat_mode", repeatMode)
        appWidgetIds?.let { ids ->
            appWidgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }
        // Setting an explicit component means the broadcast reaches only WidgetProvider3x1.
        sendBroadcast(appWidgetUpdate.setComponent(ComponentName(this, WidgetProvider3x1::class.java)))
    }

    val isPlaying: Boolean
        get() = player.isPlaying

    override fun onCreate() {
        super.onCreate()

        // On API 30 and above the permission check is skipped. Below that, READ_EXTERNAL_STORAGE
        // must already be granted, otherwise no session is created at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            // Media button events are sent explicitly to MediaButtonReceiver. FLAG_IMMUTABLE
            // supplies the mutability flag that PendingIntents must declare on newer Android
            // versions.
            val mediaButtonReceiverIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
            mediaButtonReceiverIntent.setClass(this, MediaButtonReceiver::class.java)
            val mbrIntent = PendingIntent.getBroadcast(
                this, 0, mediaButtonReceiverIntent, PendingIntent.FLAG_IMMUTABLE
            )
            val compat = MediaSessionCompat(this, "MusicService")
            // The target activity is named by a string, so tapping the session UI opens the main
            // screen without this class referring to that class.
            val activity = PendingIntent.getActivity(
                this, 0, Intent().setClassName(this, MAIN_ACTIVITY), PendingIntent.FLAG_IMMUTABLE
            )
            compat.setSessionActivity(activity)
            compat.setMediaButtonReceiver(mbrIntent)
            compat.isActive = true
            session = compat

            session.setCallback(MediaSessionCallback())
            // These flags are deprecated, and recent platform versions apply media-button and
            // transport-control handling anyway.
            @Suppress("DEPRECATION")
            session.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
            // MediaBrowserServiceCompat needs the session token set before browser clients
            // connect, which is why it is set here during onCreate.
            sessionToken = session.sessionToken

            @Suppress("UNUSED_VARIABLE")
            val mediaController = MediaControllerCompat(this, session)

            // Set only after the session is configured, so onDestroy releases it and
            // onStartCommand starts handling actions.
            sessionCreated = true

            // The queue is restored on the IO dispatcher. After that, back on main, the sleep
            // timer is restarted, so it resumes only once the queue exists.
            reloadQueueJob = serviceScope.launch {
                withContext(Dispatchers.IO) {
                    queue.restoreState()
                }
                SleepTimerDialog.restartSleepTimer()
                reloadQueueJob = null
            }

        } else {
            // Without permission, the service stops the notification, shows a toast and returns.
            // sessionCreated stays false, so later start commands do nothing.
            notificationHelper.stop()
            ToastPoster.postToast(
                "onCreate: Permission Denied.", Toast.LENGTH_LONG, Gravity.CENTER,
                Handler(Looper.getMainLooper())
            )
            return
        }
    }

    /**
     * The scope is cancelled first so pending coroutines cannot touch the player after release.
     * The player is then stopped and released, and the session is deactivated and released only if
     * it was created.
     */
    override fun onDestroy() {
        CrashLogger.INSTANCE.logDebug("MusicService", "onDestroy: called")
        serviceScope.cancel()
        requestStop()
        player.release()
        if (sessionCreated) {
            session.isActive = false
            session.release()
            sessionCreated = false
        }
        super.onDestroy()
    }

    /**
     * Switches between 1 and 0, and any value other than 1 becomes 1. The change runs on IO, then
     * prepareOrPlay runs back on main.
     */
    fun toggleShuffleMode(showToast: Boolean) {
        serviceScope.launch {
            withContext(Dispatchers.IO) {
                queue.setShuffleMode(if (queue.shuffleMode == 1) 0 else 1, showToast)
            }
            prepareOrPlay()
        }
    }

    /**
     * Opens currentSong, with forcePlay left at false. JvmOverloads generates the shorter
     * overloads for Java callers.
     */
    @JvmOverloads
    fun requestOpen(usePausedSeek: Boolean = false, isRetry: Boolean = false) {
        CrashLogger.INSTANCE.logDebug("MusicService", "requestOpen: called, song = $currentSong")
        setDataSource(currentSong, usePausedSeek, isRetry = isRetry)
    }

    /**
     * If the player is not prepared, it opens currentSong with usePausedSeek true instead of
     * starting. Otherwise it starts playback and posts a state update from the start callback.
     */
    fun requestPlay() {
        CrashLogger.INSTANCE.logDebug("MusicService", "requestPlay: called, song = ${currentSong}")
        if (!player.isPrepared) {
            setDataSource(currentSong, true)
        } else {
            player.start { postStateUpdate() }
        }
    }

    /**
     * Resets the song's lastPlayedTime to 0 before opening. Each action object is given this song,
     * so its callbacks refer to the song that was opened even if the queue index moves on.
     */
    @JvmOverloads
    fun setDataSource(song: Song, usePausedSeek: Boolean = true, forcePlay: Boolean = false, isRetry: Boolean = false) {
        song.lastPlayedTime = 0L

        CrashLogger.INSTANCE.logDebug("MusicService", "setDataSource('${SongHelpersKt.songNameOrUnknown(song)}') called")

        player.open(
            song,
            usePausedSeek,
            forcePlay,
            PlaybackPreparedAction(this, song, isRetry),
            ServiceRefreshAction(this),
            PlaybackCompletionAction(this, song),
            PlaybackErrorAction(this, song, usePausedSeek, isRetry)
        )
    }

    /**
     * If the player is not prepared, this opens currentSong with usePausedSeek false and never
     * invokes callback. Only the prepared path pauses, wrapping callback in ServiceResumeCallback.
     */
    @JvmOverloads
    fun requestPause(callback: () -> Unit = {}) {
        if (!player.isPrepared) {
            setDataSource(currentSong, false)
        } else {
            player.pause(ServiceResumeCallback(this, callback))
        }
    }

    fun pause() {
        requestPause()
    }

    /**
     * Writes repeatPosA through its property delegate. setStoredSeek writes repeatPosB the same
     * way.
     */
    fun setStoredPosition(value: Long) {
        prefs.repeatPosA.setValue(prefs, AppPreferences.properties[37], value)
    }

    fun setStoredSeek(value: Long) {
        prefs.repeatPosB.setValue(prefs, AppPreferences.properties[38], value)
    }

    fun getABRepeatEnabled(): Boolean {
        return prefs.isActiveABRepeat.getValue(prefs, AppPreferences.properties[36])
    }

    fun setABRepeatEnabled(enabled: Boolean) {
        prefs.isActiveABRepeat.setValue(prefs, AppPreferences.properties[36], enabled)
    }

    fun isSoundTouchEnabled(): Boolean {
        return prefs.isUseTempoPitch()
    }

    fun isQueueEmpty(): Boolean {
        return player.queue.queueSize == 0
    }

    /**
     * Returns true only when both useTempoPitchSync and the vibrator preference are on.
     */
    fun isSkipSilenceOn(): Boolean {
        return prefs.isUseTempoPitchSync() && prefs.isUseVibrator()
    }

    /**
     * Only this app's own package gets the root "root". Any other caller gets null, which refuses
     * the browser connection.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        return if (TextUtils.equals(clientPackageName, packageName)) {
            BrowserRoot("root", null)
        } else null
    }

    /**
     * Always replies with an empty list, so browsing clients see no items.
     */
    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(emptyList())
    }

    /**
     * check throws IllegalStateException off the main thread. It selects the item, notifies the
     * player and opens the song, passing showToast on as requestOpen's usePausedSeek.
     */
    fun setCurrentIndex(selectedPosition: Int, showToast: Boolean) {
        check(Looper.myLooper() == Looper.getMainLooper())
        queue.selectItem(selectedPosition)
        player.notifyOnChanged()
        requestOpen(showToast)
    }

    /**
     * For an empty list it shows the empty_items toast when that string is not empty and then
     * returns. Otherwise it loads the queue starting at a random index; for 4 items the start is
     * one of 0 to 3.
     */
    fun playItems(items: List<Song>) {
        if (items.isEmpty()) {
            val v = AppEnvironment.instance!!.getString2(R.string.empty_items)
            if (!TextUtils.isEmpty(v)) {
                ToastPoster.postToast(v, Toast.LENGTH_LONG, Gravity.CENTER, Handler(Looper.getMainLooper()))
            }
            return
        }
        // Starts at a random song with shuffle mode 1.
        queue.loadQueue(items, items.indices.random(), 1) {
            setCurrentIndex(queue.index, true)
        }
    }

    /**
     * The start index must fall within the list. With 3 songs, openFirstSong 3 or -1 shows the
     * toast and returns. The current shuffleMode is kept.
     */
    fun playSongs(songs: List<Song>, openFirstSong: Int) {
        val mSongs = songs

        if (mSongs.isEmpty() || openFirstSong < 0 || openFirstSong >= mSongs.size) {
            val v = AppEnvironment.instance!!.getString2(R.string.empty_songs)
            if (!TextUtils.isEmpty(v)) {
                ToastPoster.postToast(v, Toast.LENGTH_LONG, Gravity.CENTER, Handler(Looper.getMainLooper()))
            }
            return
        }
        queue.loadQueue(mSongs, openFirstSong, shuffleMode) {
            setCurrentIndex(queue.index, true)
        }
    }

    /**
     * Records whether the active queue was empty before adding. Playback opens only if it was
     * empty and now has items, so adding an empty list, or adding to a non-empty queue, opens
     * nothing.
     */
    fun enqueueSongs(newSongs: List<Song>, showToast: Boolean) {
        val isEmpty = queue.activeQueue.isEmpty()

        queue.addItems(newSongs, 0)
        if (isEmpty && !queue.activeQueue.isEmpty()) {
            requestOpen(false)
        }
    }

    /**
     * Any unknown mode becomes 0. prepareOrPlay then refreshes the state or loads the song.
     */
    fun cycleRepeatMode(showToast: Boolean) {
        // 0 -> 2 -> 1 -> 0
        queue.setRepeatMode(
            when (queue.repeatMode) {
                0 -> 2
                2 -> 1
                1 -> 0
                else -> 0
            }, showToast
        )
        prepareOrPlay()
    }

    /**
     * Stores the given mode unchanged on IO, without toggling, then runs prepareOrPlay on main.
     */
    fun setShuffleMode(shuffleMode: Int, showToast: Boolean) {
        serviceScope.launch {
            withContext(Dispatchers.IO) {
                queue.setShuffleMode(shuffleMode, showToast)
            }
            prepareOrPlay()
        }
    }

    /**
     * When playing, it does nothing. When not prepared, it loads currentSong with usePausedSeek
     * false. When prepared but paused, it only posts a state update.
     */
    fun prepareOrPlay() {
        if (isPlaying) {
            return
        }
        if (!player.isPrepared) {
            setDataSource(currentSong, false)
        } else {
            postStateUpdate()
        }
    }

    fun togglePlayback() {
        if (isPlaying) requestPause() else requestPlay()
    }

    /**
     * Clamps the volume to 0..1 before applying it; for example, 1.3 becomes 1.0 and -0.2 becomes
     * 0.0. The clamped value is returned and is saved to preferences only when showBar is true.
     */
    fun setVolume(volume: Float, showBar: Boolean): Float {
        var v = volume
        if (v < 0f) v = 0f else if (v > 1f) v = 1f

        player.player.setVolume(v)

        // Apply the change to preferences only if explicitly allowed.
        if (showBar) {
            prefs.audioPlayerVolume.setValue(prefs, AppPreferences.properties[31], v)
        }
        return v
    }

    @JvmOverloads
    fun postStateUpdate(autoPlay: Boolean = false) {
        seekDebouncer.schedule(MediaSessionUpdateAction(this, autoPlay))
    }

    /**
     * Both queues are set to the same empty list and the index to -1. The saved position is reset
     * to 0 and listeners are notified before playback is stopped.
     */
    fun clearQueue() {
        queue.orderedQueue = emptyList()
        queue.shuffledQueue = queue.orderedQueue
        queue.index = -1
        queue.savePosition(0L)
        queue.notifyChanged(true, false)
        requestStop()
    }

    /**
     * The count of removed items ahead of the current index is taken from the old active queue,
     * before the lists change. Example: with [A,B,C,D,E] at index 3 (D), removing [A,C] moves the
     * index to 1, still on D. Removing [D] leaves the index at 3, now E. Because D was playing, E
     * is reopened with the old playing state passed as usePausedSeek.
     */
    fun removeSongs(itemsToRemove: List<QueueItem>) {
        val wasPlaying = isPlaying

        val oldActivePlayingQueueItem = queue.currentItem

        val b = oldActivePlayingQueueItem in itemsToRemove

        val songsShiftedBeforePlayingSong = itemsToRemove.filter { item ->
            queue.activeQueue.indexOf(item) < queue.index
        }.size

        queue.orderedQueue = queue.orderedQueue - itemsToRemove
        queue.shuffledQueue = queue.shuffledQueue - itemsToRemove

        if (queue.activeQueue.isEmpty()) {
            queue.index = -1
        } else {
            queue.index -= songsShiftedBeforePlayingSong
        }

        queue.notifyChanged(true, false)

        if (queue.activeQueue.isEmpty()) {
            clearQueue()
        } else if (b) {
            requestOpen(wasPlaying)
        }
    }

    /**
     * With showBar true it wraps from the last item to 0. Otherwise the repeat mode decides: 0
     * stops at the end (-1), 1 stays on the same index (or 0 if the index is below 0), and 2
     * wraps. An index out of range restores the old index, saves the position and pauses. Example:
     * 5 items at index 4 with repeat 0 gives -1, so it pauses. An empty queue never passes the
     * range check.
     */
    @JvmOverloads
    fun requestNextWithOptions(showBar: Boolean = true, forcePlay: Boolean = false, restart: Boolean = false) {
        CrashLogger.INSTANCE.logDebug("MusicService", "requestNext: called")
        val q = queue
        val last = q.index
        val isLast = last >= q.activeQueue.size - 1

        var prevIndex: Int
        val newPos = if (showBar) {
            if (isLast) 0 else q.index + 1
        } else {
            prevIndex = q.index

            when (q.repeatMode) {
                0 -> if (isLast) -1 else prevIndex + 1
                1 -> if (q.index < 0) 0 else q.index
                2 -> if (isLast) 0 else prevIndex + 1
                else -> -1
            }
        }

        val valid = newPos >= 0 && newPos <= q.activeQueue.size - 1
        if (valid) {
            q.index = newPos
            q.notifyChanged(false, false)
        } else {
            q.index = last
        }

        if (!valid) {
            queue.savePosition(position)
            requestPause()
        } else {
            val forcePlay1 = forcePlay || isPlaying
            setDataSource(currentSong, forcePlay1, forcePlay = restart)
        }
    }

    /**
     * Within the first 5000 ms of the song, or when showBar is true, it steps back, and index 0
     * wraps to the last item. A single-item queue at index 0 does not move and falls through to a
     * seek to 0. At 7000 ms with showBar false, it restarts the current song.
     */
    @JvmOverloads
    fun requestPrev(showBar: Boolean = false, forcePlay: Boolean = false) {
        CrashLogger.INSTANCE.logDebug("MusicService", "requestPrev: called")
        if (showBar || position < 5000L) {
            val q = queue
            val moved = if (q.index == 0 && q.activeQueue.size == 1) {
                false
            } else {
                if (q.index > 0) {
                    q.index = q.index - 1
                } else {
                    q.index = q.activeQueue.size - 1
                }
                q.notifyChanged(false, false)
                true
            }
            if (moved) {
                val forcePlay1 = forcePlay || isPlaying
                setDataSource(currentSong, forcePlay1)
                return
            }
        }

        requestSeek(0L, false)
        postStateUpdate()
    }

    /**
     * After the player stops, a session update is scheduled with autoPlay true.
     */
    fun requestStop() {
        CrashLogger.INSTANCE.logDebug("MusicService", "requestStop: called, song = $currentSong")
        player.stop {
            seekDebouncer.schedule(MediaSessionUpdateAction(this, true))
        }
    }

    /**
     * The step grows 10 per repeat below 5000 repeats and 40 per repeat after that. For example,
     * 100 repeats gives 1000, and 6000 repeats gives 50000 + 1000×40 = 90000. A negative target
     * moves to the previous song, and that song's duration, read after the move, is added to both
     * the base and the target.
     */
    fun scrubBackward(repeatCount: Long, state: Int) {
        if (state == 0) {
            seekBasePosition = position
            lastSeekStep = 0L
        } else {
            val step = if (repeatCount < 5000) repeatCount * 10 else 50000 + (repeatCount - 5000) * 40
            var target = seekBasePosition - step

            if (target < 0) {
                requestPrev(true, false)
                val duration = duration
                seekBasePosition += duration
                target += duration
            }
            // A negative state always seeks. Otherwise, steps of 1000 then 1200 skip the second
            // seek, because 200 is not more than 250.
            if (step - lastSeekStep > 250 || state < 0) {
                requestSeek(target, false)
                lastSeekStep = step
            }
        }
    }

    /**
     * The current song's duration is read before any move. Once the target reaches it, the next
     * song is chosen with showBar false, so the repeat mode applies, and the duration is
     * subtracted from both values.
     */
    fun scrubForward(repeatCount: Long, state: Int) {
        if (state == 0) {
            seekBasePosition = position
            lastSeekStep = 0L
        } else {
            val step = if (repeatCount < 5000) repeatCount * 10 else 50000 + (repeatCount - 5000) * 40
            var target = seekBasePosition + step

            val duration = duration
            if (target >= duration) {
                requestNextWithOptions(false, isPlaying)
                seekBasePosition -= duration
                target -= duration
            }
            if (step - lastSeekStep > 250 || state < 0) {
                requestSeek(target, false)
                lastSeekStep = step
            }
        }
    }

    /**
     * Returns whatever player.seekTo reports. A state update is posted only when autoPlay is true.
     */
    fun requestSeek(position: Long, autoPlay: Boolean): Long {

        val newPos = player.seekTo(position)

        if (autoPlay) {
            postStateUpdate()
        }

        return newPos
    }

    /**
     * Returns early when the requested value already matches the combined check. Otherwise it
     * writes useTempoPitchSync as the request ANDed with the vibrator preference, then pauses the
     * engine.
     */
    fun setSkipSilence(skipSilenceEnabled: Boolean) {
        if (skipSilenceEnabled == isSkipSilenceOn()) return

        val player = player

        if (prefs.isUseTempoPitchSync() != skipSilenceEnabled) {
            prefs.useTempoPitchSync.setValue(prefs, AppPreferences.properties[33], skipSilenceEnabled && prefs.isUseVibrator())
            player.player.pause()
        }
    }

    /**
     * The counter goes up on every bind, whichever binder is returned.
     */
    override fun onBind(intent: Intent?): IBinder? {
        ++bindingCounter
        CrashLogger.INSTANCE.logDebug("MusicService", "onBind: called, bindingCounter = $bindingCounter")
        return if (intent != null && MediaBrowserServiceCompat.SERVICE_INTERFACE == intent.action) {
            super.onBind(intent)
        } else {
            binder
        }
    }

    /**
     * Returning false means the framework will not call onRebind on later binds. The check below
     * only writes a log entry.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        --bindingCounter
        CrashLogger.INSTANCE.logDebug("MusicService", "onUnbind: called, bindingCounter = $bindingCounter")
        if (isPlaying || player.bridge.isPlayPending || queue.queueSize > 0) {
            CrashLogger.INSTANCE.logDebug(
                "MusicService",
                "onUnbind: Currently playing or needs to be played again when the audio focus is acquired later."
            )
        }
        return false
    }

    /**
     * Playback that is running keeps going when the task is swiped away; only a player that is not
     * playing is stopped.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (!isPlaying) {
            requestStop()
        }
    }

    /**
     * Returns START_NOT_STICKY at once, while the work runs later on the main thread after the
     * queue restore finishes. A null intent, an empty action or a missing session does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        serviceScope.launch {
            CrashLogger.INSTANCE.logDebug("MusicService", "onStartCommand: start waiting for reloadQueueJob")
            reloadQueueJob?.join()
            CrashLogger.INSTANCE.logDebug("MusicService", "onStartCommand: stop waiting for reloadQueueJob")

            intent ?: return@launch

            val action = intent.action ?: ""
            if (sessionCreated && action.isNotEmpty()) {
                try {
                    CrashLogger.INSTANCE.logDebug(
                        "MusicService",
                        "onStartCommandInternal: isForegroundService = ${notificationHelper.isForegroundService} ##"
                    )

                    // Every action except stop posts a state update before it is dispatched.
                    if (action != "com.dravador.musicat.MusicServiceAction.stop") {
                        postStateUpdate()
                    }
                    when (action) {

                        "com.dravador.musicat.MusicServiceAction.toggle_playback" -> togglePlayback()

                        "com.dravador.musicat.MusicServiceAction.play" -> requestPlay()

                        "com.dravador.musicat.MusicServiceAction.pause" -> pause()

                        "com.dravador.musicat.MusicServiceAction.stop" -> requestStop()

                        "com.dravador.musicat.MusicServiceAction.prev" -> requestPrev(showBar = true, forcePlay = true)

                        "com.dravador.musicat.MusicServiceAction.next" -> requestNextWithOptions(forcePlay = true)

                        "com.dravador.musicat.MusicServiceAction.next_repeat" -> cycleRepeatMode(true)

                        "com.dravador.musicat.MusicServiceAction.toggle_shuffle" -> toggleShuffleMode(true)

                        "com.dravador.musicat.MusicServiceAction.seek" -> requestSeek(
                            intent.getLongExtra("position", 0L), true
                        )

                        "com.dravador.musicat.MusicServiceAction.skip_to_queue_item" -> {
                            // The first queue item whose songId equals the extra is selected. If
                            // there is no match, including the default of -1, EMPTY_ITEM's song is
                            // opened.
                            val id = intent.getLongExtra("queue_item_id", -1L)
                            var target = PlayQueuesManager.EMPTY_ITEM
                            var found = false
                            queue.activeQueue.forEachIndexed { i, v ->
                                if (!found && id == v.song.songId) {
                                    target = queue.selectItem(i)
                                    found = true
                                }
                            }
                            setDataSource(target.song)
                        }
                        "com.dravador.musicat.MusicServiceAction.set_shuffle" -> {
                            intent.getIntExtra("shuffle_mode", 0)
                                .let { setShuffleMode(it, false) }
                        }
                        "com.dravador.musicat.MusicServiceAction.set_repeat" -> {
                            // The mode is stored without a toast. prepareOrPlay then refreshes the
                            // state or loads the song.
                            intent.getIntExtra("repeat_mode", 0)
                                .let { queue.setRepeatMode(it, false) }
                            prepareOrPlay()
                        }
                        "com.dravador.musicat.MusicServiceAction.toggle_favorite" ->
                            toggleFavorite()

                        "MusicServiceAction.app_widget.attached" -> {
                            // Builds the same widget broadcast as sendWidgetUpdate, aimed at the
                            // ids attached in the intent.
                            val appWidgetIds = intent.extras?.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                            val song = if (isQueueEmpty()) Song.UNKNOWN else currentSong
                            val playing = isPlaying
                            val shuffle = shuffleMode
                            val repeat = repeatMode
                            val appWidgetUpdate = Intent("MusicServiceAction.app_widget.update")
                                .putExtra("song", song)
                                .putExtra("is_playing", playing)
                                .putExtra("shuffle_mode", shuffle)
                                .putExtra("repeat_mode", repeat)
                                .putExtra("repeat_mode", repeat)
                            appWidgetIds?.let { ids ->
                                appWidgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                            }
                            sendBroadcast(appWidgetUpdate.setComponent(ComponentName(this@MusicService, WidgetProvider3x1::class.java)))
                        }
                        "com.dravador.musicat.MusicServiceAction.rewind" -> requestSeek(0L, false)

                        "com.dravador.musicat.MusicServiceAction.sleep_timer_finish" -> {
                            // Does nothing when not playing. When playing, it pauses at once
                            // unless the play-to-end preference is set, in which case it only sets
                            // sleepTimerPending.
                            if (isPlaying) {
                                if (!prefs.sleepTimerPlayLastSongToEnd.getValue(prefs, AppPreferences.properties[57])) {
                                    pause()
                                } else {
                                    sleepTimerPending = true
                                }
                            }
                        }
                        else -> CrashLogger.INSTANCE.logDebug("MusicService", "onStartCommandInternal: unknown action, intent = $intent")
                    }
                } catch (e: Throwable) {
                    // Catching Throwable keeps a failing action from escaping the launched
                    // coroutine; the error is only logged.
                    ErrorReporter2.logThrowable(e, "onStartCommandInternal: ", CrashLogger.INSTANCE, "MusicService")
                }
            }
        }

        return START_NOT_STICKY
    }
}
