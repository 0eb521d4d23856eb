/*
 * Holds one shared PlayerPageItem, built from the default queue item that PlayQueuesManager's
 * companion returns.
 */
package app.player;

import app.playback.PlayQueuesManager;

/**
 * Default PlayerPageItem instance.
 */
public final class DefaultPlayerPageItem {
    public static final PlayerPageItem defaultItem = new PlayerPageItem(PlayQueuesManager.Companion.getDefaultItem());
}
