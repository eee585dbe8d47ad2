/*
 * Keeps the game's options, player names and achievement slot numbers in static fields, and saves
 * and loads them with Android SharedPreferences. getSettings reads the preference file into the
 * fields; setInitialSettings and saveSettings write the fields back, storing integer options as
 * strings. load and save move XP and achievements through the "game" file, and the in-progress
 * World state through a tournament file or a file for the current level, so the level must be set
 * before either is called. The remaining helpers submit leaderboard scores, check network access,
 * create random display names and inspect the device's build strings.
 */
package com.zalvato.mahjong;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;
import android.view.ViewConfiguration;

import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.impl.AndroidGame;

import java.util.Random;

public class Settings {
	/**
	 * Shared by getSettings, setInitialSettings, saveSettings, appGetFirstTimeRun and
	 * ensureDisplayName; load and save use other files named "game", "game" plus the level, or
	 * "tournament".
	 */
	public final static String defaultPrefFileName = "com.zalvato.mahjong_preferences";
	/**
	 * These index values run from 0 to 40 without gaps, and load and save persist exactly the
	 * first 41 entries of Achievements.
	 */
	public static int HEAVENLY_HAND = 0;
	public static int BEAUTIFUL_HAND = 1;
	public static int THIRTEEN_ORPHANS = 2;
	public static int BIG_DRAGONS = 3;
	public static int LITTLE_DRAGONS = 4;
	public static int ALL_CHARACTERS = 5;
	public static int ALL_BAMBOO = 6;
	public static int ALL_STONES = 7;
	public static int ALL_CHARACTER_PONGS = 8;
	public static int ALL_BAMBOO_PONGS = 9;
	public static int ALL_STONES_PONGS = 10;
	public static int SELF_DRAWN = 11;
	public static int CONCEALED_HAND = 12;
	public static int ROUND_WIND = 13;
	public static int PLAYER_WIND = 14;
	public static int CHICKEN_LEVEL = 15;
	public static int TOTAL_GAME_WINS = 16;
	public static int TOTAL_ROUND_WINS = 17;
	public static int TOTAL_LAST = 18;
	public static int TOTAL_BANK = 19;
	public static int BIGFOURWINDS = 20;
	public static int NINEPORTS = 21;
	public static int JADEGAME = 22;
	public static int RUBYGAME = 23;
	public static int PEARLGAME = 24;
	public static int SEVENTWINSOFHONOUR = 25;
	public static int FOURCLOSEDKONGS = 26;
	public static int SMALLWINDS = 27;
	public static int HONOURSONLY = 28;
	public static int ENDINGONLY = 29;
	public static int BEIJINGGARDEN = 30;
	public static int WINDSNAKE = 31;
	public static int DRAGONSNAKE = 32;
	public static int SEVENTWINWINDS = 33;
	public static int KNITTEDFABRIC = 34;
	public static int DOUBLEKNITTEDFABRIC = 35;
	public static int ALL_PAIRS = 36;
	public static int LEVEL0HIGHSCORE = 37;
	public static int LEVEL1HIGHSCORE = 38;
	public static int LEVEL2HIGHSCORE = 39;
	public static int LEVEL3HIGHSCORE = 40;
	// Game Parameters
	public static  int speed = 1;			// Game speed
	public static  int tiles = 0;			// Tile setting
	public static  int level = 0;			// Level of play
	/**
	 * Read from and written to the "prefMaximumLevel" key as a string.
	 */
	public static  int maxLevel = 8;		// Maximum level of play
	/**
	 * Kept in the per-level or tournament game-state file under "tID", not in the preference file.
	 */
	public static  String tournamentID = "0";		// Tournament identifier
	public static  boolean specialHandsEnabled = false;	// Are special chow hands enabled
	public static  boolean flowersEnabled = false;		// Are Flowers in play
	public static  boolean AnimationEnabled = true;		// Is Animation Enabled at all
	public static  boolean soundEnabled = true;			// Enable Sound
	public static  boolean musicEnabled = true;			// Enable Music
	public static  boolean DebugEnabled = false;		// Debug enable
	public static  boolean TutorialEnabled = true;		// Tutorial enable
	public static  boolean HoldJongEnabled = false;		// Hold Jong
	public static  boolean helpEnabled = true;			// Help enable
	public static  boolean coachEnabled = true;			// Coach Enabled
	public static  boolean resetBankEnabled = false;	// Reset Bank Enabled
	public static  boolean loserPaysAll = false;		// Loser Pays All on a HU
	public static  boolean secJarWu = true;				// Sec Jar Wu rule. User's preference.
	public static  boolean collectStats = false;		// Collect game stats. User's preference.
	public static  int language = 0;					// Display language
	public static  String username = "Player";		// Name of the player 
	public static  String uppername = "Upper";		// Name of the upper player 
	public static  String lowername = "Lower";		// Name of the lower player 
	public static  String oppositename = "Opposite";		// Name of the opposite player 
	public static  boolean multiplayerEnabled = false;
	public static  int leaderboardScore = 0;		// Leaderboard score
	/**
	 * Has 45 slots, but load and save touch only indexes 0 to 40; values are saved through an int
	 * cast, so any fractional part is lost on save.
	 */
	public static	float[] Achievements = new float[45];

