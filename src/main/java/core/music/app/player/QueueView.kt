package core.music.app.player

import app.music.model.Song
import core.music.app.model.PlayQueue

/** What the queue sheet shows of the player: song, play state, queue, progress and title. */
interface QueueView {
    fun onSongChanged(song: Song)
    fun onPlayingChanged(playing: Boolean)
    fun onQueueChanged(qitems: List<PlayQueue>)
    fun onProgressChanged(progress: Long, duration: Long)
    fun updateTitle(qitem: PlayQueue, currentIndex: Int, queueCount: Int)
}
