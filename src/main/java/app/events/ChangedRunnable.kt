package app.events

import app.playback.PlayQueuesManager

/**
 * Tells the queue listeners about a new current item and, when queueChanged, the whole queue.
 */
class ChangedRunnable(val manager: PlayQueuesManager, val queueChanged: Boolean) : Runnable {
    override fun run() {
        val m = manager
        val previous = m.notifiedIndex
        m.notifiedIndex = m.index
        for (listener in ArrayList(m.listeners)) {
            if (queueChanged) listener.onQueueChanged(m.activeQueue, m.index)
            listener.onQueueItemChanged(m.currentItem ?: PlayQueuesManager.EMPTY_ITEM, previous, m.index)
        }
    }
}
