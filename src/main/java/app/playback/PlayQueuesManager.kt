/*
 * Keeps the playback queue as two lists, an ordered one and a shuffled one, plus an index into
 * whichever list the shuffle mode selects, and persists them through AppPreferences. Changes go
 * through addItems, loadQueue, selectItem and the two mode setters, which update the lists and the
 * index and then call saveState. saveState writes the position, the modes and optionally the
 * serialized lists, then posts a ChangedRunnable to the main-thread handler. restoreState rebuilds
 * the lists at startup from the stored strings through deserialize, clamps the index, and rebuilds
 * the shuffle when the stored lists disagree.
 */
package app.playback

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.bus.AppPreferences
import app.bus.SongRepository
import app.events.ChangedRunnable
import app.events.ScrollRunnable
import app.music.CrashLogger
import app.music.model.QueueItem
import app.music.model.Song
import app.music.session.PlayerCallback
import com.dravador.musicat.service.MusicService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Collections

class PlayQueuesManager(val service: MusicService, val scope: CoroutineScope) {
    val listeners = ArrayList<PlayerCallback>()
    val handler = Handler(Looper.getMainLooper()) // main thread
    /**
     * A value of -1 means there is no current item; the index always points into activeQueue, so
     * in shuffle mode it is a position in shuffledQueue.
     */
    var index = -1
    /**
     * restoreState keeps only 1 and 2 and maps any other stored value to 0.
     */
    var repeatMode = 0
    var orderedQueue = emptyList<QueueItem>()
    var shuffledQueue = emptyList<QueueItem>()
    var shuffleMode = 0
    /**
     * Set while saveState writes preferences; while it is true, further saveState calls return at
     * once and loadQueue does nothing.
     */
    @Volatile var busy = false
    var notifiedIndex = -1
    val prefs: AppPreferences
        get() = AppPreferences.getInstance()

    companion object {
        val defaultItem = QueueItem(Song.UNKNOWN, 0)
        // EMPTY_ITEM is the same instance, exposed as a static field for Java callers.
        @JvmField
        val EMPTY_ITEM = defaultItem
    }

    val currentSong: Song
        get() {
            return currentItem?.song ?: Song.UNKNOWN
        }

    val queueSize: Int
        get() {
            return activeQueue.size
        }

    // shuffle mode 0 plays the ordered queue, any other mode the shuffled one
    val activeQueue: List<QueueItem>
        get() {
            return if (shuffleMode == 0) orderedQueue else shuffledQueue
        }

    /**
     * Returns null when index is -1 or past the end of the active queue, so currentSong falls back
     * to Song.UNKNOWN.
     */
    val currentItem: QueueItem?
        get() {
            if (this.index >= 0 && this.index < activeQueue.size) {
                return activeQueue[index]
            }
            return null
        }

    fun addItems(newSongs: List<Song>, mode: Int) {
        // When duplicates are not allowed, the new songs are deduplicated and any song already in
        // the active queue is dropped, so adding [A, B, A] to a queue holding B leaves only [A].
        val songs = if (prefs.playlistAllowDuplicates.getValue(prefs, AppPreferences.properties[68]) || newSongs.isEmpty()) {
            newSongs
        }
        else {
            val activeSongs = ArrayList<Song>()

            for (item in activeQueue) {
                activeSongs.add(item.song)
            }

            newSongs.distinct()
                .filter { !activeSongs.contains(it) }
        }

        // If filtering leaves nothing, a toast is posted and the queues and index stay untouched.
        if (songs.isEmpty()) {
            this.handler.post(QueueToastRunnable.INSTANCE)
            return
        }

        val newItems = songs.toQueueItems()
        var shouldScroll = true

        // In mode 0 with shuffle off, index 2 and ordered [A, B, C, D], adding [X, Y] gives [A, B,
        // C, X, Y, D], and shuffledQueue gets X and Y at its end.
        when (mode) {
            // insert right after the current item of the active queue
            0 -> {
                val orderedQueue = this.orderedQueue.toMutableList()
                if (shuffleMode == 0) {
                    orderedQueue.addAll(index + 1, newItems)
                }
                else {
                    // The inactive queue gets the new items at its end, because index is not a
                    // position in that list.
                    orderedQueue.addAll(newItems)
                }
                this.orderedQueue = orderedQueue
                val shuffledQueue = this.shuffledQueue.toMutableList()
                if (shuffleMode == 1) {
                    shuffledQueue.addAll(index + 1, newItems)
                }
                else {
                    shuffledQueue.addAll(newItems)
                }
                this.shuffledQueue = shuffledQueue
                // Only the active queue is renumbered here.
                this.activeQueue.reindex()
                saveState(true)
            }
            // append to the end of both queues
            1 -> {
                orderedQueue = orderedQueue + newItems
                shuffledQueue = shuffledQueue + newItems
                this.activeQueue.reindex()
                saveState(true)
            }
            else -> shouldScroll = false
        }
        // Any other mode changes no list but still reaches this check. A queue that had no current
        // item starts at the first item, and this saveState writes only the position and modes.
        if (index < 0) {
            index = 0
            saveState()
        }

        if (shouldScroll) {
            this.handler.post(ScrollRunnable(newItems))
        }
    }

