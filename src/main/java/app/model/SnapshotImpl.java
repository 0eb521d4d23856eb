/*
 * Immutable snapshot that exposes its pool and playback state through Snapshot, while the
 * timestamp and details are reachable only through its public fields.
 */
package app.model;

import pool.ObjectPool;

public class SnapshotImpl implements Snapshot {

    public final long timestamp;
    public final SnapshotDetails details;
    public final ObjectPool state;
    public final PlaybackState info;

    public SnapshotImpl(long timestamp, SnapshotDetails details, ObjectPool state, PlaybackState info,
                        int tag, int flags) {
        this.timestamp = timestamp;
        this.details = details;
        this.state = state;
        this.info = info;
    }

    @Override
    public ObjectPool getState() {
        return state;
    }

    @Override
    public PlaybackState getInfo() {
        return info;
    }
}