	/**
	 * load and save dereference World.Hand entries, so the objects must exist before either runs;
	 * this creates all 4 by 14 of them, although load and save only use the first 13 per player.
	 */
	public Settings() {
		for (int i=0;i<4;i++){						// Initialize hand memory
			for (int j=0;j<14;j++){
				World.Hand[i][j] = new playerHand();
			}
		}
	}

	/**
	 * Overwrites the static fields from the preference file; numeric options are stored as strings
	 * and parsed here, and player names fall back to their defaults when missing.
	 */
	public static void getSettings(Context context) {
		SharedPreferences pref = context.getSharedPreferences(defaultPrefFileName, 0);
		// At a multiplayer table the table's rules stay in force over the saved ones.
		int tableLevel = level; boolean tableSpecial = specialHandsEnabled, tableFlowers = flowersEnabled;
		soundEnabled = pref.getBoolean("prefSound", true);
		musicEnabled = pref.getBoolean("prefMusic", true);
		specialHandsEnabled = pref.getBoolean("prefSpecialHands", false);
		flowersEnabled = pref.getBoolean("prefFlowers", false);
		AnimationEnabled = pref.getBoolean("prefShuffleAnimation", true);
		DebugEnabled = pref.getBoolean("prefDebug", false);
		// The default here is false, while the field's initializer is true, so a missing key turns
		// the tutorial off.
		TutorialEnabled = pref.getBoolean("prefTutorial", false);
		HoldJongEnabled = pref.getBoolean("prefHoldJong", false);
		helpEnabled = pref.getBoolean("prefHelp", true);
		coachEnabled = pref.getBoolean("prefCoach", true);
		resetBankEnabled =	pref.getBoolean("prefResetBank", false);
		loserPaysAll = pref.getBoolean("prefLoserPaysAll", false);
		secJarWu = pref.getBoolean("prefSecJarWu", true);
		collectStats = pref.getBoolean("prefCollectStats", false);
		multiplayerEnabled = pref.getBoolean("prefMultiplayer", false);
		// The "NULL" default makes Integer.parseInt throw when a key is absent, and the catch
		// below then leaves the remaining fields unchanged.
		String tilesString = pref.getString("prefTiles", "NULL");
		String languageString = pref.getString("prefLanguage", "NULL");
		String speedString = pref.getString("prefSpeed", "NULL");
		String minLevelString = pref.getString("prefMinimumLevel", "NULL");
		String maxLevelString = pref.getString("prefMaximumLevel", "NULL");
		username = pref.getString("prefUsername", "Player");
		uppername = pref.getString("prefUppername", "Upper");
		lowername = pref.getString("prefLowername", "Lower");
		oppositename = pref.getString("prefOppositename", "Opposite");

		// Parsing stops at the first failure: if prefTiles is missing, speed has already been
		// updated, but tiles, level, maxLevel and language keep their previous values.
		try {
			speed = Integer.parseInt(speedString);
			tiles = Integer.parseInt(tilesString);
			level = Integer.parseInt(minLevelString);
			maxLevel = Integer.parseInt(maxLevelString);
			language = Integer.parseInt(languageString);
		}catch (NumberFormatException e){
			Log.d("setUserSettings", "Could not parse " + e);
		}
		// The saved level, special-hands and flowers options are replaced by the snapshot only
		// when a multiplayer game with a non-empty MpSession.gameType is active.
		if (World.isMultiplayer() && !MpSession.gameType.isEmpty()) {
			level = tableLevel; specialHandsEnabled = tableSpecial; flowersEnabled = tableFlowers;
		}
	}


