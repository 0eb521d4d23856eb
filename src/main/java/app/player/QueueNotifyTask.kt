package app.player

import app.events.ChangedRunnable
import app.playback.PlayQueuesManager

/**
 * Sends a newly registered listener the queue and its current item.
 */
class QueueNotifyTask(state: PlayQueuesManager, queueChanged: Boolean) : Runnable by ChangedRunnable(state, queueChanged)
