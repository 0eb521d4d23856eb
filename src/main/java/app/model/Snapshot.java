/*
 * Read-only view of a snapshot's object pool and playback state.
 */
package app.model;

import pool.ObjectPool;

public interface Snapshot {

    ObjectPool getState();

    PlaybackState getInfo();
}
