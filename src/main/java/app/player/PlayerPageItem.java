package app.player;

import android.view.View;

import d6.e_2;
import app.music.model.QueueItem;

/**
 * Wraps one queue item for a player page. The view is attached later and plays no part in
 * equality.
 */
public final class PlayerPageItem {
    public View view;
    public final QueueItem playQueue;

    @Override
    public String toString() {
        return android.support.v4.media.e_2.a("PlayerPageItem(playQueue=").append(this.playQueue).append(')').toString();
    }

    /**
     * Only playQueue counts, so two pages holding the same queue item are equal whatever their
     * views are.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerPageItem)) {
            return false;
        }
        PlayerPageItem playerPageItem = (PlayerPageItem) obj;
        return e_2.a(this.playQueue, playerPageItem.playQueue);
    }

    @Override
    public int hashCode() {
        return this.playQueue.hashCode();
    }

    public PlayerPageItem(QueueItem queueItem) {
        e_2.f(queueItem, "playQueue");
        this.playQueue = queueItem;
    }
}
