// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.Player): the local
// player signed in by the stand-in GamesSignInClient.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() { return playerId; }

    public String getDisplayName() { return displayName; }

    /** The local player has no icon. */
    public Uri getIconImageUri() { return null; }
}
