package com.zalvato.mahjong;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.games.PlayGames;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidFastRenderView;
import com.zalvato.mahjong.framework.impl.AndroidGame;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.LinkedList;

public class GameScreen extends Screen {
	enum GameState {Tournament, Ready, Init, Start, Playing, MultiWait, EndRoundWait, Win, Turn, Chow, SelectChow, Pong, SecWu, SecJarWu,
					GameWin, EndRound, DrawnGame, GameOver}
	enum TileScale {Player, Discard, Other}

	static GameState state = GameState.Ready;
	public static int PLAYER;
	private MpSnapshot mpSnapshot;
	private MpIntent mpIntent;
	public float[] winTable;
	static LinkedList<String> gameLog;
	static LinkedList<String> playerLog;
	// True once the player has claimed the win uplift bonus.
	public static volatile boolean winUpliftClaimed = false;
	// Limits triggerAdAtNaturalBreak to a single run per break.
	private boolean adTriggeredForThisBreak = false;

	/**
	 * @brief This method attempts to move the round forward.
	 * @par DESCRIPTION: Called each time a new hand should be started.
	 * With HoldJong enabled, the round only advances when the seat that is
	 * east did not win the hand.
	 * @return True if a new hand can be started, or False if the game should end.
	 */
    private Boolean advanceRound(int ofPlayer)
	{
		int seatWind;
		int seatNumber;

        // seatNumber picks the dealer seat from dong and round; for example dong 1 and round 6
        // gives (1 + 6) % 4 = 3.
        seatWind = (World.turn + World.dong + World.round) % 4;
		seatNumber = (World.dong + World.round) % 4;

		// HoldJong only skips the increment, so a hand won by seatNumber keeps both the round and
		// the dealer seat the same.
		if (Settings.HoldJongEnabled) {
			// East keeps the deal while winning.
			if (seatNumber != World.winningPlayer) {
				World.round++;
			}
		} else {
			World.round++;
		}

        // Only the inner test decides the result, so round 15 still returns true and round 16 ends
        // the game.
        if (World.round > 7)
        {
			// The game ends after round 15.
            if (World.round > 15)
				return false;
        }

		return true;
	}

	/**
	 * Verifies that every tile is accounted for. Counts the tiles in all
	 * player hands, the discard pile, the remaining wall and the declared kongs,
	 * and writes each of them to the game log.
	 *
	 * @return TRUE if each of the 34 tile types is counted exactly four times, FALSE otherwise.
	 */
	Boolean tileReconciliation()
	{
		final int totalSuits = 42;
		int[] tempTileArray = new int[totalSuits];
		int[] tempHandTileArray = new int[totalSuits];
		int[] tempDiscardTiles = new int[totalSuits];
		int[] tempWallTile = new int[totalSuits];
		String delimiter;

		// The early return is TRUE, so an exhausted wall counts as reconciled and writes nothing
		// to the logs.
		if (World.CurrentTile >= (World.totalTiles - World.kongCount)) // nothing to check once the wall is used up
			return true;
		// LOG -- cycle through each player and dump their hands
		delimiter = "Turn" + World.turn + ": World.playerTurn:" + World.playerTurn;

		String playerLogEntry;
		playerLogEntry = "";


		for (int playersHand=0; playersHand < 4; playersHand++)
		{
			delimiter += " P" + playersHand + ":";
			// Exactly 13 tiles per hand are counted, so any extra tile a player holds is not
			// reconciled.
			for (int h=0; h< 13; h++)
			{
				tempHandTileArray[World.Hand[playersHand][h].Tile]++;
				delimiter += World.getShortTileString(World.Hand[playersHand][h].Tile);
				// The local player's hand is also logged separately
				if (playersHand == PLAYER)
				{
					playerLogEntry += World.getShortTileString(World.Hand[playersHand][h].Tile);
				}

				// Overall count of every tile
				tempTileArray[World.Hand[playersHand][h].Tile]++;
			}

			delimiter += " ";
		}
		gameLog.add(new String(delimiter));
		// The local hand is logged only when playerTurn falls on PLAYER's seat, though it is
		// always built above.
		if ((World.playerTurn%4) == PLAYER) { playerLog.add(new String(playerLogEntry)); }

		// LOG -- Dump the discard pile
		delimiter = "T" + World.turn + ": Discards:";
		// The bound is inclusive, so discard slots 0 through turn - chowCount - pongCount are
		// read; -1 slots are not counted but still go to the log string.
		for (int g=0; g<= (World.turn - World.chowCount - World.pongCount); g++)
		{
			if (World.DiscardPile[g] != -1)
			{
				tempDiscardTiles[World.DiscardPile[g]]++;
			}
			if (World.DiscardPile[g] != -1)
			{
				tempTileArray[World.DiscardPile[g]]++;
			}
			delimiter += World.getShortTileString(World.DiscardPile[g]);
		}

		gameLog.add(new String(delimiter));

		// LOG -- Dump the wall
		delimiter = "T" + World.turn + ": Wall:";
		// With flowers enabled the wall is read up to slot 144 instead of 136.
		int endingTile = (Settings.flowersEnabled?144:136);
		for (int w=World.CurrentTile; w<endingTile; w++)
		{
			// Wall values of 34 and above are left out of both the count and the log.
			if (World.Wall[w] < 34)
			{
				tempWallTile[World.Wall[w]]++;
				tempTileArray[World.Wall[w]]++;
				delimiter += World.getShortTileString(World.Wall[w]);
			}
		}
		gameLog.add(new String(delimiter));

		// LOG -- Dump the declared kong tiles
		delimiter = "kongtiles: ";

		for (int a=0; a<4; a++)
		{
			for (int b=0; b < 34; b++)
			{
				if (World.kongTile[a][b])
				{
					tempTileArray[b]++;
					delimiter += World.getShortTileString(b);
				}
			}
		}

		gameLog.add(new String(delimiter));

		// Every one of the 34 tile types must be counted four times
		Boolean reconcileResult;
		reconcileResult = true;
		// Only indexes 0 to 33 are checked, although the arrays hold 42 entries.
		for (int y=0; y< 34; y++)
		{
			if (tempTileArray[y] != 4)
			{
				String temp;
				temp = "TILE RECONCILIATION FAILED for [" + World.getShortTileString(y) + "]=" + tempTileArray[y];
				Log.d("tileReconciliation", temp);
				gameLog.add(new String("TILE RECONCILIATION: FAILED for " + World.getShortTileString(y) + " " + tempTileArray[y]));

				reconcileResult = false;
			}
		}

		return reconcileResult;
	}
	private void drawInitUI() {}

