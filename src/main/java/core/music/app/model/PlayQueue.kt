package core.music.app.model

/** The queue sheet's name for a queue entry: the app's QueueItem. */
typealias PlayQueue = app.music.model.QueueItem
