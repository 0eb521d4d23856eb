package app.music.session

import app.music.model.QueueItem
import app.music.model.Song

/**
 * Player and queue changes sent to the UI; a listener overrides only what it shows.
 */
interface PlayerCallback {
    fun onSongChanged(song: Song) {}

    fun onPlayStateChanged(isPlaying: Boolean) {}

    fun onQueueItemChanged(queueItem: QueueItem, previousIndex: Int, newIndex: Int) {}

    fun onQueueChanged(queueItems: List<QueueItem>, index: Int) {}

    fun onPlaybackModeChanged(shuffleMode: Int, repeatMode: Int) {}

    fun onPositionChanged(position: Long, duration: Long) {}

    /** The manager's names for the state, seek and mode changes. */
    fun onPlaybackStateChanged(isPlaying: Boolean) = onPlayStateChanged(isPlaying)

    fun onSeekChanged(position: Long, duration: Long) = onPositionChanged(position, duration)

    fun onPlaybackModesChanged(shuffleMode: Int, repeatMode: Int) = onPlaybackModeChanged(shuffleMode, repeatMode)
}