	/**
	 * Resets a subset of fields to defaults, then writes every preference key; level, maxLevel,
	 * coachEnabled, resetBankEnabled and the other three names are not reset, so their current
	 * values are written.
	 */
	public static void setInitialSettings(Context context) {
		SharedPreferences pref = context.getSharedPreferences(defaultPrefFileName, 0);
		SharedPreferences.Editor editor = pref.edit();
		// initialise key game settings
		speed = 1;
		// Differs from the field initializer of 0, so the first run starts with tile setting 6.
		tiles = 6;
		language = 0;
		flowersEnabled = false;
		specialHandsEnabled = false;
		AnimationEnabled = true;
		soundEnabled = true;
		musicEnabled = true;
		// Set to true here, while getSettings defaults a missing key to false.
		HoldJongEnabled = true;
		helpEnabled = true;
		username = "Player";
		loserPaysAll = false;
		secJarWu = true;
		collectStats = false;
		multiplayerEnabled = false;
		// now do the editor
		editor.putString("prefMinimumLevel", Integer.toString(level));
		editor.putString("prefMaximumLevel", Integer.toString(maxLevel));
		editor.putBoolean("prefSpecialHands", specialHandsEnabled);
		editor.putBoolean("prefFlowers", flowersEnabled);
		editor.putBoolean("prefShuffleAnimation", AnimationEnabled);
		editor.putBoolean("prefSound", soundEnabled);
		editor.putBoolean("prefMusic", musicEnabled);
		// Debug and tutorial are written as false whatever the fields hold, so the next
		// getSettings reads them back as false.
		editor.putBoolean("prefDebug", false);
		editor.putBoolean("prefTutorial", false);
		editor.putBoolean("prefHoldJong", HoldJongEnabled);
		editor.putBoolean("prefHelp", helpEnabled);
		editor.putBoolean("prefCoach", coachEnabled);
		editor.putBoolean("prefResetBank", resetBankEnabled);
		editor.putBoolean("prefLoserPaysAll", loserPaysAll);
		editor.putBoolean("prefSecJarWu", secJarWu);
		editor.putBoolean("prefCollectStats", collectStats);
		editor.putBoolean("prefMultiplayer", multiplayerEnabled);
		editor.putString("prefTiles", Integer.toString(tiles));
		editor.putString("prefSpeed", Integer.toString(speed));
		editor.putString("prefLanguage", Integer.toString(language));
		editor.putString("prefUsername", username);
		editor.putString("prefUppername", uppername);
		editor.putString("prefLowername", lowername);
		editor.putString("prefOppositename", oppositename);
		// Finally lets commit the changes
		editor.commit();
	}

	/**
	 * Writes the same keys as setInitialSettings from the current fields without resetting
	 * anything, using a synchronous commit whose result is not checked.
	 */
	public static void saveSettings(Context context) {
		SharedPreferences pref = context.getSharedPreferences(defaultPrefFileName, 0);
		SharedPreferences.Editor editor = pref.edit();
		// now do the editor saves
		editor.putString("prefMinimumLevel", Integer.toString(level));
		editor.putString("prefMaximumLevel", Integer.toString(maxLevel));

		editor.putBoolean("prefSpecialHands", specialHandsEnabled);
		editor.putBoolean("prefFlowers", flowersEnabled);
		editor.putBoolean("prefShuffleAnimation", AnimationEnabled);
		editor.putBoolean("prefSound", soundEnabled);
		editor.putBoolean("prefMusic", musicEnabled);
		editor.putBoolean("prefDebug", false);
		editor.putBoolean("prefTutorial", false);
		editor.putBoolean("prefHoldJong", HoldJongEnabled);
		editor.putBoolean("prefHelp", helpEnabled);
		editor.putBoolean("prefCoach", coachEnabled);
		editor.putBoolean("prefResetBank", resetBankEnabled);
		editor.putBoolean("prefLoserPaysAll", loserPaysAll);
		editor.putBoolean("prefSecJarWu", secJarWu);
		editor.putBoolean("prefCollectStats", collectStats);
		editor.putBoolean("prefMultiplayer", multiplayerEnabled);
		// Stored as strings, as getSettings reads them
		editor.putString("prefTiles", Integer.toString(tiles));
		editor.putString("prefSpeed", Integer.toString(speed));
		editor.putString("prefLanguage", Integer.toString(language));
		editor.putString("prefUsername", username);
		editor.putString("prefUppername", uppername);
		editor.putString("prefLowername", lowername);
		editor.putString("prefOppositename", oppositename);
		// Finally lets commit the changes
		editor.commit();
	}// End SaveSettings

