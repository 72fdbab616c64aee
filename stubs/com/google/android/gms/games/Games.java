package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Stand-in for Google Play Games (a sign-in service, not rebuilt). No client ever connects here,
 * so achievements and scores go nowhere, the screens are empty intents and a snapshot cannot be
 * opened.
 */
public final class Games {
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final SnapshotsApi Snapshots = new SnapshotsApi();

    private Games() {
    }

    public static class AchievementsApi {
        public void unlock(GoogleApiClient client, String id) {
        }

        public void increment(GoogleApiClient client, String id, int steps) {
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent();
        }
    }

    public static class LeaderboardsApi {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent();
        }
    }

    public static class SnapshotsApi {
        /**
         * Always yields STATUS_CLIENT_RECONNECT_REQUIRED and no snapshot, whatever the arguments.
         * The Play Games API opens the named snapshot, or creates it, for a connected client.
         */
        public Snapshots.Pending open(GoogleApiClient client, String name, boolean createIfMissing) {
            return new Snapshots.Pending(new Status(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED));
        }

        public Snapshots.Pending resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
            return new Snapshots.Pending(new Status(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED));
        }

        public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        }

        public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        }
    }
}
