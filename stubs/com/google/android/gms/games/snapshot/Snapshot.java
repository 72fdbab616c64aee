package com.google.android.gms.games.snapshot;

/**
 * Stand-in for a Play Games saved-game snapshot.
 */
public interface Snapshot {
    SnapshotContents getSnapshotContents();

    SnapshotMetadata getMetadata();
}
