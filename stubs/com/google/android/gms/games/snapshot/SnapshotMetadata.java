package com.google.android.gms.games.snapshot;

/**
 * Stand-in for a snapshot's metadata.
 */
public interface SnapshotMetadata {
    long getLastModifiedTimestamp();
}
