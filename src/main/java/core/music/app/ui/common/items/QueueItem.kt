package core.music.app.ui.common.items

import core.music.app.model.PlayQueue

/** A row of the queue list holding one queue entry. */
class QueueItem(val item: PlayQueue) {
    var selected = false
}
