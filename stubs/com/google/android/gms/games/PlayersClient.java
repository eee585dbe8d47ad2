// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.PlayersClient).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {
    PlayersClient() {}

    /** The signed-in player; fails while nobody is signed in. */
    public Task<Player> getCurrentPlayer() {
        Player p = GamesSignInClient.player;
        if (p == null) return Tasks.forException(new IllegalStateException("Not signed in to Play Games"));
        return Tasks.forResult(p);
    }
}
