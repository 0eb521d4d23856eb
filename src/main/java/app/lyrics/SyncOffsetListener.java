package app.lyrics;

/** A lyrics renderer whose timing can be shifted by the sync-offset popup. */
public interface SyncOffsetListener {
    void addSyncOffset(long offset);

    void resetSyncOffset();

    long getSyncOffset();
}
