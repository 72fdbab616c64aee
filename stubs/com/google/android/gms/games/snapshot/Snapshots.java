package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Play Games snapshot API types: the result of opening a snapshot, and the
 * pending call that gives it.
 */
public interface Snapshots {
    interface OpenSnapshotResult {
        Status getStatus();

        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    class Pending {
        private final Status mStatus;

        public Pending(Status status) {
            mStatus = status;
        }

        /**
         * Returns at once with a null snapshot, conflicting snapshot and conflict id, unlike a
         * real pending result, which blocks until the call ends.
         */
        public OpenSnapshotResult await() {
            return new OpenSnapshotResult() {
                public Status getStatus() { return mStatus; }
                public Snapshot getSnapshot() { return null; }
                public Snapshot getConflictingSnapshot() { return null; }
                public String getConflictId() { return null; }
            };
        }
    }
}