	/**
	 * Returns 0 on a first run or on an older marker and 1 otherwise: a stored 0 or missing key
	 * writes 187006 and returns 0, a stored 100 is rewritten and returns 0, and 187006 or more
	 * returns 1.
	 */
	public static int appGetFirstTimeRun() {
		SharedPreferences sp = MainActivity.appContext.getSharedPreferences(defaultPrefFileName, 0);
		int firstTimeMarker = sp.getInt("app_first_time", 0);
		Log.d("Settings", "app_first_time = " + firstTimeMarker);

		if (firstTimeMarker == 0) {
			// first time
			sp.edit().putInt("app_first_time", 187006).apply();
			return 0;
		} else if (firstTimeMarker < 187006) {
			// update
			sp.edit().putInt("app_first_time", 187006).apply();
			return 0;
		}
		return 1; // nth time
	}
	
	/**
	 * Each read defaults to the current in-memory value, so a missing key leaves that World field
	 * unchanged; a malformed stored string makes Integer.parseInt throw, and nothing here catches
	 * it.
	 */
	public static void load(){
		SharedPreferences prefs = MainActivity.appContext.getSharedPreferences("game", 0);
		
		// Load XP
		World.xp = Integer.parseInt(prefs.getString("xp", Integer.toString(World.xp)));
		
		// Load Achievements
		for (int i=0; i < 41; i++){
    		// Achievements are stored as integer strings and widened back into the float array.
    		Settings.Achievements[i] = Integer.parseInt(prefs.getString("achievement"+i, Integer.toString((int)Settings.Achievements[i])));
    	}

    	// Load game state
		
		if (World.tournamentMode)
			prefs = MainActivity.appContext.getSharedPreferences("tournament", 0);
		else
			prefs = MainActivity.appContext.getSharedPreferences("game"+Settings.level, 0);
		
		prefs.edit();

		Settings.tournamentID = prefs.getString("tID", Settings.tournamentID);

		for (int i=0; i < 4;i++){
			World.Bank[i] = Integer.parseInt(prefs.getString("bank"+i, Integer.toString(World.Bank[i])));
		}
		for (int i=0; i < 4;i++){
			World.currentBank[i] = Integer.parseInt(prefs.getString("cbank"+i, Integer.toString(World.currentBank[i])));
		}
		for (int i=0; i < 4;i++){
			World.tournamentBank[i] = Integer.parseInt(prefs.getString("tbank"+i, Integer.toString(World.tournamentBank[i])));
		}
		World.multiuserPlayerBank = Integer.parseInt(prefs.getString("mbank", Integer.toString(World.multiuserPlayerBank)));
		World.round = Integer.parseInt(prefs.getString("round", Integer.toString(World.round)));
		World.dong = Integer.parseInt(prefs.getString("dong", Integer.toString(World.dong)));
		World.turn = Integer.parseInt(prefs.getString("turn", Integer.toString(World.turn)));
		World.playerTurn = Integer.parseInt(prefs.getString("playerTurn", Integer.toString(World.playerTurn)));
		World.CurrentTile = Integer.parseInt(prefs.getString("CurrentTile", Integer.toString(World.CurrentTile)));
		World.totalTiles = Integer.parseInt(prefs.getString("totalTiles", Integer.toString(World.totalTiles)));
		World.chowCount = Integer.parseInt(prefs.getString("chowCount", Integer.toString(World.chowCount)));
		World.pongCount = Integer.parseInt(prefs.getString("pongCount", Integer.toString(World.pongCount)));
		World.kongCount = Integer.parseInt(prefs.getString("kongCount", Integer.toString(World.kongCount)));
		World.discardPlayer = Integer.parseInt(prefs.getString("discardPlayer", Integer.toString(World.discardPlayer)));
		for (int i=0; i < 144;i++){
			World.Wall[i] = Integer.parseInt(prefs.getString("Wall"+i, Integer.toString(World.Wall[i])));
		}
		for (int i=0; i < 140;i++){
			World.DiscardPile[i] = Integer.parseInt(prefs.getString("DiscardPile"+i, Integer.toString(World.DiscardPile[i])));
		}
		for (int i=0; i < 4;i++){
			for (int j=0; j < 13;j++){
				// Because i is a single digit, the concatenated key stays unambiguous; for
				// example, player 1, slot 12 becomes "HandTile112".
				World.Hand[i][j].Tile = Integer.parseInt(prefs.getString("HandTile"+i+j, Integer.toString(World.Hand[i][j].Tile)));
				// Unlike Tile, these three flags default to false rather than their current value,
				// so missing keys clear them.
				World.Hand[i][j].Declared = Boolean.parseBoolean(prefs.getString("HandDeclared"+i+j, Boolean.toString(false)));
				World.Hand[i][j].Chow = Boolean.parseBoolean(prefs.getString("HandChow"+i+j, Boolean.toString(false)));
				World.Hand[i][j].Pong = Boolean.parseBoolean(prefs.getString("HandPong"+i+j, Boolean.toString(false)));
			}
		}
		for (int i=0; i < 4;i++){
			for (int j=0; j < 18;j++){
				World.declaredHand[i][j] = Integer.parseInt(prefs.getString("declaredHand"+i+j, Integer.toString(World.declaredHand[i][j])));
			}
		}
		for (int i=0; i < 4;i++){
			for (int j=0; j < 8;j++){
				World.flowers[i][j] = Integer.parseInt(prefs.getString("flowers"+i+j, Integer.toString(World.flowers[i][j])));
			}
		}
		for (int i=0; i < 4;i++){
			World.declaredIndex[i] = Integer.parseInt(prefs.getString("declaredIndex"+i, Integer.toString(World.declaredIndex[i])));
		}
		for (int i=0; i < 4;i++){
			for (int j=0; j < 34;j++){
				// Flags are stored as "1" or "0"; any other integer, or a missing key, reads as
				// false.
				if (Integer.parseInt(prefs.getString("kongtile"+i+j, "0")) == 1)
					World.kongTile[i][j] = true;
				else
					World.kongTile[i][j] = false;
			}
		}
		for (int i=0; i < 4;i++){
			for (int j=0; j < 14;j++){
				if (Integer.parseInt(prefs.getString("kongflag"+i+j, "0")) == 1)
					World.kongFlag[i][j] = true;
				else
					World.kongFlag[i][j] = false;
			}
		}
	}

