/*
 * Runnable with two modes fixed by its constructor: a list of items shows a short toast counting
 * them, and a queue manager sends the current item again to every listener. Exactly one of the two
 * fields is non-null.
 */
package app.events

import android.widget.Toast
import app.bus.AppEnvironment
import app.music.model.QueueItem
import app.playback.PlayQueuesManager
import com.dravador.musicat.R

/**
 * Shows how many items went into the queue, or moves the listeners to the current item.
 */
class ScrollRunnable private constructor(val items: List<QueueItem>?, val manager: PlayQueuesManager?) : Runnable {
    constructor(items: List<QueueItem>) : this(items, null)
    constructor(manager: PlayQueuesManager) : this(null, manager)

    override fun run() {
        items?.let {
            val context = AppEnvironment.instance!!.getContext()
            // The size is passed twice: once to pick the plural form and once to fill in the
            // number.
            val text = context.resources.getQuantityString(R.plurals.NNNtrackstoqueue, it.size, it.size)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
        manager?.let { m ->
            for (listener in ArrayList(m.listeners)) {
                // Old and new index are both m.index, and a null current item is sent as
                // EMPTY_ITEM.
                listener.onQueueItemChanged(m.currentItem ?: PlayQueuesManager.EMPTY_ITEM, m.index, m.index)
            }
        }
    }
}