    fun deserialize(source: String?): List<QueueItem> {
        val t = SystemClock.elapsedRealtime()
        val src = source ?: ""
        val uids = ArrayList<Long>()
        var u = 0L
        var sh = 0
        // 0123456789abcdef
        // 0 - 9
        for (c in src) {
            // Each ';' closes one id, and digits after the last ';' are dropped.
            if (c == ';') {
                uids.add(u.toLong())
                u = 0
                sh = 0
                continue
            }
            // Only 0-9 and a-f count, and each digit is shifted 4 bits further than the one
            // before, so the first digit is the lowest nibble. For example, "3a1;" gives 3 + 10*16
            // + 1*256 = 419.
            var value = c.code
            var ok = false
            if (value in 48..57) {
                value -= 48
                ok = true
            }
            else if (value in 97..102) {
                value += 10
                value -= 97
                ok = true
            }
            if (ok) {
                val addition = value.toLong() shl sh
                u += addition
            }
            else {
                // An invalid character discards the ids read so far and logs the whole source
                // string; parsing then carries on with the following characters.
                uids.clear()
                CrashLogger.INSTANCE.logVerbose(SessionTag.TAG, "deserializePlaylist: error: $src")
            }
            sh += 4
        }
        val uidsFiltered = ArrayList<QueueItem>()
        val allSongs = SongRepository.instance.allSongs
        // Ids with no matching song in the repository are skipped.
        for (uid in uids) {
            allSongs.find { uid == it.songId }?.let {
                uidsFiltered.add(QueueItem(it, 1))
            }
        }
        uidsFiltered.reindex()
        val tt = SystemClock.elapsedRealtime() - t
        CrashLogger.INSTANCE.logVerbose(SessionTag.TAG, "deserializePlaylist: $tt ms elapsed.")
        return uidsFiltered
    }

    fun loadQueue(songs: List<Song>, startIndex: Int, mode: Int, callback: () -> Unit) {
        // In these cases the call returns without doing anything and the callback is never
        // invoked.
        if (this.busy || songs.isEmpty() || startIndex < 0 || startIndex >= songs.size) return
        // Queue building runs on the main thread, where the queue and index are also read.
        scope.launch(Dispatchers.Main) {
            var t = SystemClock.elapsedRealtime()
            this@PlayQueuesManager.orderedQueue = songs.toQueueItems().also {
                it.reindex()
            }
            this@PlayQueuesManager.index = if (startIndex in this@PlayQueuesManager.orderedQueue.indices) startIndex else -1
            // The mode is reset to 0 first, so setShuffleMode reads the current item from the new
            // ordered queue and shuffles around it.
            this@PlayQueuesManager.shuffleMode = 0
            setShuffleMode(mode, notify = false)
            t = SystemClock.elapsedRealtime() - t
            // setShuffleMode has already saved, and this saves the same final state again before
            // the callback runs.
            saveState(true)
            withContext(Dispatchers.Main) { callback.invoke() }
        }
    }