	/**
	 * Writes XP and achievements to the "game" file, then the World state to the tournament or
	 * per-level file, and finally starts a cloud backup.
	 */
	public static void save(){
		SharedPreferences prefs = MainActivity.appContext.getSharedPreferences("game", 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("xp", Integer.toString(World.xp));
		
		for (int i=0; i < 41;i++){
			// The int cast truncates; an achievement value of 2.7 is stored as "2".
			editor.putString("achievement"+i, Integer.toString((int)Settings.Achievements[i]));
		}		
		// This commit must happen before the editor variable is reassigned below, or the XP and
		// achievement edits would be dropped.
		editor.commit();
		
    	// Mirrors the file choice in load, keyed on tournamentMode and the current level.
    	if (World.tournamentMode)
    		editor = MainActivity.appContext.getSharedPreferences("tournament", 0).edit();
    	else
    		editor = MainActivity.appContext.getSharedPreferences("game"+Settings.level, 0).edit();
		
		editor.putString("tID", Settings.tournamentID);
		for (int i=0; i < 4;i++){
			editor.putString("bank"+i, Integer.toString(World.Bank[i]));
		}
		for (int i=0; i < 4;i++){
			editor.putString("cbank"+i, Integer.toString(World.currentBank[i]));
		}
		for (int i=0; i < 4;i++){
			editor.putString("tbank"+i, Integer.toString(World.tournamentBank[i]));
		}
		editor.putString("mbank", Integer.toString(World.multiuserPlayerBank));
		editor.putString("round", Integer.toString(World.round));
		editor.putString("dong", Integer.toString(World.dong));
		editor.putString("turn", Integer.toString(World.turn));
		editor.putString("playerTurn", Integer.toString(World.playerTurn));
		editor.putString("CurrentTile", Integer.toString(World.CurrentTile));
		editor.putString("totalTiles", Integer.toString(World.totalTiles));
		editor.putString("chowCount", Integer.toString(World.chowCount));
		editor.putString("pongCount", Integer.toString(World.pongCount));
		editor.putString("kongCount", Integer.toString(World.kongCount));
		editor.putString("discardPlayer",Integer.toString(World.discardPlayer));
		for (int i=0; i < 144;i++){
			editor.putString("Wall"+i, Integer.toString(World.Wall[i]));
		}
		for (int i=0; i < 140;i++){
			editor.putString("DiscardPile"+i, Integer.toString(World.DiscardPile[i]));
		}
		// Only the first 13 slots of each hand are saved, matching the 13 that load reads.
		for (int i=0; i < 4;i++){
			for (int j=0; j < 13;j++){
				editor.putString("HandTile"+i+j, Integer.toString(World.Hand[i][j].Tile));
				editor.putString("HandDeclared"+i+j, Boolean.toString(World.Hand[i][j].Declared));
				editor.putString("HandChow"+i+j, String.valueOf(World.Hand[i][j].Chow));
				editor.putString("HandPong"+i+j, String.valueOf(World.Hand[i][j].Pong));
			}
		}
		for (int i=0; i < 4;i++){
			for (int j=0; j < 18;j++){
				editor.putString("declaredHand"+i+j, Integer.toString(World.declaredHand[i][j]));
			}
		}
		for (int i=0; i < 4;i++){
			for (int j=0; j < 8;j++){
				editor.putString("flowers"+i+j, Integer.toString(World.flowers[i][j]));
			}
		}
		for (int i=0; i < 4;i++){
			editor.putString("declaredIndex"+i, Integer.toString(World.declaredIndex[i]));
		}
		// Booleans are written as "1" and "0" because load compares the parsed integer with 1.
		for (int i=0; i < 4;i++){
			for (int j=0; j < 34;j++){
				if (World.kongTile[i][j])
					editor.putString("kongtile"+i+j, "1");
				else
					editor.putString("kongtile"+i+j, "0");
			}
		}
		for (int i=0; i < 4;i++){
			for (int j=0; j < 14;j++){
				if (World.kongFlag[i][j])
					editor.putString("kongflag"+i+j, "1");
				else
					editor.putString("kongflag"+i+j, "0");
			}
		}

		// The state file is committed before CloudStats.backup runs.
		editor.commit();
		
		CloudStats.backup();	// Backup game state to cloud.
	}

	/**
	 * Add score to the leaderboard (and determine which leaderboard to send
	 * the score to)
	 *
	 * @param score
	 *            Score from the game
	 */
	public static void addScore(int score){
		// Records the score even when no leaderboards client exists, in which case nothing is
		// submitted.
		leaderboardScore = score;

		// determine which leaderboard we are submitting to
		Game activity = (Game)AndroidGame.appContext;

		String leaderboard = activity.getString(R.string.leaderboard_level_0_ranking);
		String overall = (activity.getString(R.string.leaderboard_overall_leaderboard));

		// Only levels 0, 1, 3, 6 and 8 have their own board; any other level, such as 2, keeps the
		// level 0 board set above.
		switch (level){
		case 0: leaderboard = activity.getString(R.string.leaderboard_level_0_ranking);
				break;
		case 1: leaderboard = activity.getString(R.string.leaderboard_level_1_ranking);
				break;
		case 3: leaderboard = activity.getString(R.string.leaderboard_level_3_ranking);
				break;
		case 6: leaderboard = activity.getString(R.string.leaderboard_level_6_ranking);
				break;
		case 8: leaderboard = activity.getString(R.string.leaderboard_level_8_ranking);
				break;
		}

		// In tournament mode the level board is replaced by World.firebaseLeaderboardID, while the
		// overall submission still goes to the overall board.
		if (World.tournamentMode)
				leaderboard = World.firebaseLeaderboardID;

		// Now do the score submission if we have a leaderboards client
		if (MainActivity.mLeaderboardsClient != null) {
			Log.d("addscore", "Adding Score: " + score);
			MainActivity.mLeaderboardsClient.submitScore(leaderboard, score);
			MainActivity.mLeaderboardsClient.submitScore(overall, World.Bank[0]);					// This should only
																							// be used if the
																							// Main player number is
																							// always 0.
		}
	}

	/**
	 * Determine whether the network is available
	 *
	 * @return Whether the network is available
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		// Each missing step returns false: a null context, no connectivity service, no active
		// network or no capabilities for it.
		if (ctx == null)
			return false;

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return false;
		}

		Network nw = cm.getActiveNetwork();
		if (nw == null) {
			return false;
		}

		NetworkCapabilities caps = cm.getNetworkCapabilities(nw);

		// Checks only that the active network declares internet capability; it does not check that
		// the connection has been validated.
		return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}

	/**
	 * Both word lists have 22 entries, so randomDisplayName can produce 484 combinations.
	 */
	private static final String[] NAME_ADJ = {
			"Enigmatic", "Swift", "Crimson", "Jade", "Golden", "Lucky",
			"Silent", "Mighty", "Clever", "Bold", "Serene", "Wandering",
			"Radiant", "Noble", "Fierce", "Gentle", "Cosmic", "Velvet",
			"Iron", "Mystic", "Dapper", "Zen"
	};
	private static final String[] NAME_NOUN = {
			"Dancer", "Dragon", "Phoenix", "Tiger", "Panda", "Sparrow",
			"Tortoise", "Lotus", "Bamboo", "Comet", "Falcon", "Koi",
			"Wanderer", "Sage", "Tile", "Monkey", "Crane", "Fox",
			"Otter", "Maven", "Nomad", "Mahjongger"
	};

	/**
	 * Generate a funny random display name like "EnigmaticDancer"
	 *
	 * @return Random funny display name
	 */
	public static String randomDisplayName() {
		// A new Random is made per call; the two words are joined with no space between them.
		Random r = new Random();

		return NAME_ADJ[r.nextInt(NAME_ADJ.length)]
				+ NAME_NOUN[r.nextInt(NAME_NOUN.length)];
	}

	/**
	 * Ensure the player has a display name. Generates a random funny name
	 * and saves it if they don't.
	 *
	 * @param ctx Application context (for SharedPreferences)
	 */
	public static void ensureDisplayName(Context ctx) {
		// The default "Player" counts as no name, so a name reset by setInitialSettings is
		// replaced the next time this runs.
		if (username == null || username.isEmpty() || username.equals("Player")) {
			username = randomDisplayName();
			// Saved under prefUsername, the key getSettings reads, with an asynchronous apply.
			ctx.getSharedPreferences(defaultPrefFileName, 0)
					.edit()
					.putString("prefUsername", username)
					.apply();
		}
	}

	/**
	 * Check to see if this is a Samsung Device
	 *
	 * @return  boolean - True if Samsung, else False
	 */
	public static boolean isSamsung() {

	    // The manufacturer match is exact and case-sensitive; the model prefix test alone is
	    // enough to return true.
	    return Build.MANUFACTURER.equals("Samsung")
	            || Build.MODEL.startsWith("SM");
	}

	/**
	 * Check to see if this is a Kindle Fire
	 *
	 * @return  boolean - True if a Kindle Fire, else False
	 */
	public static boolean isKindle()
	{
	    // Since && binds tighter than ||, this evaluates as (manufacturer and exact model) or a
	    // "KF" model prefix, so a model starting with "KF" returns true for any manufacturer.
	    if (Build.MANUFACTURER.equals("Amazon") &&
	            Build.MODEL.equals("Kindle Fire")
	       	|| Build.MODEL.startsWith("KF")) {
	        return true;
	    }  else {
	        return false;
	    }
	}

	/**
	 * Check to see if this is a Nexus Device
	 *
	 * @return  boolean - True if Nexus, else False
	 */
	public static boolean isNexus()
	{
		// Logs the manufacturer, product and model strings on every call before testing them.
		Log.d("IsNexus", "Device Detected is:" + Build.MANUFACTURER + "-" + Build.PRODUCT + "-"+ Build.MODEL);
	    return Build.MANUFACTURER.equals("Nexus")
	            || Build.MODEL.startsWith("XL");
	}

	/**
	 * Check to see if this Device has a navigation bar
	 *
	 * @return  boolean - True if no permanent Menu key exists
	 */
	public static Boolean hasNavigationBar(){
	    // Returns true whenever the device reports no permanent menu key; this is the only test
	    // used for a navigation bar.
	    return !ViewConfiguration.get(MainActivity.appContext).hasPermanentMenuKey();
	}
}
