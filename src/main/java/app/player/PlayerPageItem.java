/*
 * Value wrapper around one QueueItem for a player page. equals, hashCode and toString all depend
 * only on playQueue. The mutable view field takes no part in equality, so two items with the same
 * queue item are equal whatever views they hold.
 */
package app.player;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.music.model.QueueItem;

public final class PlayerPageItem {
    public View view;
    public final QueueItem playQueue;

    @Override
    public String toString() {
        return new StringBuilder("PlayerPageItem(playQueue=").append(this.playQueue).append(')').toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerPageItem)) {
            return false;
        }
        PlayerPageItem playerPageItem = (PlayerPageItem) obj;
        return Intrinsics.areEqual(this.playQueue, playerPageItem.playQueue);
    }

    @Override
    public int hashCode() {
        return this.playQueue.hashCode();
    }

    public PlayerPageItem(QueueItem queueItem) {
        Intrinsics.checkNotNullParameter(queueItem, "playQueue");
        this.playQueue = queueItem;
    }
}
