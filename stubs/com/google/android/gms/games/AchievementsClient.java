// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.AchievementsClient):
// keeps what it is given so it can be read back. The achievements screen doesn't exist here: its
// Intent has an action that no activity handles.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.stub.SHOW_ACHIEVEMENTS";
    /** Ids passed to unlock(). */
    public static final Set<String> unlocked = ConcurrentHashMap.newKeySet();
    /** Steps passed to increment(), summed per id. */
    public static final Map<String, Integer> steps = new ConcurrentHashMap<>();

    AchievementsClient() {}

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void increment(String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
    }

    public void unlock(String id) {
        unlocked.add(id);
    }
}
