// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.GamesSignInClient): a
// plain local sign-in. Nobody is signed in until signIn() is called; signIn() then signs in one
// local player whose id and name come from the system properties playgames.playerId and
// playgames.displayName (defaults "local-player" / "Player"), so a run can choose who signs in.
// With the system property playgames.signInError set, signIn() fails with that message instead.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    /** The signed-in player, or null while nobody is signed in. */
    public static volatile Player player;

    GamesSignInClient() {}

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(player != null));
    }

    public Task<AuthenticationResult> signIn() {
        String error = System.getProperty("playgames.signInError");
        if (error != null) return Tasks.forException(new IllegalStateException(error));
        player = new Player(System.getProperty("playgames.playerId", "local-player"),
                System.getProperty("playgames.displayName", "Player"));
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
