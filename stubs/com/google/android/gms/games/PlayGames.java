// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.PlayGames): hands out the
// local stand-in clients.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {}

    public static GamesSignInClient getGamesSignInClient(Activity activity) { return new GamesSignInClient(); }

    public static AchievementsClient getAchievementsClient(Activity activity) { return new AchievementsClient(); }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) { return new LeaderboardsClient(); }

    public static PlayersClient getPlayersClient(Activity activity) { return new PlayersClient(); }
}