    /**
     * The current item stays first. For example, ordered [A, B, C, D] with index 2 gives C
     * followed by A, B and D in random order, with index set to 0. An out-of-range index shuffles
     * everything, and an empty ordered queue clears the shuffle and sets index to -1.
     */
    private fun makeShuffleList() {
        if (this.orderedQueue.isEmpty()) {
            this.shuffledQueue = emptyList()
            this.index = -1
            return
        }
        val t = SystemClock.elapsedRealtime()
        val mainIndices = orderedQueue.toMutableList()
        // Holds the last valid position in the copy.
        val playedIndices = mainIndices.size - 1
        var currentIndex: QueueItem? = null
        if (this.index in 0..playedIndices) {
            currentIndex = mainIndices.removeAt(this.index)
        }
        Collections.shuffle(mainIndices)
        currentIndex?.let { i ->
            mainIndices.add(0, i)
        }
        mainIndices.reindex()
        this.shuffledQueue = mainIndices
        this.index = 0
        val tt = SystemClock.elapsedRealtime() - t
        CrashLogger.INSTANCE.logVerbose(SessionTag.TAG, "makeShuffleList: $tt ms elapsed.")
    }

    fun notifyChanged() {
        // Listeners get the new modes first; the home-screen widget is refreshed afterwards.
        this.handler.post {
            for (listener in listeners) listener.onPlaybackModeChanged(shuffleMode, repeatMode)
            service.sendWidgetUpdate(null)
        }
    }

    /**
     * Same as saveState, so it writes preferences unless skipAppPrefs is true and always posts a
     * ChangedRunnable.
     */
    fun notifyChanged(queueChanged: Boolean, skipAppPrefs: Boolean) = saveState(queueChanged, skipAppPrefs)

    fun restoreState() {
        val t = SystemClock.elapsedRealtime()
        // The index is read before the lists exist, so it is only clamped after both lists are
        // rebuilt.
        index = prefs.queuePosition.getValue(prefs, AppPreferences.properties[15])
        shuffleMode = prefs.queueShuffleMode.getValue(prefs, AppPreferences.properties[18])
        repeatMode = prefs.queueRepeatMode.getValue(prefs, AppPreferences.properties[19])
        if (repeatMode != 2 && repeatMode != 1) {
            repeatMode = 0
        }

        if (shuffleMode != 1) {
            shuffleMode = 0
        }
        // main list
        orderedQueue = deserialize(prefs.queueList.getValue(prefs, AppPreferences.properties[13]))

        if (shuffleMode == 1)  {
            // The shuffled list is read only in shuffle mode; otherwise shuffledQueue keeps its
            // previous contents.
            shuffledQueue = deserialize(prefs.queueShuffleList.getValue(prefs, AppPreferences.properties[17]))
        }

        // An out-of-range stored position falls back to 0, and an empty queue then falls to -1
        // below.
        if (index < 0 || index >= activeQueue.size) {
            index = 0
        }

        if (index == 0 && activeQueue.isEmpty()) {
            index = -1
        }
        // The shuffle is rebuilt when the stored shuffled list cannot match the ordered one, for
        // example when the two lengths differ.
        if (shuffleMode == 1 && (index >= shuffledQueue.size || orderedQueue.size != shuffledQueue.size)) {
            makeShuffleList()
        }
        val tt = SystemClock.elapsedRealtime() - t
        // skipAppPrefs writes nothing back and only posts the ChangedRunnable.
        saveState(true, true)
    }

    fun savePosition(secs: Long) {
        prefs.queueSongId.setValue(prefs, AppPreferences.properties[14], currentSong.songId)
        // Negative positions are stored as 0.
        prefs.queueSeekPosition.setValue(prefs, AppPreferences.properties[16], if (secs < 0) 0 else secs)
    }