	private void drawStartUI() {}

	public void drawImageBox(int game_state)
	{
		// Height grows with the state value; a game_state of 3 draws it 120 high, and 0 draws it
		// with no height.
		game.getGraphics().drawScaledPixmap(Assets.banner, 100, 100, 500, game_state * 40);
	}
	private boolean inBounds(Input.TouchEvent event, int x, int y, int width, int height)
	{
		// The bounds are strict on both sides; with x 100 and width 50, only event.x from 101 to
		// 148 is inside.
		if(event.x > x && event.x < x + width - 1 && event.y > y && event.y < y + height - 1) return true;
		else return false;
	}
	@Override
	public void pause() {
		if (Settings.musicEnabled) {
			// Looping is turned off and the volume zeroed before stop(), whether or not the music
			// was playing.
			Assets.gamemusic.setLooping(false);
			if (Assets.gamemusic.isPlaying()) { Assets.gamemusic.setVolume(0);}
			Assets.gamemusic.stop();
		}
		Settings.save();
	}
	@Override
	public void resume()
	{

		// Music starts before Settings.load(), so it follows the musicEnabled value already in
		// memory.
		if (Settings.musicEnabled) { if (!Assets.gamemusic.isPlaying()) Assets.gamemusic.play(); }
		Settings.load();

    }
	@Override
	public void dispose() {
		Settings.save();
		// Both references are cleared only when detach() returns; if mpSnapshot.detach() throws,
		// mpIntent is not detached in this call.
		try {
			if (mpSnapshot != null) { mpSnapshot.detach(); mpSnapshot = null; }
			if (mpIntent != null)   { mpIntent.detach();   mpIntent = null;   }
		} catch (Exception e) { Log.e("MP", "dispose cleanup failed", e); }
	}

