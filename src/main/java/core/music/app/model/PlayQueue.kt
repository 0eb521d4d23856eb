package core.music.app.model

import app.music.model.QueueItem

/** The queue sheet's name for a queue entry: the app's QueueItem. */
typealias PlayQueue = QueueItem