    @Synchronized
    fun saveState(writeQueueList: Boolean = false, skipAppPrefs: Boolean = false) {
        // A call that arrives while busy is set returns without posting a ChangedRunnable.
        if (busy) return
        if (!skipAppPrefs) {
            busy = true
            val t = SystemClock.elapsedRealtime()
            prefs.queuePosition.setValue(prefs, AppPreferences.properties[15], index)
            prefs.queueRepeatMode.setValue(prefs, AppPreferences.properties[19], repeatMode)
            prefs.queueShuffleMode.setValue(prefs, AppPreferences.properties[18], shuffleMode)
            if (writeQueueList) {
                try {
                    val serialized = serialize(orderedQueue)
                    prefs.queueList.setValue(prefs, AppPreferences.properties[13], serialized)
                    if (shuffleMode == 1) {
                        prefs.queueShuffleList.setValue(prefs, AppPreferences.properties[17], serialize(shuffledQueue))
                    }
                }
                catch (e: Throwable) {
                    // A failure is only printed, and busy is still reset below.
                    e.printStackTrace()
                }
            }
            busy = false
            val tt = SystemClock.elapsedRealtime() - t
        }
        // This is posted even when skipAppPrefs skipped every write.
        this.handler.post(ChangedRunnable(this, writeQueueList))
    }

    fun serialize(it: List<QueueItem>): String {
        val t = SystemClock.elapsedRealtime()
        val sb = StringBuilder()
        // 0123456789abcdef
        // 0 - 9
        for (item in it) {
            var uid = item.song.songId
            // Negative ids are left out. An id of 0 needs its own case, because the loop below
            // would write no digit for it.
            if (uid < 0) continue
            if (uid == 0L) {
                // 0
                sb.append("0;")
                continue
            }
            // Writes the lowest nibble first, so 419 becomes "3a1;", which deserialize reverses.
            while (uid != 0L) {
                val fourBits = (uid and 0xf).toInt()
                uid = uid ushr 4
                sb.append(hexDigits[fourBits])
            }
            sb.append(";")
        }
        val str = sb.toString()
        val tt = SystemClock.elapsedRealtime() - t
        CrashLogger.INSTANCE.logVerbose(SessionTag.TAG, "serializePlaylist: $tt ms elapsed.")
        return str
    }

    private val hexDigits: CharArray = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    fun selectItem(position: Int): QueueItem {
        // Selecting the current position or one out of range returns defaultItem and saves
        // nothing.
        if (this.index != position && position >= 0 && position < activeQueue.size) {
            this.index = position
            val item = activeQueue[index]
            this.saveState()
            return item
        }
        return defaultItem
    }

    fun setRepeatMode(newRepeatMode: Int, notify:Boolean) {
        // The value is stored as given; only restoreState normalizes it.
        this.repeatMode = newRepeatMode
        prefs.queueRepeatMode.setValue(prefs, AppPreferences.properties[19], this.repeatMode)
        notifyChanged()
        if (notify) {
            handler.post(ScrollRunnable(this))
        }
    }

    fun setShuffleMode(newShuffleMode: Int, notify:Boolean) {
        // This is read before the mode changes, because currentItem depends on shuffleMode through
        // activeQueue.
        val currentItem = currentItem
        if (newShuffleMode == 1) {
            this.makeShuffleList()
        }
        else {
            if (currentItem != null) {
                // The current item is found by equality; if it is missing, the index falls back to
                // 0.
                val i = orderedQueue.indexOf(currentItem)
                index = if (i == -1) 0 else i
            }
        }
        // The mode is set only after makeShuffleList, so that call still reads index against the
        // previous active queue.
        this.shuffleMode = newShuffleMode
        prefs.queueShuffleMode.setValue(prefs, AppPreferences.properties[18], this.shuffleMode)
        notifyChanged()
        saveState(true)
        if (notify) {
            handler.post(ShuffleToastRunnable(newShuffleMode))
        }
    }
}

fun List<Song>.toQueueItems(): List<QueueItem> = map { QueueItem(it, 0) }

/**
 * Numbers the copies of each song in queue order, so each copy has its own key.
 */
fun List<QueueItem>.reindex() {
    // Counts per songId in list order, so ids [5, 7, 5] get occurrences 0, 0 and 1.
    val counts = HashMap<Long, Int>()
    for (item in this) {
        val n = counts[item.song.songId] ?: 0
        item.occurrence = n
        counts[item.song.songId] = n + 1
    }
}