	// ===== Google Play Games: device network check + sign-in =====================
	// Returns true if a Wi-Fi or mobile network is connected.
	public boolean checkIfOnline()
	{
		ConnectivityManager mConnectivityManager = (ConnectivityManager)
        		AndroidGame.appContext.getSystemService(AndroidGame.appContext.CONNECTIVITY_SERVICE);
		NetworkInfo[] nets = mConnectivityManager.getAllNetworkInfo();
		boolean foundwifi = false;
		boolean foundmobile = false;
		// Only networks named WIFI or MOBILE count; any other connected type leaves the result
		// false.
		for (NetworkInfo net : nets) {
			if (net.getTypeName().equalsIgnoreCase("WIFI")) {
	            if (net.isConnected()) { foundwifi = true; }
	        } // if WIFI
			if (net.getTypeName().equalsIgnoreCase("MOBILE")) {
	            if (net.isConnected()) { foundmobile = true; }
	        } // if CELL
		}
		return foundwifi || foundmobile;
	}
	private boolean checkAdblock()
	{
		try {
			// Returns true on the first hosts-file line containing "admob"; a missing or
			// unreadable file gives false.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("admob")) return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	// The sign-in callbacks only log the sign-in state.
	private void onConnected() {
		Log.d("onConnected", "onConnected(): connected to Play Games");
	}

	private void onDisconnected() {
		Log.d("onDisconnected", "onDisconnected()");
	}

	public void signInSilently() {
		// Queries the current sign-in state through GamesSignInClient.
		PlayGames.getGamesSignInClient((Activity) AndroidGame.appContext)
				.isAuthenticated()
				.addOnCompleteListener(task -> {
					// A failed task is treated the same as a player who is not signed in.
					boolean signedIn = task.isSuccessful()
							&& task.getResult().isAuthenticated();
					if (signedIn) onConnected();
					else          onDisconnected();
				});
	}

	// ===== End Google Play Games ==================================================

	/**
	 * @brief Determines if the device is a Samsung product.
	 * @return T/F
	 */
	public static boolean isSamsung() { return Build.MANUFACTURER.equals("samsung") || Build.MODEL.startsWith("SM"); }

	/**
	 * @ingroup Settings
	 * @par Description: Determines whether both the status bar and the
	 * navigation bar are hidden.
	 * @param context
	 * @return T/F
	 */
    public boolean isFullScreen(Activity context){
        int systemUiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();
        boolean isFullscreenMode = ((systemUiVisibility & AndroidFastRenderView.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        boolean isNavigationHidden = ((systemUiVisibility & AndroidFastRenderView.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        if (isFullscreenMode && isNavigationHidden) {
            return true;
        }
        return false;
    }


	/**
	 * @ingroup Settings
	 * @brief This will determine if the current phone is a Google Pixel (of any variant)
	 * @return
	 */
	public static boolean isPixel() { return Build.MANUFACTURER.equals("Google") || Build.MODEL.startsWith("PX"); }

	public static boolean isXiaomi() { return Build.MANUFACTURER.equals("Xiaomi"); }

	/**
	 * @brief Returns the device name, made of the manufacturer and the model.
	 * @return
	 */
	public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // The prefix test is case-sensitive; for example "samsung" with model "SM-G991B" gives
	  // "samsung SM-G991B".
	  if (model.startsWith(manufacturer)) {
	    return model;
	  } else {
	    return manufacturer + " " + model;
	  }
	}
	// Interstitial Ad
	public static void loadAd() {
		if (!RemoveAdsEntitlement.adsEnabled()) return;
		((Activity) AndroidGame.appContext).runOnUiThread(new Runnable() {
			public void run() {
				// The entitlement is checked again on the UI thread because it can change after
				// the task was posted.
				if (!RemoveAdsEntitlement.adsEnabled()) return;
				// Guard against overwriting an already-loaded ad.
				if (AndroidGame.interstitialAd != null) return;
				AdRequest adRequest = new AdRequest.Builder().build();
				InterstitialAd.load(AndroidGame.appContext, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() 
				{
                    @Override
                    public void onAdLoaded(InterstitialAd ad)
					{
						AndroidGame.interstitialAd = ad;
						AndroidGame.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
								// The reference must be cleared before loadAd(), or its non-null
								// guard would skip the reload.
								AndroidGame.interstitialAd = null;
								loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AndroidGame.interstitialAd = null;
								loadAd();
                            }
                        });
                    }
					// No onAdFailedToLoad override: a failed preload leaves the
					// reference null, and the natural-break handler checks for a
					// non-null ad before showing.
				});
			}
  		});
	}

    /**
	 * @brief Natural-break ad trigger, run at most once per break.
	 * In single-player the interstitial is shown if one is loaded (otherwise a
	 * load is started) and the round is advanced. In multiplayer the
	 * interstitial is shown only when an ad is due for this game.
	 *
	 * @param back_to_menu If true, the interstitial is not shown in single-player
	 */
	private void triggerAdAtNaturalBreak(boolean back_to_menu) {
		if (adTriggeredForThisBreak) return;
		Log.d("ADMOB", "Inside triggerAdAtNaturalBreak.");
		// The flag is set before any other work, so a repeated call during the same break returns
		// at once.
		adTriggeredForThisBreak = true;

		if (!World.isMultiplayer()) {
			if (AndroidGame.interstitialAd != null) {
				// In single-player the ad is requested before the round moves on; both branches
				// advance the round the same way.
				if (!back_to_menu) showInterstitial();
				if (!advanceRound(World.winningPlayer)) { state = GameState.GameOver;}
				else
				{
					state = GameState.Init;
				}

			} else {
				// Ad wasn't ready — skip this break, but load one for the next break.
				Log.d("ADMOB", "Ad wasn't ready; skipping to prevent request loop.");
				loadAd();

				if (!advanceRound(World.winningPlayer)) { state = GameState.GameOver;}
				else
				{
					state = GameState.Init;
				}
			}
		} else {
			// The multiplayer branch neither advances the round nor changes state.
			if (mpAdDueThisGame()) {
				showInterstitial();
			}
		}
	}

	public static void showInterstitial() {
		if (!RemoveAdsEntitlement.adsEnabled()) return;
    	((Activity) AndroidGame.appContext).runOnUiThread(new Runnable() {
		public void run() {
			if (!RemoveAdsEntitlement.adsEnabled()) return;
	            if (AndroidGame.interstitialAd != null){
					AndroidGame.interstitialAd.show((Activity) AndroidGame.appContext);
					Log.d("ADMOB","The ad tried to show.");
				}
				else {
					// No ad was ready, so preload one for next time.
					loadAd();
					Log.d("ADMOB","The ad failed to show.");
				}
			}
        });
	}

	private boolean canOfferUplift() {
		// The uplift is offered only in single, non-tournament play, once, when the local player's
		// table entry is positive and a rewarded ad is loaded.
		return !World.isMultiplayer() && !World.tournamentMode
				&& !winUpliftClaimed
				&& winTable[PLAYER] > 0
				&& rewardedReady();
	}

	// Rewarded Ad
	public static boolean rewardedReady() { return AndroidGame.rewardedAd != null; }

	public static void loadRewarded() {
		if (!RemoveAdsEntitlement.adsEnabled()) return;
		((Activity) AndroidGame.appContext).runOnUiThread(new Runnable() {
			public void run() {
				if (!RemoveAdsEntitlement.adsEnabled()) return;
				// Guard against overwriting an already-loaded ad — see loadAd().
				if (AndroidGame.rewardedAd != null) return;
				AdRequest adRequest = new AdRequest.Builder().build();
				RewardedAd.load(AndroidGame.appContext, "ca-app-pub-0000000000000000/0000000001", adRequest, new RewardedAdLoadCallback()
				{
					@Override
					public void onAdLoaded(RewardedAd ad) {
						AndroidGame.rewardedAd = ad;
						AndroidGame.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Cleared before loadRewarded() for the same reason as in
								// loadAd().
								AndroidGame.rewardedAd = null;
								loadRewarded();
							}
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								AndroidGame.rewardedAd = null;
								loadRewarded();
							}
						});
					}
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						// A failed load does not retry; the next attempt comes from a later
						// loadRewarded() or showRewarded() call.
						AndroidGame.rewardedAd = null;
					}
				});
			}
		});
	}

	public static void showRewarded(final Runnable onEarned) {
		if (!RemoveAdsEntitlement.adsEnabled()) return;
		((Activity) AndroidGame.appContext).runOnUiThread(new Runnable() {
			public void run() {
				if (!RemoveAdsEntitlement.adsEnabled()) return;
				if (AndroidGame.rewardedAd != null) {
					AndroidGame.rewardedAd.show((Activity) AndroidGame.appContext, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
							// onEarned runs only when the reward is earned, not when the ad is
							// merely dismissed.
							onEarned.run();
						}
					});
				} else {
					// Without a loaded ad, onEarned is dropped and only a new load is started.
					loadRewarded();
				}
			}
		});
	}

	private class arrayComparator implements Comparator<playerHand>
	{
		/**
		 * Declared tiles come first; within each group tiles sort by ascending tile number.
		 */
		public int compare(playerHand lhs, playerHand rhs) {
			// declared tiles always sort to the front of the hand
			if (lhs.isDeclared() && !rhs.isDeclared()) return -1;
			if (rhs.isDeclared() && !lhs.isDeclared()) return 1;
			if(lhs.getTile() < rhs.getTile()) return -1;
            if(lhs.getTile() > rhs.getTile()) return 1;
			return 0;
		} 
	};

}
