// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.LeaderboardsClient):
// keeps the scores it is given so they can be read back. The leaderboard screen doesn't exist
// here: its Intent has an action that no activity handles.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.stub.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    /** The last score submitted to each leaderboard id. */
    public static final Map<String, Long> scores = new ConcurrentHashMap<>();

    LeaderboardsClient() {}

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        scores.put(leaderboardId, score);
    }
}
