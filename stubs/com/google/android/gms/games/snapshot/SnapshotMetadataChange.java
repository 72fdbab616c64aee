/*
 * Carries only a description; Builder leaves it null unless set.
 */
package com.google.android.gms.games.snapshot;

/**
 * Stand-in for a change to a snapshot's metadata: its description.
 */
public class SnapshotMetadataChange {
    private final String mDescription;

    SnapshotMetadataChange(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public static final class Builder {
        private String mDescription;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription);
        }
    }
}
