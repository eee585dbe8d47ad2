package com.zalvato.mahjong;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvato.mahjong.ai.AIEngine;
import com.zalvato.mahjong.ai.Coach;
import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Pixmap;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidFastRenderView;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import com.zalvato.mahjong.framework.impl.AndroidGraphics;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameScreen extends Screen {

    /**
     * The ordinal of each value travels between devices as World.hostState (written by
     * mpHostMaybeSnapshot, read by becomeHost and the guest mirror), so adding or reordering
     * values changes what every peer decodes.
     */
    enum GameState {
        Tournament,
        Ready,
        Init,
        Start,
        Playing,
        MultiWait,
        EndRoundWait,
        Win,
        Turn,
        Chow,
        SelectChow,
        Pong,
        SecWu,
        SecJarWu,
        GameWin,
        EndRound,
        DrawnGame,
        GameOver
    }

    /**
     * Selects which of the three pre-scaled tile pixmap arrays drawTile(id, x, y, scale) draws
     * from: Player for the local hand, Discard for the pile and flowers, Other for declared and
     * enlarged tiles.
     */
    enum TileScale { Player, Discard, Other }

    /**
     * Set by triggerAdAtNaturalBreak and cleared by updateInit, so at most one interstitial
     * attempt is made between the end of one hand and the deal of the next.
     */
    private boolean adTriggeredForThisBreak = false;
    /**
     * Chow options for the current discard, filled by checkChow through markChow: row 0 ends at
     * the discard, row 1 has it in the middle, row 2 starts with it, each row holding three tile
     * ids in ascending order; -1 in column 0 means that option does not exist.
     */
    public int[][] chows = new int[3][3];
    /**
     * Per-seat result of the current hand: the winner's gain and each loser's payment as a
     * negative amount. It is filled in updatePlay or rebuildWinTable, shown on the win screens,
     * and added to the banks when EndRound's continue button is pressed.
     */
    public float[] winTable = new float[4];
    public static int helpTab = 0;
    public static int PLAYER = 0;
    /**
     * Static, so the state outlives a screen instance; the constructor and becomeHost set it
     * explicitly instead of relying on this default.
     */
    static GameState state = GameState.Ready;
    static TileScale scale = TileScale.Player;

    /**
     * Seat numbers that double as screen slots (1 right, 2 top, 3 left, with PLAYER 0 at the
     * bottom); single-player code indexes World arrays and winTable with them directly, while
     * multiplayer drawing converts through seatAtSlot and slotForSeat.
     */
    public static int TOP = 2;
    public static int LEFT = 3;
    public static int RIGHT = 1;

    /**
     * Tile last passed to checkPong; it is written before the rejection check, so it follows the
     * newest discard even when no pong is offered, and the pong buttons and meldPong read it.
     */
    public static int pongTile;
    /**
     * Latest discard as seen by updatePlay or the guest's chow picker; drawChowSelectBox draws the
     * option tile equal to it at a larger scale.
     */
    public static int chowTile;
    /**
     * Not assigned in this class; getWinnings compares it with the winning tile right after
     * calling AI.wellFormed on the winning hand.
     */
    public static int winningEye;
    /**
     * Offer flags for the local player's buttons: updatePlay and the claim handlers set them,
     * drawPlayingUI and drawPongUI show the matching buttons, and most resolution paths clear all
     * four together.
     */
    public static boolean isPong;
    public static boolean isChow;
    public static boolean isKong;
    public static boolean isWin;
    /**
     * True when the win being scored used the drawn wall tile rather than a discard; callers set
     * it before scoring because getWinnings adds a level for it without resetting it, and the
     * payout triples the winner's share for it.
     */
    public static boolean selfDrawn;
    /**
     * Seat on turn when the last wall tile came into play; updateWin's pass button puts
     * World.playerTurn back to it.
     */
    public static int fallbackTurn;
    /**
     * Seats whose well-formed hand scored under the chosen level's minimum for the current tile;
     * CheckWin and CheckWinDiscard skip them, and updatePlay clears the array each time a new wall
     * tile comes into play.
     */
    public static boolean[] belowMinimumSeat = new boolean[4];
    /**
     * Set by checkKong and checkKonginPong when they find three concealed copies; updateInit
     * resets it to -1.
     */
    public int KongTile;

    private static boolean concealed;

    /**
     * Volatile because the rewarded-ad callback sets it on the UI thread while the game loop reads
     * it in updateEndRound and drawEndRoundUI.
     */
    public static volatile boolean winUpliftClaimed = false;
    /**
     * Set by updatePlay the first time tileReconciliation fails while debug is enabled, so only
     * the first failure flips it.
     */
    private boolean isError;
    /**
     * Local player's below-minimum win offer: CheckWinDiscard toggles it, CheckWin sets it, and
     * its button shares the win button's place.
     */
    private static boolean isSecJarWu;
    /**
     * Bonus fixed when the boost button is tapped, 20% of winTable[PLAYER] rounded; it is only
     * credited if winUpliftClaimed turns true before continue.
     */
    private float winUpliftBonus = 0f;
    public int newAchievement;

    /**
     * Wall index updatePlay last processed; any difference from World.CurrentTile runs its
     * new-tile block once, and the constructor sets it one below CurrentTile on resume so that
     * block runs on the first frame.
     */
    public int tile = 0;

    /**
     * Once true, checkChow (and, for pongRejected, checkPong) return -1 for the current discard;
     * updatePlay clears both when a new wall tile comes into play, and every meld or pass sets
     * them again.
     */
    public boolean chowRejected;
    public boolean pongRejected;

    /**
     * Hand slot under the finger: 0..12 are hand slots, 13 is the drawn tile held at
     * Wall[CurrentTile], and updatePlay sets 14 to mean nothing selected.
     */
    public int selectedTile = 13;
    /**
     * Row of chows the next meldChow uses; markChow leaves it on the last option it marked, and
     * the pickers let the player change it.
     */
    public int chowSelected = -1;
    /**
     * Seat that may pong or chow the newest discard, -1 for none; updatePlay recomputes them each
     * frame while the discard is still unconsidered.
     */
    public int pongPlayer = -1;
    public int chowPlayer = -1;
    /**
     * Static because the static CheckWinDiscard reads it: while true no seat can win on the
     * discard; cleared for each new wall tile.
     */
    public static boolean winRejected = false;
    /**
     * Last tile each seat discarded, -1 before its first discard; DisplayDiscardedTile and the
     * discard animations draw it.
     */
    public int[] displayDiscardTile = new int[4];
    public boolean InitialDeal = true;

    /**
     * World.turn of the last meld or pass; when updatePlay sees the wall index change within that
     * same turn, it knows a meld returned a tile to the wall and keeps all claims rejected.
     */
    public int lastAction = 0;


    /**
     * Wind numbers as getPlayerWind returns them, 0 for the current dealer's seat through 3.
     */
    public static final int EAST = 0;
    public static final int SOUTH = 1;
    public static final int WEST = 2;
    public static final int NORTH = 3;
    /**
     * Values stored in World.Players to tell a human seat from a computer seat.
     */
    public static final int HUMAN = 0;
    public static final int BOT = 1;

    /**
     * Row indices into chows, named for where the other two tiles sit relative to the claimed one;
     * markChow's type argument takes them.
     */
    public static final int CHOW_RIGHT = 0;
    public static final int CHOW_MIDDLE = 1;
    public static final int CHOW_LEFT = 2;

    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_LOOK_AT_MATCHES = 10001;

    // Google Play match / participant ids
    public String MatchId;
    public String myParticipantId;
    public ArrayList<String> participantIds;
    String playerId;

    //winnings
    public float winnings;
    public static float[] Achievements = new float[41];

    /**
     * Set by getWinnings when a hand scores level 0 while the minimum level is 0; drawGameWinUI
     * then shows the chicken picture.
     */
    public static boolean chickenLevel;
    /**
     * Level of the last hand getWinnings scored, after capping; shown on the SecJarWu screen and
     * used by add_achievement to multiply the XP of the total-game-wins achievement.
     */
    private static int winlevel;
    public static int tiles;

    //labels
    public String	eastLabel     = game.getString(R.string.east_label);
    public String	westLabel     = game.getString(R.string.west_label);
    public String	northLabel    = game.getString(R.string.north_label);
    public String	southLabel    = game.getString(R.string.south_label);
    public String	playerLabel   = game.getString(R.string.player_label);
    public String	topLabel      = game.getString(R.string.top_label);
    public String	leftLabel     = game.getString(R.string.left_label);
    public String	rightLabel    = game.getString(R.string.right_label);
    public String   congratulations = game.getString(R.string.congratulations);
    public String   winner_is = game.getString(R.string.winner_is);
    public String	flower_bonus  = game.getString(R.string.flower_bonus);
    public String   season_bonus  = game.getString(R.string.season_bonus);
    public String   all_seasons   = game.getString(R.string.all_seasons);
    public String   all_flowers   = game.getString(R.string.all_flowers);
    public String   no_flowers_seasons = game.getString(R.string.no_flowers_seasons);
    public String   self_drawn    = game.getString(R.string.self_drawn);
    public String   from          = game.getString(R.string.from);
    public String   drawn_game    = game.getString(R.string.drawn_game);
    public String   final_player_table = game.getString(R.string.final_player_table);
    public String   round_text    = game.getString(R.string.round_text);
    public String   level_text    = game.getString(R.string.level_text);
    public String   wind_text     = game.getString(R.string.wind_text);
    public String   tiles_left_text = game.getString(R.string.tiles_left_text);
    public String   turn_text     = game.getString(R.string.turn_text);
    public String   bank_text     = game.getString(R.string.bank_text);
    public String  	continue_btn = game.getString(R.string.continue_label);
    public String  	gameover_text = game.getString(R.string.gameover_label);
    public String	exit_text = game.getString(R.string.exit_label);
    public String   option_btn = "...";
    /**
     * Three intro strings joined with spaces; updateReady shows it as a pop-up when leaving the
     * Ready state.
     */
    public String   intro_text = game.getString(R.string.intro1_label) + " " + game.getString(R.string.intro2_label) + " " + game.getString(R.string.intro3_label);
    public String   chow_btn = game.getString(R.string.chow_btn);
    public String   pong_btn = game.getString(R.string.pong_btn);
    public String   kong_btn = game.getString(R.string.kong_btn);
    public String   win_btn = game.getString(R.string.win_btn);
    /**
     * Win label with a question mark, shown for a below-minimum win.
     */
    public String   jarwu_btn = game.getString(R.string.win_btn) + "?";
    public String   get_btn = game.getString(R.string.get_btn);
    public String   back_btn = game.getString(R.string.back_btn);
    /**
     * Static repaint flag: present() only repaints the board while it is true and then clears it,
     * so any handler that changes what is shown must set it.
     */
    public static boolean needsRefresh = true;
    /**
     * Animated tiles; update() advances each one and present() draws them, and a getState() of 9
     * or 10 is treated as still moving by the code that waits for animations.
     */
    static LinkedList<Tile> movingTile;
    /**
     * Banner pop-ups, advanced each frame; update() drops one finished pop-up (getState() 1) per
     * frame.
     */
    static LinkedList<PopUp> popUp;

    // --- Help screen coach-course link ------------------------------------
    private List<String> coachLines = null;
    /**
     * True when the last line of coachLines is the course link line, which makes that row tappable
     * and gives it its own colour.
     */
    private boolean      coachHasLink = false;
    private static final String COACH_COURSE_URL =
            "https://www.mahjong-course.example/slides/how-to-play-hong-kong-style-mahjong-1";

    /**
     * Text logs: gameLog records events and state dumps, playerLog the local hand and discards,
     * aiLog ranking values and timeLog the seconds the local player took per turn; updateStart
     * empties all four at the end of the deal.
     */
    static LinkedList<String> gameLog;
    static LinkedList<String> playerLog;
    static LinkedList<String> aiLog;
    static LinkedList<String> timeLog;
    /**
     * nanoTime reference for the timed states: Ready waits five delaytimes from it, Start ten
     * seconds and Turn twice delaytime.
     */
    public long snapshotTime = System.nanoTime();
    /**
     * First-frame flag for the timed states; each handler that leaves for Turn, DrawnGame or a win
     * screen resets it so the next state runs its first-frame step.
     */
    public boolean oneTime = false;
    /**
     * Set when the screen was built from a saved game; ResumeTurn is the saved turn less pongs and
     * chows, and on that turn checkPong does not skip the recorded discarder and updatePlay
     * accepts a win by it.
     */
    public boolean Resume = false;
    public int ResumeTurn = 0;

    /**
     * True when the last touch-down landed on the hand, which is what allows a drag and a drag-out
     * discard.
     */
    Boolean touched = false;
	public boolean isDoingTurn = false;
	
	
    /**
     * Built once when the class loads: 40 display names indexed by achievement number for the
     * toast in add_achievement, or 128 null entries if game is still null at that time.
     */
    public static String[] achievementStrings = ((game == null) ? new String[128] : new String[] {
        game.getString(R.string.heavenly_hand),
        game.getString(R.string.beautiful_hand),
        game.getString(R.string.thirteen_orphans_hand),
        game.getString(R.string.big_dragons_hand),
        game.getString(R.string.little_dragons_hand),
        game.getString(R.string.all_character_hand),
        game.getString(R.string.all_bamboo_hand),
        game.getString(R.string.all_stones_hand),
        game.getString(R.string.all_character_pong_hand),
        game.getString(R.string.all_bamboo_pong_hand),
        game.getString(R.string.all_stones_pong_hand),
        game.getString(R.string.self_drawn_hand),
        game.getString(R.string.concealed_hand),
        game.getString(R.string.round_wind_hand),
        game.getString(R.string.player_wind_hand),
        game.getString(R.string.chicken_level_hand),
        game.getString(R.string.total_game_wins),
        game.getString(R.string.total_round_wins),
        game.getString(R.string.last_place),
        game.getString(R.string.total_bank),
        game.getString(R.string.big_four_winds_hand),
        game.getString(R.string.nine_ports_hand),
        game.getString(R.string.jade_game_hand),
        game.getString(R.string.ruby_game_hand),
        game.getString(R.string.pearl_game_hand),
        game.getString(R.string.seven_twins_of_honour_hand),
        game.getString(R.string.four_closed_kongs_hand),
        game.getString(R.string.small_winds_hand),
        game.getString(R.string.honours_only_hand),
        game.getString(R.string.ending_only_hand),
        game.getString(R.string.beijing_garden_hand),
        game.getString(R.string.wind_snake_hand),
        game.getString(R.string.dragon_snake_hand),
        game.getString(R.string.seven_twin_winds_hand),
        game.getString(R.string.knitted_fabric_hand),
        game.getString(R.string.double_knitted_fabric_hand),
        game.getString(R.string.all_pairs_hand),
        game.getString(R.string.level_0_highscore),
        game.getString(R.string.level_1_highscore),
        game.getString(R.string.level_3_highscore),
    });

    public int adRotator = 0;
    /**
     * Slot lifted by a first drag-and-release over the hand, -1 for none; releasing the same slot
     * again discards it.
     */
    private int toggleTile = -1;
    private String displayName; 
    /**
     * Delay unit in nanoseconds, from the speed setting: 1 s, 0.5 s, or 0.2 s with animation and 1
     * ms without.
     */
    public float delaytime;
    /**
     * Tile steps measured in the constructor: pwidth separates local hand slots, width and height
     * separate discard cells and side-hand tiles.
     */
    int pwidth;
    int width;
    int height;

    int[] playerX = new int[4];
    int[] playerY = new int[4];
    /**
     * Seconds since the last board repaint; present() repaints only once it passes 0.04 s.
     */
    float elapsedTime = 0f;
    
    /**
     * Builds the screen either for a new game or from the saved World; on resume it checks the
     * tile counts first and falls back to a restart when they don't add up. It clears the static
     * claim flags, creates the shared animation and log lists, and in multiplayer wires up
     * snapshot or intent listeners before choosing the starting state.
     */
    public GameScreen(Game game, boolean restart, int round, int tileset, boolean resume) {
        super(game);
        // Claim flags are static and may still hold values from a previous screen, so they are
        // cleared first.
        isPong = false;
        isChow = false;
        isWin = false;
        isKong = false;
        isError = false;
        isSecJarWu = false;
        Log.d("deviceName=", getDeviceName());
        Random r = new Random();
        // Seat labels come from the names stored in Settings, replacing the resource strings the
        // field initialisers set.
        playerLabel = Settings.username;
        leftLabel = Settings.uppername;
        topLabel = Settings.oppositename;
        rightLabel = Settings.lowername;
        Settings.getSettings(MainActivity.appContext);
        Bundle params3 = new Bundle();
        params3.putString("item_id", "1");
        params3.putString("item_name", "Start");
        params3.putString("content_type", "image");
        AndroidGame.mFirebaseAnalytics.logEvent("app_open", params3);
        // Tile steps are measured from the pixmap of the local hand's slot 1, so World.Hand must
        // already be populated; the subtractions give the spacing used by every layout below.
        pwidth = Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth() - 26;
        width = Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth() - 42;
        height = Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight() - 38;

        //google play log in
        if (MainActivity.googleLogin == true) {
            Log.d("GameScreen", "Google Connect");
            signInSilently();
            Log.d("GameScreen", "googleLogin is true");

            Bundle params2 = new Bundle();
            params2.putString("item_id", "2");
            params2.putString("item_name", "Login");
            params2.putString("content_type", "image");
            AndroidGame.mFirebaseAnalytics.logEvent("login", params2);
    	    displayName = MainActivity.mDisplayName;
        } else {
            Log.d("GameScreen", "googleLogin is false");
        }

        if (Settings.musicEnabled) {
            if (!Assets.gamemusic.isPlaying()) {
                Assets.gamemusic.setLooping(true);
                Assets.gamemusic.play();
            }
        }
		GameScreen.tiles = tileset;
		// The shared lists are replaced for each new screen, dropping animations and logs left by
		// an earlier one.
		movingTile = new LinkedList<Tile>();
		popUp = new LinkedList<PopUp>();
		gameLog = new LinkedList<String>();
    	playerLog = new LinkedList<String>();
    	aiLog = new LinkedList<String>();
    	timeLog = new LinkedList<String>();
    	
        // Turn waits twice this value and Ready five times, so speed 0 gives a 2 s pause after
        // each discard and speed 1 gives 1 s.
        if (Settings.speed == 0) {
        	delaytime = 1000000000f;
        } else if (Settings.speed == 1) {
        	delaytime = 500000000f;
        } else {
			if (Settings.AnimationEnabled) {
	        	delaytime = 200000000f;
			} else {
	        	delaytime = 1000000f;
			}
		}

        // Settings.load runs after the speed choice above, so a changed speed takes effect at the
        // next updateInit, which recomputes delaytime.
        Settings.load();


        // Tournament games force the level, tile set, special hands and flowers of the tournament
        // before the tiles are loaded.
        if (World.tournamentMode) {
            Settings.level= World.firebaseMinimumLevel;
            Settings.tiles= World.firebaseTileset;
            Settings.specialHandsEnabled= World.firebaseSpecialHandsEnabled;
            Settings.flowersEnabled= World.firebaseFlowersEnabled;
            
        }
        
        LoadingScreen.loadTiles(Settings.tiles);

        // The host listens for intents from every seat but its own, while a guest attaches to the
        // host's snapshot stream.
        if (World.isMultiplayer()) {
            mpSnapshot = new MpSnapshot();
            mpIntent   = new MpIntent();
            if (MpSession.isHost()) {
                for (int s = 0; s < 4; s++) {
                    if (s != MpSession.localSeat) {
                        mpIntent.listenForSeat(s);
                    }
                }
            } else {
                mpSnapshot.attach();
            }
            // Remembers the starting role so update() can tell when this device has been promoted
            // to host.
            wasHost = MpSession.isHost();
            Log.d("MP", "multiplayer GameScreen; host=" + MpSession.isHost() +
                    " localSeat=" + MpSession.localSeat
                    + (MpSession.spectator ? " SPECTATOR viewSeat=" + MpSession.viewSeat : ""));
            if (!MpSession.spectator) MpStats.enterMultiplayer(MpSession.gameType, MpSession.tableId);
        }

        // updateGameOver sets World.turn to -1, so a saved game that already ended starts over
        // here.
        if ((resume == false) || (World.turn == -1)) { //restart the game
            World.setupSeatsSinglePlayer();
            AndroidGame.mFirebaseAnalytics.setUserProperty("Mode", "Restart Game"); 
            Log.d("GameScreen", "RESTART game chosen");
            state = GameState.Ready;
        } else { //resume
        	Log.d("GameScreen", "Resume Mode");
            AndroidGame.mFirebaseAnalytics.setUserProperty("Mode", "Resume");
            Resume = resume;
            // Turn index at resume, net of melds, that checkPong and updatePlay compare against
            // when deciding about the resumed discard.
            ResumeTurn = (World.turn - World.pongCount - World.chowCount);
            // Resume is refused when any of the 34 tile kinds isn't counted exactly four times
            // across hands, pile, wall and kongs; the game then restarts with fresh banks.
            if (tileReconciliation() == false) {
            	Log.d("GameScreen", "Resume Failed, Restart instead");
                game.showToast("Resume was not possible, restarting instead");
                state = GameState.Ready;
                // Round banks restart at 1000; the lasting bank is reset too when the reset option
                // is on or when it has run out.
                if (!World.tournamentMode) {
               	 	for (int i=0; i<4; i++) {
               	 		//reset round bank
               	 		World.currentBank[i] = 1000; 
               	 		if (Settings.resetBankEnabled) {
               	 			//reset your actual bank
               	 			World.Bank[i] = 1000; 
               	 		} else if (World.Bank[i] <= 0) {
               	 			//bank exhausted, so rebank at 1000
               	 			World.Bank[i] = 1000;
               	 		}
               	 	}
               } else {
            	   // Computer seats get 1000 in a tournament, and the player's tournament bank is
            	   // only refilled from the starting amount when it is exactly zero.
            	   for (int i=1; i<4 ; i++) {
            		   World.tournamentBank[i] = 1000;
            	   }
            	 if (World.tournamentBank[PLAYER] == 0) {
                	 World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                 }
               }
               // A fresh game: round 0 with a random dealer offset between 0 and 3.
               World.round = 0; //START ALL OVER
               World.dong = r.nextInt(4);
            } else { //reconciliation succeeded
                isPong = false;
                isChow = false;
                isKong = false;
                isWin = false;
                isError = false;
                isSecJarWu = false;
                pongPlayer = -1;
                chowPlayer = -1;
                // One below CurrentTile so updatePlay's new-tile block runs on the first frame and
                // redoes its flower and rejection handling.
                tile = World.CurrentTile-1;
                // The save may hold the turn unwrapped (4 after seat 3), as updateTurn leaves it.
                World.playerTurn = World.playerTurn % 4;
                // Newest discard as saved; the claims below are rebuilt from it because claim
                // flags are not saved.
                int discardTile = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
                // Scoring inside CheckWin reads selfDrawn, so it is set before testing the drawn
                // wall tile and cleared before trying the discard.
                selfDrawn = true;
                // CheckWin writes the wall tile into World.Hand[PLAYER][13] and scores it; -1
                // means the local seat cannot win with it.
                World.winningPlayer = CheckWin(World.Hand, World.Wall[World.CurrentTile], PLAYER);
                
                // No self-drawn win, so the saved discard is tried for the local seat.
                if (World.winningPlayer == -1) {
                	selfDrawn = false;
                	World.winningPlayer = CheckWin(World.Hand, discardTile, PLAYER);
                }
                // isWin brings back the local win buttons, which are not part of the save.
                if (World.winningPlayer == PLAYER) {
                	Log.d("GameScreen", "Resume Winning Player Detected");
                	isWin = true;
                } else {
                	isWin = false;
                	Log.d("GameScreen", "Resume Not Winning Player");
                	Log.d("GameScreen", "World.CurrentTile=" + World.CurrentTile);
                	Log.d("GameScreen", "Wall Tile=" + World.Wall[World.CurrentTile]);
                }
                // Pong and chow are recomputed for the restored discard and then filtered the same
                // way updatePlay filters them.
                pongPlayer = checkPong(World.playerTurn, discardTile);
                chowPlayer = checkChow(World.playerTurn, discardTile);
                //Level 3 and above: claims must also pass the level 3 checks
                if (Settings.level >= 3) {
                	//pong
                	if (pongPlayer != PLAYER) {
	                	// A computer pong must pass the level-3 check, and on success the claimant
	                	// is looked up again with checkPong.
	                	if (pongPlayer != -1 && checkLevel3Pong(pongPlayer, discardTile)) {
	                		pongPlayer = checkPong(World.playerTurn, discardTile);
	                	} else {
	                		pongPlayer = -1;
	                	}
                	}
                	//chow
                	if (chowPlayer != PLAYER) {
	                	// The chow test is made for the seat on turn, the only seat checkChow
	                	// examines.
	                	if (checkLevel3Chow(World.playerTurn, discardTile)) {
	                		chowPlayer = checkChow(World.playerTurn, discardTile);
	                	} else {
	                		chowPlayer = -1;
	                	}
					}
                	
                } 
                // A pending win removes pong and chow offers from every seat but the winner; the
                // third test uses & so both comparisons are always evaluated.
                if (World.winningPlayer != -1) {
                	//winning takes precedence over everything	
					if (pongPlayer != World.winningPlayer){
						pongPlayer = -1;
						isPong = false;
					}
					if (chowPlayer != World.winningPlayer){
						chowPlayer = -1;
						isChow = false;
					}
					if ((chowPlayer != World.winningPlayer) & (chowPlayer != pongPlayer)){
						chowPlayer = -1;
						isChow = false;
					}
                }
                World.setupSeatsSinglePlayer();
                // A resumed tournament goes back through the tournament screen; a regular game
                // goes straight to Playing.
                if (World.tournamentMode) {
                	Settings.level= World.firebaseMinimumLevel;
                	Settings.tiles= World.firebaseTileset;
                	Settings.specialHandsEnabled= World.firebaseSpecialHandsEnabled;
                	Settings.flowersEnabled= World.firebaseFlowersEnabled;
                	Settings.tiles= World.firebaseTileset;
                	state = GameState.Tournament;
                } else {
                	state = GameState.Playing;
                }
            }
        }
    }

    // ---- multiplayer state ----------------------------------------------
    private MpSnapshot mpSnapshot;
    private MpIntent mpIntent;
    private int mpIntentResends;
    private MahjongAction mpPendingIntent;
    private boolean mpMirrorStarted = false;
    private float mpSnapshotAge = 0f;
    private boolean wasHost = false;
    private boolean wasMultiplayer = false;

    // Base turn clock, chosen by level.
    private static long mpTurnTimeoutNs() {
        // Base wait for a multiplayer decision by level: 60 s at level 0, 10 s at levels 6 and 8,
        // and 30 s otherwise.
        switch (Settings.level) {
            case 0:  return 60_000_000_000L;
            case 6:
            case 8:  return 10_000_000_000L;
            default: return 30_000_000_000L;
        }
    }
    // Damped per-seat timeout: each strike halves the window, floored at MIN.
    private static final long MP_MIN_TIMEOUT_NS = 5_000_000_000L;
    private static final long MP_MIN_VIEW_NS = 5_000_000_000L;
    private static final long MP_WIN_HOLD_NS = 20_000_000_000L;
    /**
     * Halves the base wait once per strike, never below 5 s: at a 30 s base, two strikes give 30
     * >> 2 = 7.5 s and three give 3.75 s, which the floor raises to 5 s. A seat outside 0..3 uses
     * the base wait.
     */
    private long mpSeatTimeoutNs(int pos) {
        int s = (pos >= 0 && pos < 4) ? mpStrikes[pos] : 0;
        return Math.max(MP_MIN_TIMEOUT_NS, mpTurnTimeoutNs() >> s);
    }
    /**
     * Adds a strike for a seat whose timer ran out, capped at MP_MAX_STRIKES.
     */
    private void mpStrike(int pos) {
        if (pos >= 0 && pos < 4) {
            // Clearing mpWaitSeat below stops mpWaitRemainingNs from treating the next key change
            // as an in-time answer by the seat just struck, which would remove the strike at once.
            if (mpStrikes[pos] < MP_MAX_STRIKES) mpStrikes[pos]++;
            mpWaitSeat = -1; // force re-seed of the wait-seat clock
            Log.d("MP", "timeout strike seat=" + pos + " strikes=" + mpStrikes[pos]
                    + " next=" + (mpSeatTimeoutNs(pos) / 1_000_000_000L) + "s");
        }
    }
    /**
     * Five strikes shift a 30 s base down to 0.94 s, so the 5 s floor is reached before the cap.
     */
    private static final int MP_MAX_STRIKES   = 5;
    /**
     * Guest re-sends of one pending intent allowed before it is dropped.
     */
    private static final int MP_MAX_INTENT_RESENDS = 8;
    /**
     * A guest that has seen hostLeft leaves once no new snapshot has arrived for 35 s; after 15 s
     * without any applied snapshot the watchdog reconnects instead.
     */
    private static final float MP_HOST_LEFT_STALL_SECS = 35f;
    private static final float MP_SNAPSHOT_STALL_SECS = 15f;

    /**
     * Signature of the last snapshot written; mpHostMaybeSnapshot skips the write when nothing in
     * it changed.
     */
    private String  mpLastSnapSig  = "";
    /**
     * Claim window (wall index, discarder and tile) the host has already settled, so the same
     * offer isn't raised again.
     */
    private String  mpHostClaimResolvedKey = "";

    /**
     * Seconds since a snapshot was last applied on a guest; each applied snapshot resets it.
     */
    private float mpWatchdogTimer = 0f;
    /**
     * Remembers a continue tap made during the first 5 s of an end screen; mpContinueLatchKey ties
     * it to the screen it was made on.
     */
    private boolean mpContinueLatched = false;
    private String mpContinueLatchKey = "";

    // Timeout strikes per seat.
    private final int[] mpStrikes = new int[4];

    // The seat we are waiting on and when the wait started.
    private long    mpWaitStartNanos = 0L;
    private String  mpWaitKey = "";
    private int     mpWaitSeat = -1;
    /**
     * Turn for which the 2 s bot delay started and when it started.
     */
    private long    mpBotMoveNanos = 0L;
    private int     mpBotMoveTurn = -1;

    /**
     * Turn whose local win was last added to MpStats, so repeated calls for the same turn don't
     * count it twice.
     */
    private int     mpLastRecordedWinTurn = -1;
    /**
     * Guest has sent its discard for this turn; further discards are blocked until playerTurn
     * moves away.
     */
    private boolean mpSubmittedThisTurn   = false;
    /**
     * First tap on the spectator Kill button arms it; the second tap kills the table.
     */
    private boolean specKillArmed = false;
    /**
     * Pile index last seen by mpDetectDiscardAnimation; reset when the index falls back at the
     * start of a hand.
     */
    private int     mpLastDiscardIdx = -1;
    /**
     * Newest pile index mpAnimateLocalDiscard has handled.
     */
    private int     mpLastAnimatedPileIdx = -1;
    /**
     * Pile index of a remote discard still sliding in; DisplayDiscards leaves it undrawn there
     * until updateMpMirror clears it after the motion ends.
     */
    private int     mpAnimatingDiscardIdx = -1;
    /**
     * Claims the snapshot offers this guest for the current turn; the claim buttons and their hit
     * tests read them.
     */
    private boolean mpCanPong             = false;
    private boolean mpCanKong             = false;
    private boolean mpCanChow             = false;
    private boolean mpCanWin              = false;
    /**
     * True while the guest's chow picker is open.
     */
    private boolean mpChowSelecting       = false;

    /**
     * Turn in which the guest last answered a claim; -2 so no turn matches before the first
     * answer.
     */
    private int mpClaimRespondedTurn = -2;
    // -1 sentinel, since 0 is a legal seat
    private int   mpKongPassedTurn = -1;

    /**
     * Counts end-of-game chances so mpAdDueThisGame answers yes on every second one.
     */
    private int mpAdGameCount = 0;
    /**
     * Mirror state on the previous applied snapshot, used to spot the move from an end screen back
     * to play.
     */
    private GameState mpAdPrevMirrorState = null;
    /**
     * Turn on which player names were last logged; -99 so the first call always logs.
     */
    private int mpNamesLogTurn = -99;

    // ---- multiplayer: spectator control strip ---------------------------
    private static final int SPEC_Y   = 556, SPEC_H = 32;
    private static final int SPEC_SEAT_X = 470, SPEC_SEAT_W = 150;
    private static final int SPEC_KILL_X = 630, SPEC_KILL_W = 90;
    private static final int SPEC_EXIT_X = 730, SPEC_EXIT_W = 90;


    /**
     * Clears every strike of a seat that decided in time, restoring its full wait; seats out of
     * range or without strikes are left alone.
     */
    private void mpUnstrike(int seat) {
        if (seat < 0 || seat >= 4 || mpStrikes[seat] <= 0) return;
        mpStrikes[seat] = 0;
        Log.d("MP", "timeout cleared seat=" + seat + " (in-time decision) next="
                + (mpSeatTimeoutNs(seat) / 1_000_000_000L) + "s");
    }

    // Restarts the wait clock whenever the awaited decision changes
    private long mpWaitRemainingNs(String key, int seat) {
        // Returns the remaining wait in nanoseconds for the decision named by key, negative once
        // it has run out. A new key means the previous seat answered, so its strikes are cleared
        // and the clock restarts; with a 30 s wait and 12 s gone it returns 18e9.
        if (!key.equals(mpWaitKey)) {
            mpUnstrike(mpWaitSeat);
            mpWaitKey = key;
            mpWaitSeat = seat;
            mpWaitStartNanos = System.nanoTime();
        }
        return mpSeatTimeoutNs(seat) - (System.nanoTime() - mpWaitStartNanos);
    }

    /**
     * Per-frame entry: handles multiplayer role changes and host loss, the coach panel, then
     * either the guest mirror or the host and single-player state handlers, and finally advances
     * animations and pop-ups.
     */
    @Override
    public void update(float deltaTime) {
        boolean multiplayer = World.isMultiplayer();
        // Entering multiplayer starts every seat without strikes.
        if (multiplayer && !wasMultiplayer) {
            Arrays.fill(mpStrikes, 0);
            mpWaitSeat = -1;
        }
        wasMultiplayer = multiplayer;

        // Promotion to host is found by comparing the current role with the one seen on the
        // previous frame.
        if (World.isMultiplayer() && MpSession.isHost() && !wasHost) {
            becomeHost();
        }
        wasHost = World.isMultiplayer() && MpSession.isHost();

        // A guest whose host has left waits until snapshots have been silent for 35 s, then leaves
        // the match and closes the activity on the UI thread.
        if (World.isMultiplayer() && World.hostLeft && !MpSession.isHost() && mpSnapshotAge >= MP_HOST_LEFT_STALL_SECS) {
            World.hostLeft = false;
            World.multiplayer = false;
            game.showToast("Host left the game — returning to the menu");
            MpMatch.leave();
            Activity act = (Activity) AndroidGame.appContext;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.finish();
                }
            });
            return;
        }

        // Touch events are read once per frame and passed to the handlers; key events are read
        // only to drain them.
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        game.getInput().getKeyEvents();

        // The first touch-up dismisses the coach panel, opening the course link if it was tapped
        if (coachLines != null) {
            for (Input.TouchEvent e : touchEvents) {
                // Only touch-ups close the panel; downs and drags pass straight through.
                if (e.type != Input.TouchEvent.TOUCH_UP) continue;
                // The link row sits just below the panel's text, at its height plus 22.
                if (coachHasLink && inBounds(e, 30, coachPanelHeight() + 22, 900, 38)) {
                    Analytics.event("coach_course_click", "source", "game",
                            "level", Integer.toString(Settings.level));
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.tilegames.example/slides/how-to-play-hong-kong-style-mahjong-1"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AndroidGame.appContext.startActivity(intent);
                    } catch (Exception ex) {
                        Log.e("Coach", "course link failed", ex);
                    }
                }
                // The first touch-up closes the panel, and the same event still reaches the state
                // handlers below.
                coachLines = null;
                GameScreen.needsRefresh = true;
                break;
            }
        }

        //Set Player as default for local hands.
        World.setPlayerState(PLAYER);

        // Guests never run the state handlers: they only apply snapshots and submit intents.
        if (World.isMultiplayer() && !MpSession.isHost()) {
            updateMpMirror(deltaTime, touchEvents);
        } else {
            //Call the current state of the game (they set their function as current state)
            if (state == GameState.Tournament) {
                updateTournament(deltaTime, touchEvents);
            }
            if (state == GameState.Ready) {
                updateReady(deltaTime, touchEvents);
            }
            if (state == GameState.Init) {
                updateInit(touchEvents);
            }
            if (state == GameState.Start) {
                updateStart(touchEvents);
            }
            if (state == GameState.Playing) {
                updatePlay(touchEvents);
            }
            if (state == GameState.Turn) {
                updateTurn(touchEvents);
            }
            if (state == GameState.Chow) {
                updateChow(touchEvents);
            }
            if (state == GameState.SelectChow) {
                updateSelectChow(touchEvents);
            }
            if (state == GameState.Pong) {
                updatePong(touchEvents);
            }
            if (state == GameState.GameWin) {
                updateGameWin(touchEvents);
            }
            if (state == GameState.Win) {
                updateWin(touchEvents);
            }
            if (state == GameState.SecWu) {
                updateSecWu(touchEvents);
            }
            if (state == GameState.SecJarWu) {
                updateSecJarWu(touchEvents);
            }
            if (state == GameState.EndRound) {
                updateEndRound(touchEvents);
            }
            if (state == GameState.DrawnGame) {
                updateDrawnGame(touchEvents);
            }
            if (state == GameState.GameOver) {
                updateGameOver(touchEvents);
            }
            // The host publishes after every handler has run, so a snapshot carries the frame's
            // final state.
            if (World.isMultiplayer() && MpSession.isHost()) {
                mpHostMaybeSnapshot();
            }
        }

        for (Tile t : movingTile) {
            t.update(deltaTime);
        }

        for (PopUp p : popUp) {
            p.update(deltaTime);
        }
        // Remove the first pop-up whose animation is over
        for (PopUp p : popUp) {
            if (p.getState() == 1) {
                // Stopping after one removal keeps the for-each loop from continuing over a list
                // it has just changed.
                popUp.remove(p);
                break;
            }
        }

    }

    // Takes over as host: re-indexes the seats so the local player is seat 0 and resumes the host's state
    private void becomeHost() {
        // The host code assumes the local seat is 0, so a device promoted from another seat
        // rotates World and the match records first; the snapshot listener is dropped because a
        // host writes snapshots instead of reading them.
        int oldSeat = MpSession.localSeat;
        Log.d("MP", "MIGRATION: promoted at seat " + oldSeat + " -> re-index to seat 0");
        if (oldSeat != 0) {
            World.rotateSeats(oldSeat);
            MpSession.localSeat = 0;
            MpMatch.rewriteSeatsRotated(oldSeat, MpSession.localUid);
        }
        if (mpSnapshot != null) mpSnapshot.detach();
        mpIntent = new MpIntent();
        for (int seat = 1; seat < 4; seat++) {
            mpIntent.listenForSeat(seat);
        }
        // The published ordinal is used when it is in range and above 0, the Tournament ordinal;
        // otherwise play resumes in Playing.
        GameState[] all = GameState.values();
        if (World.hostState > 0 && World.hostState < all.length
                && all[World.hostState] != GameState.Tournament) {
            state = all[World.hostState];
        } else {
            state = GameState.Playing;
        }
        // Claim flags and wait keys from the mirror mean nothing to the host loop, so they are
        // cleared, and mpLastSnapSig is emptied so the first host frame publishes a snapshot.
        pongPlayer = -1;
        chowPlayer = -1;
        isPong = false;
        isChow = false;
        isKong = false;
        isWin = false;
        oneTime = false;
        mpWaitKey = "";
        mpWaitSeat = -1;
        mpLastSnapSig = "";
        needsRefresh = true;
    }

    /**
     * Guest frame: keeps the intent and snapshot connection alive, applies the newest snapshot to
     * World, maps the host's state onto a local one, and routes touches to the spectator strip,
     * the chow picker, the claim buttons or the discard gesture.
     */
    private void updateMpMirror(float deltaTime, List<Input.TouchEvent> touchEvents) {
        // Until the first snapshot arrives present() shows the connecting panel, which needs
        // repeated repaints.
        if (!mpMirrorStarted) needsRefresh = true;
        if (mpSnapshot == null) return;

        maybeResendMirrorIntent();

        mpSnapshotAge += deltaTime;
        mpWatchdogTimer += deltaTime;
        // After 15 s without an applied snapshot the guest cycles its connection and seat
        // registration, then waits another 15 s before trying again.
        if (mpWatchdogTimer > MP_SNAPSHOT_STALL_SECS) {
            mpWatchdogTimer = 0f;
            Log.w("MP", "mirror watchdog: nothing heard for 15s - cycling connection, rebuilding listener, reasserting seat");
            MpMatch.unlatchSelfHeal();
            mpSnapshot.reattach();
            MpMatch.reassertSeat();
        }

        if (Settings.helpEnabled) {
            for (int i = 0; i < touchEvents.size(); i++) {
                Input.TouchEvent event = touchEvents.get(i);
                // Help is reachable on a guest too; it saves an issue report and switches screens.
                if (event.type == Input.TouchEvent.TOUCH_UP && inBounds(event, 800, 20, 60, 60)) {
                    IssueReport.capture();
                    game.setScreen(new HelpScreen(game));
                    return;
                }
            }
        }

        // applyPendingToWorld returns true when a snapshot was written into World; only one with
        // new content resets the stall age and the host-left flag.
        if (mpSnapshot.applyPendingToWorld()) {
            mpMirrorStarted = true;
            mpWatchdogTimer = 0f;
            if (mpSnapshot.lastApplyWasNew) { mpSnapshotAge = 0f; World.hostLeft = false; }
            // The guest copies the host's winTable so its win screens show the same amounts.
            for (int i = 0; i < 4; i++) winTable[i] = World.winTable[i];
            // Win screens follow the host's state, except Win, which the host shows for its own
            // local winner and is shown here as Playing; outside win screens the guest shows
            // Playing.
            if (mpHostInWinScreen()) {
                GameState[] all = GameState.values();
                GameState hs = (World.hostState >= 0 && World.hostState < all.length)
                        ? all[World.hostState] : GameState.GameWin;
                state = (hs == GameState.Win) ? GameState.Playing : hs;
            } else {
                state = GameState.Playing;
            }
            needsRefresh = true;
            // These checks only run on frames where a snapshot was applied.
            mpMaybeShowEndGameAd();
            mpDetectClaim();
            if (state == GameState.Playing || state == GameState.Turn) {
                mpDetectDiscardAnimation();
            }
            // A local win is added to the earnings stats once per turn, however many snapshots
            // repeat it.
            if (mpHostInWinScreen() && World.winningPlayer == MpSession.localSeat
                    && World.turn != mpLastRecordedWinTurn) {
                mpLastRecordedWinTurn = World.turn;
                MpStats.addEarnings(World.winningAmount);
            }
        }

        // The picker closes when a newer snapshot has withdrawn the chow offer.
        if (mpChowSelecting && !mpCanChow) mpChowSelecting = false;

        // Spectators never discard or claim, so the selection state is reset every frame.
        if (MpSession.spectator) {
            handleSpectatorTouchEvents(touchEvents);
            mpSubmittedThisTurn = false;
            mpChowSelecting = false;
            toggleTile = -1;
            selectedTile = 13;
            needsRefresh = true;
        } else if (mpChowSelecting) {
            handleMirrorChowSelectEvents(touchEvents);
        } else if (mpCanPong || mpCanKong || mpCanChow || mpCanWin) {
            handleMirrorClaimEvents(touchEvents);
        } else {
            int myTurn = MpSession.localSeat;
            // Off-turn frames reset the submission flag so the next turn allows a discard.
            if (World.playerTurn != myTurn) {
                mpSubmittedThisTurn = false;
                toggleTile = -1;
                selectedTile = 13;
            } else if (mpMirrorStarted && !mpSubmittedThisTurn && mpMirrorPlayLive()) {
                handleMirrorTouchEvents(touchEvents);
            } else {
                toggleTile = -1;
                selectedTile = 13;
            }
        }

        // Keep redrawing while a tile is still moving
        for (Tile m : movingTile) {
            // While a tile is still moving, repaint and return before the reset below so the
            // animating pile entry stays hidden.
            if (m.getState() == 10 || m.getState() == 9) { needsRefresh = true; return; }
        }
        // Once nothing moves, the hidden pile entry is released and drawn on the next repaint.
        if (mpAnimatingDiscardIdx != -1) { mpAnimatingDiscardIdx = -1; needsRefresh = true; }
    }

    /**
     * Guest version of the local discard gesture: touch-down picks a slot, dragging moves it, and
     * release either lifts it as the toggle, discards the toggled tile, or discards a tile dragged
     * off the hand; discards go out as intents through submitMirrorDiscard.
     */
    private void handleMirrorTouchEvents(List<Input.TouchEvent> touchEvents) {
        int local = MpSession.localSeat;
        for (int i = 0; i < touchEvents.size(); i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type == Input.TouchEvent.TOUCH_DOWN) {
                // The hit area starts after the declared tiles; the slot comes from x, so with
                // pwidth 60 a touch at x 290 gives (290 − 50) / 60 = 4, clamped to 0..13.
                if (inBounds(event, (World.declaredIndex[local] * pwidth) + 50, 550,
                        pwidth * 14, height + 50)) {
                    selectedTile = (event.x - 50) / pwidth;
                    if (selectedTile > 13) selectedTile = 13;
                    if (selectedTile < 0) selectedTile = 0;
                    touched = true;
                    needsRefresh = true;
                } else {
                    touched = false;
                }

                // Each touch-down starts undragged so a plain tap cannot discard.
                if (selectedTile < 14 && selectedTile >= 0) {
                    World.Hand[local][selectedTile].dragged = false;
                }
            } else if (event.type == Input.TouchEvent.TOUCH_DRAGGED) {
                // Only undeclared slots can be dragged.
                if (touched && selectedTile >= World.declaredIndex[local] && selectedTile < 14) {
                    World.Hand[local][selectedTile].posX = event.x;
                    World.Hand[local][selectedTile].posY = event.y + 70;
                    World.Hand[local][selectedTile].dragged = true;
                    needsRefresh = true;
                }
            } else if (event.type == Input.TouchEvent.TOUCH_UP) {
                needsRefresh = true;
                if (selectedTile < 14) {
                    // dragged is a Boolean that may still be null on a slot never touched.
                    if (World.Hand[local][selectedTile].dragged == null)
                        World.Hand[local][selectedTile].dragged = false;
                    if (World.Hand[local][selectedTile].dragged) {
                        World.Hand[local][selectedTile].dragged = false;
                        // Released inside the hand rows: the first release lifts the slot and
                        // records it as toggleTile, and a second release on the same slot discards
                        // it.
                        if (inBounds(event, 50, 500, pwidth * 14, height + 220)) {
                            if (selectedTile == toggleTile) {
                                submitMirrorDiscard(selectedTile);
                                toggleTile = -1;
                                return;
                            } else {
                                World.Hand[local][selectedTile].posX =
                                        (selectedTile * pwidth) + 85;
                                World.Hand[local][selectedTile].posY = 700;
                                toggleTile = selectedTile;
                                touched = false;
                            }
                        } else if (touched) {
                            toggleTile = -1;
                            submitMirrorDiscard(selectedTile);
                        }
                    }
                }
                // The slot returns to its resting place in the hand row.
                if (selectedTile >= 0 && selectedTile < 14) {
                    World.Hand[local][selectedTile].posX =
                            (selectedTile * pwidth) + 85;
                    World.Hand[local][selectedTile].posY = 700;
                }
            }
        }
    }

    /**
     * Offers claims only when the latest snapshot names this seat as claimant and this guest has
     * not answered in the current turn; spectators never get offers.
     */
    private void mpDetectClaim() {
        if (MpSession.spectator) {
            mpCanWin = mpCanChow = mpCanKong = mpCanPong = false;
            return;
        }
        // fresh turns false once this guest answered in the current turn.
        boolean fresh = (World.claimSeat == MpSession.localSeat)
                && mpClaimRespondedTurn != World.turn;
        mpCanPong = fresh && World.claimPong;
        mpCanKong = fresh && World.claimKong;
        mpCanChow = fresh && World.claimChow;
        mpCanWin  = fresh && World.claimWin;
    }

    /**
     * Pre-increments, so the first call returns false, the second true, and so on.
     */
    private boolean mpAdDueThisGame() {
        return (++mpAdGameCount % 2) == 0;
    }

    /**
     * Shows an interstitial when the mirrored state goes from an end screen back to play, on every
     * second such change and only when an ad is loaded.
     */
    private void mpMaybeShowEndGameAd() {
        boolean prevEnd = (mpAdPrevMirrorState == GameState.SecWu
                || mpAdPrevMirrorState == GameState.GameWin
                || mpAdPrevMirrorState == GameState.EndRound
                || mpAdPrevMirrorState == GameState.SecJarWu
                || mpAdPrevMirrorState == GameState.DrawnGame);
        boolean nowPlaying = (state == GameState.Playing
                || state == GameState.Turn
                || state == GameState.Ready);
        if (prevEnd && nowPlaying && mpAdDueThisGame()
                && AndroidGame.interstitialAd != null) {
            showInterstitial();
        }
        mpAdPrevMirrorState = state;
    }

    /**
     * True when the host's published state is any win, end-round, drawn or game-over screen; an
     * out-of-range ordinal counts as not.
     */
    private boolean mpHostInWinScreen() {
        GameState[] all = GameState.values();
        if (World.hostState < 0 || World.hostState >= all.length) return false;
        GameState hs = all[World.hostState];
        return hs == GameState.GameWin || hs == GameState.Win || hs == GameState.SecWu
                || hs == GameState.SecJarWu || hs == GameState.EndRound
                || hs == GameState.EndRoundWait || hs == GameState.DrawnGame
                || hs == GameState.GameOver;
    }

    /**
     * A guest may discard only while the host is in normal play and the live wall still has tiles.
     */
    private boolean mpMirrorPlayLive() {
        return !mpHostInWinScreen()
                && (state == GameState.Playing || state == GameState.Turn)
                && World.CurrentTile < World.totalTiles - World.kongCount;
    }

    /**
     * Finds the newest non-empty pile entry by scanning down from 139 and animates it from the
     * local hand when this seat discarded it; an index no higher than last time only resets the
     * tracker.
     */
    private void mpAnimateLocalDiscard() {
        int newest = -1;
        for (int i = 139; i >= 1; i--) {
            if (World.DiscardPile[i] != -1) { newest = i; break; }
        }
        if (newest <= mpLastAnimatedPileIdx) { mpLastAnimatedPileIdx = newest; return; }
        if (World.discardPlayer == MpSession.localSeat && World.DiscardPile[newest] < 34) {
            // The tile lands in pile cell newest − 1, 18 cells per row: newest 20 gives cell 19,
            // column 1, row 1.
            int i = newest - 1, x = i % 18, y = Math.abs(i / 18);
            movingTile.add(new Tile(Assets.tileImage[World.DiscardPile[newest]],
                    400, 600, (x * width) + 125, (y * height) + 175, 55, 60, 0, 0, false));
        }
        mpLastAnimatedPileIdx = newest;
    }

    /**
     * Claim buttons on a guest: win, kong, pong, then chow, each only when offered, while pass is
     * always available; the first hit ends the loop.
     */
    private void handleMirrorClaimEvents(List<Input.TouchEvent> touchEvents) {
        for (int i = 0; i < touchEvents.size(); i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type != Input.TouchEvent.TOUCH_UP) continue;
            if (mpCanWin && inBounds(event, 450, 500, 100, 60)) {
                submitMirrorClaim("WIN"); return;
            }
            if (mpCanKong && inBounds(event, 350, 500, 100, 60)) {
                submitMirrorClaim("KONG"); return;
            }
            if (mpCanPong && inBounds(event, 250, 500, 100, 60)) {
                submitMirrorClaim("PONG"); return;
            }
            if (mpCanChow && inBounds(event, 150, 500, 100, 70)) {
                beginMirrorChowSelect(); return;
            }
            if (inBounds(event, 80, 500, 100, 60)) {
                submitMirrorClaim("PASS"); return;
            }
        }
    }

    /**
     * Newest discard from the pile index, or -1 when the index falls outside the 140-entry pile.
     */
    private int mpCurrentDiscardTile() {
        int idx = World.turn - World.chowCount - World.pongCount;
        return (idx >= 0 && idx < 140) ? World.DiscardPile[idx] : -1;
    }

    /**
     * Opens the guest's chow picker, or sends the chow at once when at most one option exists.
     */
    private void beginMirrorChowSelect() {
        chowTile = mpCurrentDiscardTile();
        // checkChow returns early while chowRejected is set, so it is cleared first; only the
        // chows table that checkChow fills is wanted here, not its return value or isChow.
        chowRejected = false;
        checkChow(MpSession.localSeat, chowTile);
        isChow = false;
        int num = 0;
        if (chows[0][0] != -1) num++;
        if (chows[1][0] != -1) num++;
        if (chows[2][0] != -1) num++;
        Log.d("MP", "mirror chow select: dtile=" + chowTile + " playerTurn=" + World.playerTurn
                + " localSeat=" + MpSession.localSeat + " numChows=" + num
                + " R=" + chows[0][0] + " M=" + chows[1][0] + " L=" + chows[2][0]);
        // With one option, chowSeq -1 lets the host choose, and the host falls back to the first
        // option.
        if (num <= 1) {
            submitMirrorClaim("CHOW");
            return;
        }
        // The picker starts on the first option that exists.
        if (chows[0][0] != -1) chowSelected = 0;
        else if (chows[1][0] != -1) chowSelected = 1;
        else chowSelected = 2;
        mpChowSelecting = true;
        needsRefresh = true;
    }

    /**
     * Picker input: confirm sends the chosen option, back closes the picker (the claim buttons
     * reappear while the offer stands), and taps on the option boxes change chowSelected.
     */
    private void handleMirrorChowSelectEvents(List<Input.TouchEvent> touchEvents) {
        int graphicsWidth = game.getGraphics().getWidth();
        int middle = graphicsWidth / 2;
        int left = middle - 300;

        for (int i = 0; i < touchEvents.size(); i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type != Input.TouchEvent.TOUCH_UP) continue;
            // Confirm and back sit at the same places as the single-player picker's buttons.
            if (inBounds(event, 380, 500, 100, 70)) {
                mpChowSelecting = false;
                submitMirrorClaim("CHOW", chowSelected);
                return;
            }
            if (inBounds(event, 280, 500, 100, 60)) {
                mpChowSelecting = false;
                needsRefresh = true;
                return;
            }
            // Option boxes start at the screen centre − 300, − 180 and − 4, each 150 wide, and
            // only existing options can be picked.
            if (inBounds(event, left, 406, 150, 80) && chows[0][1] != -1) chowSelected = 0;
            if (inBounds(event, middle - 180, 406, 150, 80) && chows[1][1] != -1) chowSelected = 1;
            if (inBounds(event, middle - 4, 406, 150, 80) && chows[2][1] != -1) chowSelected = 2;
            needsRefresh = true;
        }
    }

    private void submitMirrorClaim(String claim) {
        submitMirrorClaim(claim, -1);
    }

    /**
     * Sends a claim intent stamped with the current turn so the host can match it to its claim
     * window, then hides every claim button and records the turn so mpDetectClaim doesn't offer
     * them again.
     */
    private void submitMirrorClaim(String claim, int chowSeq) {
        int tile = mpCurrentDiscardTile();
        MahjongAction claimAction;
        if ("PONG".equals(claim)) claimAction = MahjongAction.pong(MpSession.localSeat, tile);
        else if ("KONG".equals(claim)) claimAction = MahjongAction.kong(MpSession.localSeat, tile);
        else if ("CHOW".equals(claim)) {
            // The chosen row travels as chowChoice; the host falls back to the first option when
            // it is out of range.
            claimAction = MahjongAction.chow(MpSession.localSeat, tile, -1, -1);
            claimAction.chowChoice = chowSeq;
        }
        else if ("WIN".equals(claim)) claimAction = MahjongAction.win(MpSession.localSeat, tile, false);
        else claimAction = MahjongAction.pass(MpSession.localSeat);
        claimAction.turn = World.turn;
        MpIntent.submit(claimAction);
        mpClaimRespondedTurn = World.turn;
        mpCanPong = mpCanKong = mpCanWin = mpCanChow = false;
        mpChowSelecting = false;
        if (Settings.soundEnabled) Assets.deal.play(1);
        Log.d("MP", "mirror submitted claim " + claim + " tile=" + tile + " turn=" + World.turn);
        gameLog.add("CLAIM: P" + MpSession.localSeat + " " + claim + " (me)");
        needsRefresh = true;
    }

    /**
     * Re-sends the pending discard when World.turn has moved while it is still this seat's turn,
     * restamped with the new turn, up to eight times; once the turn passes to another seat the
     * intent is dropped.
     */
    private void maybeResendMirrorIntent() {
        if (mpPendingIntent == null) return;
        if (World.playerTurn != MpSession.localSeat) {
            mpPendingIntent = null;
            mpIntentResends = 0;
            return;
        }
        if (mpPendingIntent.turn != World.turn) {
            if (++mpIntentResends > MP_MAX_INTENT_RESENDS) {
                Log.w("MP", "mirror: giving up on intent after 8 re-sends");
                mpPendingIntent = null;
                return;
            }
            mpPendingIntent.turn = World.turn;
            MpIntent.submit(mpPendingIntent);
            Log.d("MP", "mirror: re-sent " + mpPendingIntent.type
                + " turn=" + World.turn + " (try " + mpIntentResends + ")");
        }
    }

    /**
     * Sends the guest's discard and updates the local hand at once, so the hand looks right before
     * the host's snapshot arrives.
     */
    private void submitMirrorDiscard(int handIdx) {
        if (mpSubmittedThisTurn) return;
        if (handIdx < 0) return;
        // Slots past 12 mean the drawn tile held at Wall[CurrentTile].
        int slot = handIdx > 13 ? 13 : handIdx;
        int tile = slot <= 12
            ? World.Hand[MpSession.localSeat][slot].Tile
            : World.Wall[World.CurrentTile];
        MahjongAction action = MahjongAction.discard(MpSession.localSeat, tile);
        action.turn = World.turn;
        MpIntent.submit(action);
        // Kept for maybeResendMirrorIntent until the turn passes.
        mpPendingIntent = action;
        mpIntentResends = 0;
        gameLog.add("DISCARD: P" + MpSession.localSeat + " " +
            World.getShortTileString(tile) + " (me)");
        mpSubmittedThisTurn = true;
        // The animation starts under the hand slot at y 600.
        int startX = pwidth * slot + 50;
        int startY = 600;
        mpAnimateDiscard(tile, startX, startY);
        // The emptied hand slot takes the next wall tile.
        if (slot <= 12
            && World.CurrentTile < World.totalTiles - World.kongCount)
            World.Hand[MpSession.localSeat][slot].Tile =
                World.Wall[World.CurrentTile];
        // The hand changed, so clear the selection and any pending toggle.
        selectedTile = 13;
        toggleTile = -1;
        if (Settings.soundEnabled) Assets.deal.play(1.0f);
        Log.d("MP", "mirror submitted discard tile=" + tile + " turn=" + World.turn);
        needsRefresh = true;
    }

    /**
     * Animates a tile to the pile cell at turn − chowCount − pongCount, 18 cells per row and
     * without delay: index 40 lands at column 4, row 2.
     */
    private void mpAnimateDiscard(int tile, int startX, int startY) {
        int turnRef = World.turn - World.chowCount - World.pongCount;
        int pileCol = turnRef % 18;
        int pileRow = Math.abs(turnRef / 18);
        movingTile.add(new Tile(Assets.tileImage[tile], startX, startY,
            pileCol * width + 125, pileRow * height + 175, 55, 60, 0, 0.0f, false));
    }

    /**
     * Animates a remote seat's discard once each time the pile index advances; local discards were
     * already animated when they were submitted.
     */
    private void mpDetectDiscardAnimation() {
        int pileIdx = World.turn - World.chowCount - World.pongCount;
        // An index back at 0 or 1 after being above 2 means a new hand started, so tracking starts
        // over.
        if (pileIdx <= 1 && mpLastDiscardIdx > 2) mpLastDiscardIdx = -1;
        if (pileIdx > mpLastDiscardIdx && pileIdx >= 0 && pileIdx < 140
            && World.DiscardPile[pileIdx] != -1) {
            if (World.discardPlayer != MpSession.localSeat) {
                mpAnimateDiscardFromSeat(World.discardPlayer,
                    World.DiscardPile[pileIdx], pileIdx);
            }
            mpLastDiscardIdx = pileIdx;
        }
    }

    private void mpAnimateDiscardFromSeat(int seat, int tile, int pileIdx) {
        int startX, startY;
        // The slide starts at the edge where that seat is drawn for this viewer.
        switch (slotForSeat(seat)) {
            case 1:  startX = 820;        startY = width + 20; break;
            case 2:  startX = width;      startY = 30;  break;
            case 3:  startX = 65;         startY = width * 11 + 100; break;
            default: startX = 400;        startY = 600; break;
        }
        // The landing cell is the one before the given pile index.
        int turnRef = pileIdx - 1;
        int pileCol = turnRef % 18;
        int pileRow = Math.abs(turnRef / 18);
        movingTile.add(new Tile(Assets.tileImage[tile], startX, startY,
            pileCol * width + 125, pileRow * height + 175, 55, 60, 0, 0.1f, false));
        // Remember which pile entry is animating.
        mpAnimatingDiscardIdx = pileIdx;
    }

    /**
     * Host applies a remote human's discard the way discardTile does for a computer: flowers at
     * the wall position go to the seat's flower row first, then the named tile leaves the hand and
     * its slot takes the drawn tile, or else the drawn tile itself is discarded.
     */
    private void applyRemoteDiscard(int discardPlayer, int tile) {
        // Nothing is applied once the live wall is used up.
        if (World.CurrentTile >= World.totalTiles - World.kongCount) return;

        while (World.Wall[World.CurrentTile] >= 34) {
            int slot = 0;
            // Walks to the first empty flower slot, assuming filled slots come first.
            for (int s = 0; s < 8; s++) if (World.flowers[discardPlayer][slot] != 0) slot++;
            World.flowers[discardPlayer][slot] = World.Wall[World.CurrentTile];
            World.CurrentTile++;
        }
        // The wall index is not advanced for the drawn tile; updateTurn does that after the pause,
        // as it does for local discards.
        int drawn = World.Wall[World.CurrentTile];

        // A discarded hand tile is replaced by the drawn tile; otherwise the
        // drawn tile itself goes to the pile.
        int turnIdx = World.turn - World.chowCount - World.pongCount;
        int handSlot = -1;
        // A tile equal to the drawn one is treated as the drawn tile, so the hand is left
        // unchanged.
        if (tile != drawn) {
            for (int s = 0; s < 13; s++)
                if (!World.Hand[discardPlayer][s].Declared
                    && World.Hand[discardPlayer][s].Tile == tile) { handSlot = s; break; }
        }
        if (handSlot != -1) {
            World.DiscardPile[turnIdx + 1] = World.Hand[discardPlayer][handSlot].Tile;
            World.discardSeat[turnIdx + 1] = discardPlayer;
            // The previous newest entry is marked considered so pong and chow are no longer
            // checked for it.
            World.DiscardConsidered[turnIdx] = true;
            World.Hand[discardPlayer][handSlot].Tile = drawn;
        } else {
            World.DiscardPile[turnIdx + 1] = drawn;
            World.discardSeat[turnIdx + 1] = discardPlayer;
            World.DiscardConsidered[turnIdx] = true;
        }
        World.discardPlayer = discardPlayer;
        displayDiscardTile[discardPlayer] = World.DiscardPile[turnIdx + 1];

        gameLog.add("DISCARD: P" + discardPlayer + " " +
            World.getShortTileString(World.DiscardPile[turnIdx + 1]) + " (remote)");
    }

    /** True for a human seat other than the local one. */
    private boolean isRemoteHumanSeat(int seat) {
        return seat >= 0 && seat < 4
            && World.Players[seat] == HUMAN && seat != MpSession.localSeat;
    }

    /** True if the seat's undeclared tiles hold three of the given tile
     *  and it is not already a declared kong. */
    private boolean mpCanKongDiscard(int seat, int tile) {
        // Ids of 35 and above and negative ids are refused; three concealed copies plus the
        // discard make four.
        if (tile >= 35 || tile < 0) return false;
        int count = 0;
        int[] tileCount = new int[42];
        for (int i = 0; i < 13; i++)
            if (!World.Hand[seat][i].isDeclared()) tileCount[World.Hand[seat][i].Tile]++;
        if (tileCount[tile] == 3 && !isDeclaredKong(seat, tile)) count++;
        return count == 1;
    }

    /** Find a remote human who can kong the given discard, or -1. */
    private int mpRemoteDiscardKongSeat(int tile) {
        // Seats are tried from 0 upward, skipping the discarder and any seat that is not a remote
        // human.
        for (int s = 0; s < 4; s++) {
            if (s == World.discardPlayer) continue;
            if (!isRemoteHumanSeat(s)) continue;
            if (mpCanKongDiscard(s, tile)) return s;
        }
        return -1;
    }

    /**
     * Publishes the host's World when any value in the signature changed; each new countdown
     * second changes timerSecs, so a running timer republishes once per second.
     */
    private void mpHostMaybeSnapshot() {
        if (mpSnapshot == null) return;
        World.hostState = state.ordinal();
        // winTable is copied into World so guests receive it.
        for (int i = 0; i < 4; i++) World.winTable[i] = winTable[i];
        String sig = World.turn + ":" + World.playerTurn + ":" + World.CurrentTile
            + ":" + World.chowCount + ":" + World.pongCount + ":" + World.kongCount
            + ":" + World.winningPlayer + ":" + state + ":" + World.claimSeat
            + ":" + World.claimPong + ":" + World.claimWin + ":" + World.claimKong
            + ":" + World.claimChow + ":" + World.timerSecs + ":"
            + World.winTable[0] + "," + World.winTable[1] + ","
            + World.winTable[2] + "," + World.winTable[3] + ":"
            + World.Bank[0] + "," + World.Bank[1] + ","
            + World.Bank[2] + "," + World.Bank[3];
        if (sig.equals(mpLastSnapSig)) return;
        mpLastSnapSig = sig;
        mpSnapshot.writeFromWorld();
    }

    /**
     * Host-only timer for end screens. It starts a wait keyed by the state, swallows taps on the
     * continue button during the first 5 s and remembers them, keeps win screens up for 20 s, and
     * when the time runs out (or a remembered tap falls due) appends a synthetic touch-up at the
     * button's centre for the caller's own loop to handle.
     */
    private void mpHostAutoContinue(List<Input.TouchEvent> touchEvents,
                                     int btnX, int btnY, int btnW, int btnH) {
        if (!World.isMultiplayer() || !MpSession.isHost()) return;
        // The key follows the state, so each end screen gets its own countdown and its own
        // remembered tap.
        String key = "cont:" + state;
        if (!key.equals(mpContinueLatchKey)) {
            mpContinueLatchKey = key;
            mpContinueLatched = false;
        }
        // Seat -1 means no seat is struck or cleared, and the wait is the level's base time, 30 s
        // at most levels.
        long remainingNs = mpWaitRemainingNs(key, -1);
        long elapsedNs = System.nanoTime() - mpWaitStartNanos;
        if (elapsedNs < MP_MIN_VIEW_NS) {
            // Walking backwards lets matching events be removed without skipping any.
            for (int i = touchEvents.size() - 1; i >= 0; i--) {
                Input.TouchEvent event = touchEvents.get(i);
                // type 1: touch up
                if (event.type == Input.TouchEvent.TOUCH_UP
                    && inBounds(event, btnX, btnY, btnW, btnH)) {
                    touchEvents.remove(i);
                    mpContinueLatched = true;
                    needsRefresh = true;
                }
            }
        }
        // Win screens stay up for at least 20 seconds.
        if (state == GameState.SecWu || state == GameState.SecJarWu)
            remainingNs = Math.max(remainingNs, MP_WIN_HOLD_NS - elapsedNs);
        // A remembered tap continues as soon as 5 s have passed, cutting the countdown short.
        boolean manuallyContinued = mpContinueLatched && elapsedNs >= MP_MIN_VIEW_NS;
        if (remainingNs > 0 && !manuallyContinued) {
            World.timerSeat = MpSession.localSeat;
            // Seconds shown round up: 4.2 s remaining displays 5.
            int secs = (int) (remainingNs / 1_000_000_000L) + 1;
            if (secs != World.timerSecs) needsRefresh = true;
            World.timerSecs = secs;
            return;
        }
        // Clearing the key makes the next end screen start its own clock.
        mpWaitKey = "";
        mpContinueLatched = false;
        World.timerSecs = 0;
        // Simulate a tap on the continue button.
        Input.TouchEvent event = new Input.TouchEvent();
        event.type = Input.TouchEvent.TOUCH_UP;
        event.x = btnX + btnW / 2;
        event.y = btnY + btnH / 2;
        touchEvents.add(event);
    }

    /**
     * Single-player always shows the continue button; a guest never does, and the host hides it
     * once a tap has been remembered.
     */
    private boolean mpShowContinue() {
        if (!World.isMultiplayer()) return true;
        if (!MpSession.isHost()) return false;
        return !mpContinueLatched;
    }

    /**
     * Guests see a waiting notice; the host sees its countdown while it runs.
     */
    private void mpEndScreenOverlay() {
        if (!World.isMultiplayer()) return;
        Graphics g = game.getGraphics();
        if (!MpSession.isHost()) {
            g.drawText("Waiting for Host...", 660, 320, Color.rgb(255, 230, 120), 30);
            return;
        }
        if (World.timerSecs > 0)
            g.drawText("Auto-continue: " + World.timerSecs, 660, 250, Color.rgb(225, 220, 150), 22);
    }

    /**
     * Continue on the tournament screen: an id differing from the stored one means a new
     * tournament, so the player's tournament bank is reset to the starting amount and the new id
     * stored; a negative bank ends the game.
     */
    private void updateTournament(float delta, List<Input.TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type != Input.TouchEvent.TOUCH_UP) continue;
            if (inBounds(event, 700, 500, 300, 70)) {
                oneTime = false;
                Log.d("updateTournament", "Settings.tournamentID=" + Settings.tournamentID);
                Log.d("updateTournament", "World.firebaseTournamentID=" + World.firebaseTournamentID);
                if (!Settings.tournamentID.equals(World.firebaseTournamentID)) {
                    Log.d("updateTournament", "reset Bank");
                    World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                    Settings.tournamentID = World.firebaseTournamentID;
                    Settings.save();
                }
                // A bank of exactly 0 still plays; only a negative bank ends it.
                state = (World.tournamentBank[PLAYER] >= 0) ? GameState.Playing : GameState.GameOver;
                return;
            }
        }
    }

    /**
     * Runs every frame in Ready: resets round banks, the dealer offset and seats, and leaves for
     * Init on any touch or after five delaytimes since snapshotTime.
     */
    private void updateReady(float delta, List<Input.TouchEvent> touchEvents) {
        Random rand = new Random();
        Graphics g = game.getGraphics();
        needsRefresh = true;
        World.round = 0;
        if (World.tournamentMode) {
            for (int i = 1; i < 4; i++) World.tournamentBank[i] = 1000;
            if (World.tournamentBank[PLAYER] <= 0)
                World.tournamentBank[PLAYER] = World.firebaseStartingBank;
        } else {
            for (int i = 0; i < 4; i++) {
                World.currentBank[i] = 1000;
                if (Settings.resetBankEnabled) World.Bank[i] = 1000;
                else if (World.Bank[i] <= 0) World.Bank[i] = 1000;
            }
        }
        // The dealer offset is drawn again each frame until the state changes.
        World.dong = rand.nextInt(4);
        World.setupSeatsSinglePlayer();

        // Any touch event, not only a tap on a button, starts the game.
        if (touchEvents.size() > 0
            || System.nanoTime() - snapshotTime > delaytime * 5)
        {
            Log.d("updateReady", "size: " + touchEvents.size());
            if (World.tournamentMode) {
                if (World.round == 0) {
                    for (int i = 1; i < 4; i++) World.tournamentBank[i] = 1000;
                    if (World.tournamentBank[PLAYER] == 0) World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                    World.dong = rand.nextInt(4);
                }
            } else {
                if (World.round == 0) {
                    for (int i = 0; i < 4; i++) {
                        World.currentBank[i] = 1000;
                        if (Settings.resetBankEnabled) World.Bank[i] = 1000;
                        else if (World.Bank[i] <= 0) World.Bank[i] = 1000;
                    }
                    World.dong = rand.nextInt(4);
                }
            }
            drawPopup(100, 100, intro_text);
            state = GameState.Init;
        }
    }

    /**
     * Starts a hand: builds and shuffles the wall, logs it, calls World.initialiseData, resets
     * every per-hand flag and table and picks the first seat, then moves to Start.
     */
    private void updateInit(List<Input.TouchEvent> touchEvents) {
        Log.d("updateInit", "updateInit");
        needsRefresh = true;
        adTriggeredForThisBreak = false;
        Resume = false;
        concealed = false;
        selfDrawn = false;
        new Random();
        Settings.getSettings(MainActivity.appContext);
        if (World.tournamentMode) {
            Settings.level = World.firebaseMinimumLevel;
            Settings.tiles = World.firebaseTileset;
            Settings.specialHandsEnabled = World.firebaseSpecialHandsEnabled;
            Settings.flowersEnabled = World.firebaseFlowersEnabled;
            Settings.tiles = World.firebaseTileset;
        }
        // CurrentTile restarts at 0 for the new wall.
        World.CurrentTile = 0;
        Log.d("updateInit", "buildWall");
        gameLog.add("Building Wall");
        World.buildWall();
        Log.d("updateInit", "shuffleWall");
        gameLog.add("Shuffling Wall");
        World.shuffleWall();
        {
            // The whole wall is logged as comma-separated tile ids before the hand begins.
            StringBuilder wsnap = new StringBuilder("WALL:");
            for (int wi = 0; wi < World.Wall.length; wi++) {
                if (wi != 0) wsnap.append(",");
                wsnap.append(World.Wall[wi]);
            }
            gameLog.add(wsnap.toString());
        }
        World.initialiseData();
        // All claims start rejected and stay so until updatePlay sees the wall index change.
        chowRejected = true;
        pongRejected = true;
        winRejected = true;
        // No seat starts marked below the minimum.
        Arrays.fill(belowMinimumSeat, false);
        pongPlayer = -1;
        chowPlayer = -1;
        lastAction = 0;
        World.winningPlayer = -1;
        pongTile = -1;
        KongTile = -1;
        chowTile = -1;
        isPong = false;
        isKong = false;
        isChow = false;
        isWin = false;
        isError = false;
        isSecJarWu = false;
        chickenLevel = false;
        // winTable starts each hand at zero, which the host's check in updateSecWu relies on to
        // know the table still needs filling.
        for (int i = 0; i < 4; i++) winTable[i] = 0;
        winUpliftClaimed = false;
        winUpliftBonus = 0;
        selfDrawn = false;
        World.winningString = "";
        World.flowersString = "";
        World.seasonsString = "";
        winnings = 0;
        // First seat: with turn 0, dong 2 and round 1 the hand starts at seat (0 + 2 + 1) % 4 = 3.
        World.playerTurn = (World.turn + World.dong + World.round) % 4;
        fallbackTurn = World.playerTurn;
        // -1 marks every chow option as absent.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                chows[i][j] = -1;
        for (int i = 0; i < 4; i++) displayDiscardTile[i] = -1;
        // Only acts when the claim-test system property is set; see mpClaimTestRig.
        mpClaimTestRig();
        // Speed may have changed in Settings since the constructor, so the delay is recomputed.
        if (Settings.speed == 0) delaytime = 1 * 1000 * 1000000;
        else if (Settings.speed == 1) delaytime = 0.5f * 1000 * 1000000;
        else if (Settings.AnimationEnabled) delaytime = 0.2f * 1000 * 1000000;
        else delaytime = 1 * 1000000;
        // Start comes next; the deal animation or immediate play follows from there.
        state = GameState.Start;
        GameData dealSnapshot = new GameData();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 13; j++) {
                dealSnapshot.Hand[i][j] = new playerHand();
                dealSnapshot.Hand[i][j] = World.Hand[i][j];
            }
        }
        dealSnapshot.dong = World.dong;
        dealSnapshot.round = World.round;
        Settings.save();
    }

    /**
     * Deal phase: the first frame starts the dealing animation; without animation play starts on
     * the next frame, and with it after 10 s, when leftover tiles and all four logs are cleared
     * and the status pop-up shows.
     */
    private void updateStart(List<Input.TouchEvent> touchEvents) {
        if (!oneTime) {
            snapshotTime = System.nanoTime();
            if (Settings.AnimationEnabled) displayDealingAnimation();
            oneTime = true;
        } else {
            // Without animation the state changes on the second frame.
            if (!Settings.AnimationEnabled) {
                state = GameState.Playing;
                oneTime = false;
            }
            // 1E10 nanoseconds is 10 s.
            if (System.nanoTime() - snapshotTime > 1E10F) {
                while (!movingTile.isEmpty()) movingTile.removeFirst();
                while (!gameLog.isEmpty()) gameLog.removeFirst();
                while (!playerLog.isEmpty()) playerLog.removeFirst();
                while (!aiLog.isEmpty()) aiLog.removeFirst();
                while (!timeLog.isEmpty()) timeLog.removeFirst();
                drawPopup(80, 220, GetGameStatus());
                // Drag flags are cleared on all 14 slots so no tile starts lifted.
                for (int i = 0; i < 14; i++) World.Hand[PLAYER][i].dragged = false;
                state = GameState.Playing;
                oneTime = false;
            }
        }
    }

    /**
     * Moves CurrentTile forward to zero, clearing claim state at each step, then branches on a
     * replay event to the matching state or meld.
     */
    private void updateReplayGame(List<Input.TouchEvent> touchEvents) {
        while (World.CurrentTile < 0) {
            needsRefresh = true;
            World.playerTurn = World.playerTurn % 4;
            fallbackTurn = World.playerTurn;
            chowRejected = false;
            pongRejected = false;
            winRejected = false;
            Arrays.fill(belowMinimumSeat, false);
            isKong = false;
            isWin = false;
            World.CurrentTile++;
        }
        switch (TurnData.event.DrawnGame) {
            case DrawnGame: oneTime = false; state = GameState.DrawnGame; break;
            case Win:       World.winningPlayer = 0; state = GameState.GameWin; break;
            case Pong:      pongPlayer = 0; state = GameState.Pong; break;
            case Chow:      chowPlayer = 0; state = GameState.Chow; break;
            case Kong:      pongPlayer = 0; meldKong(0, pongTile); break;
            case KongInHand: pongPlayer = 0; meldInHandKong(0, pongTile); break;
            case Discard:   discardTile(World.playerTurn); break;
            default:        state = GameState.Turn; break;
        }
    }

    /**
     * Local chow picker, acting on touch-down: Chow confirms the highlighted option and moves to
     * Chow, Back returns to Playing, and the three option boxes (150 px wide, starting at the
     * screen centre − 300, − 180 and − 4) change chowSelected when that option exists.
     */
    private void updateSelectChow(List<Input.TouchEvent> touchEvents) {
        Graphics g = game.getGraphics();
        int tileWidth = Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth();
        int tileHeight = Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight();
        needsRefresh = true;
        for (int i = 0; i < touchEvents.size(); i++) {
            Input.TouchEvent event = touchEvents.get(i);
            // type 0: touch down
            if (event.type == Input.TouchEvent.TOUCH_DOWN) {
                if (inBounds(event, 380, 500, 100, 70)) {
                    Log.i("updateSelectChow", "Chow button pressed");
                    isChow = false;
                    state = GameState.Chow;
                    return;
                }
                if (inBounds(event, 280, 500, 100, 60)) {
                    selectedTile = 13;
                    state = GameState.Playing;
                    return;
                }
                int pileRow = Math.abs((World.turn - World.chowCount - World.pongCount) / 18);
                tileHeight = Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight();
                int centerX = g.getWidth() / 2;
                if (inBounds(event, centerX - 300, 406, 150, 80) && chows[0][1] != -1) chowSelected = 0;
                if (inBounds(event, centerX - 180, 406, 150, 80) && chows[1][1] != -1) chowSelected = 1;
                if (inBounds(event, centerX - 4,   406, 150, 80) && chows[2][1] != -1) chowSelected = 2;
            }
        }
    }

    /**
     * Main play state, run every frame. It processes a new wall tile once, checks the newest
     * discard for wins, pongs and chows, checks the drawn tile for a self-drawn win, runs the
     * multiplayer host's claim and discard timers, computes payouts for a win, routes claims to
     * their states, and finally handles the local player's touches or lets the seat on turn
     * discard.
     */
    private void updatePlay(List<Input.TouchEvent> list) {
        game.getGraphics();
        // Multiplayer host: wall exhausted with no winner ends the round as a draw.
        if (World.isMultiplayer() && MpSession.isHost()
                && ((World.totalTiles - World.CurrentTile) - World.kongCount) <= 0
                && World.winningPlayer == -1) {
            oneTime = false;
            state = GameState.DrawnGame;
            return;
        }
        // New wall tile since the last frame: reconcile tiles, wrap playerTurn (updateTurn
        // increments it without wrapping), move flowers at the wall position into the seat's row,
        // and reset the claim checks.
        if (tile != World.CurrentTile) {
            needsRefresh = true;
            // A failed reconciliation only matters with debug enabled, and only the first failure
            // sets isError.
            if (!tileReconciliation() && Settings.DebugEnabled && !isError) {
                isError = true;
            }
            tile = World.CurrentTile;

            World.playerTurn = World.playerTurn % 4;
            fallbackTurn = World.playerTurn;
            // Flower and season ids are 34 and above; each one found is moved out and the next
            // wall tile taken, stopping at index 146.
            while ((World.Wall[World.CurrentTile]) >= 34) {
                int flowerloc = 0;
                for (int i = 0; i < 8; i++) {
                    if (World.flowers[World.playerTurn][flowerloc] != 0) {
                        flowerloc++;
                    }
                }
                World.flowers[World.playerTurn][flowerloc] = World.Wall[World.CurrentTile];

                if (World.CurrentTile >= 146) {
                    break;
                }
                World.CurrentTile++;
            }
            // Fresh checks for the new tile: every claim may be offered again.
            chowRejected = false;
            pongRejected = false;
            winRejected = false;
            Arrays.fill(belowMinimumSeat, false);
            if (lastAction == World.turn) {
                //There wasn't really a new discard tile here, we're back from a pong.  But the tile we started with wasn't fully resolved.
                Log.d("updatePlay","lastAction == World.turn, so cancel checking");
                chowRejected = true;
                pongRejected = true;
                winRejected = true;
            }

            // Per-tile offers are dropped; the code below works them out again.
            isKong = false;
            isWin = false;
            isSecJarWu = false;
            oneTime = false;
            // 14 means no hand slot is selected.
            selectedTile = 14;
        }

        // This local shadows the field: it is the newest discard, -1 before the first discard.
        int tile = -1;
        if ((World.turn - World.chowCount - World.pongCount) >= 0) {
            tile =  World.DiscardPile[World.turn - World.chowCount - World.pongCount];
            chowTile = tile;
            if (tile != -1 && tile < 34) {
                // CheckWinDiscard tries seats 0 to 3 in order and returns the first that can win
                // on the discard at or above the level's minimum.
                if (!winRejected) {
                    World.winningPlayer = CheckWinDiscard(World.Hand, tile);
                    if (World.winningPlayer != -1) {
                        Log.d("updatePlay", "Player:" + World.winningPlayer + " winningPlayer Tile:" + World.getTileString(tile));
                        gameLog.add("WinningPlayer Detected " + World.winningPlayer + " Winning Tile:" + World.getTileString(tile));
                        selfDrawn = false;
                    }
                }
                // Pong and chow claimants are recomputed only while this pile entry is
                // unconsidered; the next discard marks it considered.
                if (!World.DiscardConsidered[World.turn - World.chowCount - World.pongCount]) {


                    // checkPong and checkChow also refresh pongTile and the chows table as side
                    // effects.
                    pongPlayer = checkPong(World.playerTurn, tile);
                    chowPlayer = checkChow(World.playerTurn, tile);

                    // From level 3, AI claims must also pass the level-3 check: the claimant is
                    // recomputed when it passes and cleared when it fails. The local player, and
                    // a remote human's seat on a multiplayer host, are exempt.
                    if (Settings.level >= 3) {
                        boolean mpHumanPong =
                                World.isMultiplayer() && MpSession.isHost() && isRemoteHumanSeat(pongPlayer);
                        if (pongPlayer != PLAYER && !mpHumanPong) {
                            if (pongPlayer != -1 && checkLevel3Pong(pongPlayer, tile))
                                pongPlayer = checkPong(World.playerTurn, tile);
                            else
                                pongPlayer = -1;
                        }
                        boolean mpHumanChow =
                                World.isMultiplayer() && MpSession.isHost() && isRemoteHumanSeat(chowPlayer);
                        if (chowPlayer != PLAYER && !mpHumanChow) {
                            if (checkLevel3Chow(World.playerTurn, tile))
                                chowPlayer = checkChow(World.playerTurn, tile);
                            else
                                chowPlayer = -1;
                        }
                    }
                }
                if (World.winningPlayer != -1) {
                    if (pongPlayer != World.winningPlayer) {
                        pongPlayer = -1;
                        isPong = false;
                    }
                    if (chowPlayer != World.winningPlayer) {
                        chowPlayer = -1;
                        isChow = false;
                    }
                    if (chowPlayer != World.winningPlayer & chowPlayer != pongPlayer) {
                        chowPlayer = -1;
                        isChow = false;
                    }
                }
                if (World.playerTurn == PLAYER) {
                    if (checkKonginHand() != -1 || isKong) {
                        isKong = true;
                    } else {
                        isKong = false;
                    }
                } else {
                    if (World.isMultiplayer() && MpSession.isHost()
                            && World.Players[World.playerTurn % 4] == HUMAN) {
                        // Remote human with a concealed kong: left to their own timed offer
                        // instead of AI-melding instantly.
                    } else if (checkComputerKong(World.playerTurn) != -1)
                        meldInHandKong(World.playerTurn, checkComputerKong(World.playerTurn));
                }

            }
        }
        if ((World.turn - World.chowCount - World.pongCount) > 0 && pongPlayer == -1 && chowPlayer == -1 && World.winningPlayer == -1) {
            selfDrawn = true;
            World.winningPlayer = CheckWin(World.Hand, World.Wall[World.CurrentTile], World.playerTurn);
            if (World.winningPlayer != -1) {
                Log.d("updatePlay", "winningPlayer Tile:" + World.getTileString(World.Wall[World.CurrentTile]));
                gameLog.add("Self Drawn WinningPlayer Detected " + World.winningPlayer + " Winning Tile:" + World.getTileString(World.Wall[World.CurrentTile]));
            } else {
                selfDrawn = false;
            }
        }
        // Multiplayer host: a remote human who may claim the discard gets a timer to
        // answer; on expiry the AI decides for that seat.
        if (World.isMultiplayer() && MpSession.isHost()) {
            World.claimSeat = -1;
            World.timerSecs = 0;
            String claimWindow = World.CurrentTile + ":" + World.discardPlayer + ":" + tile;
            boolean windowResolved = claimWindow.equals(mpHostClaimResolvedKey);
            int kongCandidate = mpRemoteDiscardKongSeat(tile);
            boolean winAvailable =
                    World.winningPlayer != -1 && World.winningPlayer != World.discardPlayer
                            && isRemoteHumanSeat(World.winningPlayer);
            boolean realClaimLive = World.winningPlayer != -1 || pongPlayer != -1
                    || kongCandidate != -1;
            // Claim priority: win, then pong, then kong, then chow (only when nothing stronger is live).
            int claimantSeat = -1;
            if (winAvailable) claimantSeat = World.winningPlayer;
            else if (isRemoteHumanSeat(pongPlayer)) claimantSeat = pongPlayer;
            else if (kongCandidate != -1) claimantSeat = kongCandidate;
            else if (isRemoteHumanSeat(chowPlayer) && !realClaimLive)
                claimantSeat = chowPlayer;
            boolean winAvail = false, pongAvail = false, kongAvail = false, chowAvail = false;
            if (claimantSeat != -1) {
                winAvail = World.winningPlayer == claimantSeat
                        && World.winningPlayer != World.discardPlayer;
                pongAvail = mpSeatCanPong(claimantSeat, tile);
                kongAvail = mpCanKongDiscard(claimantSeat, tile);
                chowAvail = chowPlayer == claimantSeat;
            }
            if (claimantSeat != -1 && !windowResolved) {
                MahjongAction claim = mpIntent.takePending(claimantSeat, World.turn);
                if (claim == null) {
                    // The wait key includes the seat so a change of claimant gets its own timer.
                    String claimWaitKey = "c" + claimWindow + ":" + claimantSeat;
                    long remaining = mpWaitRemainingNs(claimWaitKey,
                            claimantSeat);
                    if (remaining > 0) {
                        // Hold off until the remote human answers or the timer runs out
                        World.claimSeat = claimantSeat;
                        World.timerSeat = claimantSeat;
                        World.claimPong = pongAvail;
                        World.claimWin = winAvail;
                        World.claimKong = kongAvail;
                        World.claimChow = chowAvail;
                        int secs = (int) (remaining / 1000000000L) + 1;
                        if (secs != World.timerSecs) {
                            needsRefresh = true;
                        }
                        World.timerSecs = secs;
                        return;
                    }
                    // Remote human timed out: AI decides win/kong/pong/chow, then play resumes.
                    Log.d("MP", "claim timed out, AI decides seat " + claimantSeat);
                    mpHostClaimResolvedKey = claimWindow;
                    mpStrike(claimantSeat);
                    mpWaitKey = "";
                    boolean aiIsL3 = Settings.level >= 3;
                    if (winAvail) {
                        isWin = false;
                        oneTime = false;
                        state = GameState.SecWu;
                        return;
                    } else if (kongAvail) {
                        if (Settings.soundEnabled) Assets.pong.play(1.0f);
                        meldKong(claimantSeat, tile);
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else if (pongAvail && (!aiIsL3
                            || checkLevel3Pong(claimantSeat, tile))) {
                        if (Settings.soundEnabled) Assets.pong.play(1.0f);
                        meldPong(claimantSeat, tile);
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else if (chowAvail && (!aiIsL3
                            || checkLevel3Chow(claimantSeat, tile))) {
                        // The AI takes the first chow option that exists.
                        int firstChow = chows[0][0] != -1 ? 0 : (chows[1][0] != -1 ? 1 : (chows[2][0] != -1 ? 2 : -1));
                        if (firstChow != -1) {
                            if (Settings.soundEnabled) Assets.chow.play(1.0f);
                            meldChow(claimantSeat, chows[firstChow][0], chows[firstChow][1], chows[firstChow][2]);
                        }
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else {
                        // AI passes on the claim.
                        pongRejected = true; chowRejected = true;
                        if (pongAvail) pongPlayer = -1;
                        if (chowAvail) chowPlayer = -1;
                    }
                } else {
                    // The remote human's answer arrived: resolve it instantly.
                    mpHostClaimResolvedKey = claimWindow;
                    mpWaitKey = "";
                    Log.d("MP", "host got claim " + claim.type
                            + " seat=" + claimantSeat + " turn=" + World.turn);
                    if (winAvail && "WIN".equals(claim.type)) {
                        isWin = false;
                        oneTime = false;
                        state = GameState.SecWu;
                        return;
                    } else if (kongAvail && "KONG".equals(claim.type)) {
                        if (Settings.soundEnabled) Assets.pong.play(1.0f);
                        meldKong(claimantSeat, tile);
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else if (pongAvail && "PONG".equals(claim.type)) {
                        if (Settings.soundEnabled) Assets.pong.play(1.0f);
                        meldPong(claimantSeat, tile);
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else if (chowAvail && "CHOW".equals(claim.type)) {
                        int choice = claim.chowChoice;
                        if (choice < 0 || choice >= 3 || chows[choice][0] == -1)
                            choice = chows[0][0] != -1 ? 0 : (chows[1][0] != -1 ? 1 : (chows[2][0] != -1 ? 2 : -1));
                        if (choice != -1) {
                            if (Settings.soundEnabled) Assets.chow.play(1.0f);
                            meldChow(claimantSeat, chows[choice][0], chows[choice][1], chows[choice][2]);
                        }
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else {
                        // PASS (or a claim that isn't available): drop the offered claims.
                        if (winAvail) {
                            World.winningPlayer = -1;
                            winRejected = true;
                        }
                        pongRejected = true; chowRejected = true;
                        if (pongAvail) pongPlayer = -1;
                        if (chowAvail) chowPlayer = -1;
                    }
                }
            }
        }
        if (World.winningPlayer != -1 && !winRejected) {
            winnings = getWinnings(World.winningPlayer, World.Hand);
            if (Settings.loserPaysAll) {
                if (winnings != 0) {
                    for (int i = 0; i < 4; i++) {
                        if (World.winningPlayer == i) {
                            if (selfDrawn || (World.winningPlayer == World.discardPlayer)) {
                                winTable[i] = winnings * 3;
                            } else {
                                winTable[i] = winnings * 2;
                            }
                        } else {
                            if (selfDrawn || (World.winningPlayer == World.discardPlayer)) {
                                winTable[i] = 0 - winnings;
                            } else {
                                if (World.discardPlayer == i) {
                                    winTable[i] = 0 - (winnings * 2);
                                } else {
                                    winTable[i] = 0;
                                }
                            }
                        }
                    }

                }
            } else {
                if (winnings != 0) {
                    // Discard win: the discarder pays in full and the other losers half.
                    for (int i = 0; i < 4; i++) {
                        if (World.winningPlayer == i) {
                            if (selfDrawn || (World.winningPlayer == World.discardPlayer)) {
                                winTable[i] = winnings * 3;
                            } else {
                                winTable[i] = winnings * 2;
                            }
                        } else {
                            if (selfDrawn || (World.winningPlayer == World.discardPlayer)) {
                                winTable[i] = 0 - winnings;
                            } else {
                                if (World.discardPlayer == i) {
                                    winTable[i] = 0 - winnings;
                                } else {
                                    winTable[i] = 0 - (winnings / 2);
                                }
                            }
                        }
                    }

                }
            }
            Log.d("updatePlay", "Single Player Win");
            if ((World.winningPlayer != World.discardPlayer) || ((ResumeTurn + World.pongCount + World.chowCount) == World.turn)) {
                Log.d("updatePlay", "Pass Discard Check");
                if (World.winningPlayer == PLAYER) {
                    Log.d("updatePlay", "PLAYER win");
                    isWin = true;
                    state = GameState.Win;
                } else if (World.isMultiplayer() && MpSession.isHost()
                        && World.Players[World.winningPlayer] == HUMAN) {
                    // Remote human winner: wait for their WIN confirmation on a timer.
                    int winSeat = World.winningPlayer;
                    World.claimSeat = winSeat;
                    World.timerSeat = winSeat;
                    World.claimWin = true;
                    MahjongAction conf = mpIntent.takePending(winSeat, World.turn);
                    if (conf != null && "WIN".equals(conf.type)) {
                        mpWaitKey = "";
                        World.claimWin = false;
                        World.claimSeat = -1;
                        oneTime = false;
                        state = GameState.SecWu;
                        return;
                    } else if (conf == null) {
                        long left = mpWaitRemainingNs("rwin:" + winSeat + ":" + World.turn, winSeat);
                        if (left > 0) {
                            int secs = (int)(left / 1000000000L) + 1;
                            if (secs != World.timerSecs) {
                                needsRefresh = true;
                            }
                            World.timerSecs = secs;
                            return;
                        }
                        // Out of time: the win is taken for the seat.
                        mpStrike(winSeat);
                        mpWaitKey = "";
                        World.claimWin = false;
                        World.claimSeat = -1;
                        oneTime = false;
                        state = GameState.SecWu;
                        return;
                    } else {
                        mpWaitKey = "";
                        World.winningPlayer = -1;
                        winRejected = true;
                        World.claimWin = false;
                        World.claimSeat = -1;
                    }
                } else {
                    if (World.Players[World.winningPlayer] == BOT) {
                        Log.d("updatePlay", "BOT Win");
                        if (Settings.soundEnabled) Assets.win.play(1.0f);
                        oneTime = false;
                        state = GameState.SecWu;
                        return;
                    }

                }
            }
        }
        if (pongPlayer != -1) {
            if (World.playerTurn == PLAYER && pongPlayer == PLAYER) {
                isPong = true; //Player Pong
                if (!checkKong(tile) && checkKonginHand() == -1 && !isKong) {
                    isKong = false;
                } else {
                    isKong = true;
                }
            } else {
                state = GameState.Pong; //go to Draw for Pong, Cancel or select Chow (if applicable)
                return;
            }
        }
        if (World.isMultiplayer() && MpSession.isHost() && chowPlayer == 2) {
            // Multiplayer host: seat 2 never takes a chow through this path.
            chowPlayer = -1;
            isChow = false;
        }
        if (chowPlayer != -1) {
            if (World.playerTurn != PLAYER) {
                state = GameState.Chow; //go to Draw for Chow, Cancel or select Chow (if applicable)
                return;
            } else {
                //Player Chow
                isChow = true;
            }
        }
        if (World.CurrentTile >= (World.totalTiles - World.kongCount)) {
            //Out of tiles
            isKong = false;
        }


        // Positions 0..13 mark a hand tile as dragged; 13 is the drawn tile.
        if (selectedTile >= 0 && selectedTile < 14) {
            World.Hand[PLAYER][(selectedTile)].dragged = true;
            needsRefresh = true;
        }
        // Multiplayer host: the local player offered a pong or chow gets a timer;
        // on expiry the AI decides for them.
        if (World.isMultiplayer() && MpSession.isHost()
                && (isPong || isChow)) {
            int claimTile = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
            String passKey = "hc" + World.turn;
            long psRemaining = mpWaitRemainingNs(passKey, PLAYER);
            if (psRemaining <= 0) {
                mpStrike(PLAYER);
                mpWaitKey = "";
                World.timerSecs = 0;
                boolean aiIsL3 = Settings.level >= 3;
                if (isPong && (!aiIsL3 || checkLevel3Pong(PLAYER, claimTile))) {
                    if (Settings.soundEnabled) Assets.pong.play(1.0f);
                    meldPong(PLAYER, claimTile);
                } else if (isChow && (!aiIsL3 || checkLevel3Chow(PLAYER, claimTile))) {
                    int firstChow = chows[0][0] != -1 ? 0 : (chows[1][0] != -1 ? 1 : (chows[2][0] != -1 ? 2 : -1));
                    if (firstChow != -1) {
                        if (Settings.soundEnabled) Assets.chow.play(1.0f);
                        meldChow(PLAYER, chows[firstChow][0], chows[firstChow][1], chows[firstChow][2]);
                    }
                }
                isPong = false;
                isChow = false;
                isKong = false;
                isWin = false;
                pongRejected = true;
                chowRejected = true;
                pongPlayer = -1;
                chowPlayer = -1;
                this.selectedTile = 13;
                state = GameState.Playing;
                return;
            }
            World.timerSeat = PLAYER;
            int pssecs = (int) (psRemaining / 1000000000L) + 1;
            World.claimSeat = PLAYER;
            World.claimPong = isPong;
            World.claimChow = isChow;
            World.claimKong = isKong;
            World.claimWin = false;
            if (pssecs != World.timerSecs) {
                needsRefresh = true;
            }
            World.timerSecs = pssecs;
        }
        // Multiplayer host: the local player's own discard is timed; on expiry the
        // AI discards for them.
        if (World.isMultiplayer() && MpSession.isHost()
                && World.playerTurn == PLAYER && !isPong && !isChow && !isWin
                && World.CurrentTile < (World.totalTiles - World.kongCount)) {
            String waitKey = "h" + World.turn;
            long waitRemaining = mpWaitRemainingNs(waitKey, PLAYER);
            if (waitRemaining <= 0) {
                Log.d("MP", "host discard timed out, AI plays seat " + PLAYER);
                mpStrike(PLAYER);
                mpWaitKey = "";
                World.timerSecs = 0;
                isKong = false;
                this.selectedTile = 13;
                discardTile(PLAYER);
                oneTime = false;
                if (World.CurrentTile < (World.totalTiles - World.kongCount)) {
                    state = GameState.Turn;
                    return;
                }
                return;
            } else {
                World.timerSeat = PLAYER;
                int phsecs = (int) (waitRemaining / 1000000000L) + 1;
                if (phsecs != World.timerSecs) {
                    needsRefresh = true;
                }
                World.timerSecs = phsecs;
            }
        }
        handlePlayingTouchEvents(list);
        if (World.playerTurn != PLAYER) {
            if (World.isMultiplayer() && MpSession.isHost()
                    && World.Players[World.playerTurn % 4] == HUMAN) {
                // Remote human's turn: apply their kong or discard, otherwise time them out.
                int remoteSeat = World.playerTurn % 4;
                int remoteConcealedKong = remoteKongTile(remoteSeat);
                MahjongAction intent = mpIntent.takePending(remoteSeat, World.turn);
                if (intent != null && "KONG".equals(intent.type) && remoteConcealedKong != -1) {
                    if (Settings.soundEnabled) Assets.pong.play(1.0f);
                    meldInHandKong(remoteSeat, remoteConcealedKong);
                    World.claimKong = false;
                    World.claimSeat = -1;
                    mpKongPassedTurn = -1;
                    this.selectedTile = 13;
                    oneTime = false;
                    mpWaitKey = "";
                } else if (intent != null && "DISCARD".equals(intent.type)) {
                    Log.d("MP", "host applying remote discard seat=" + remoteSeat + " tile=" + intent.tile);
                    this.selectedTile = 13;
                    World.claimKong = false;
                    World.claimSeat = -1;
                    mpKongPassedTurn = -1;
                    applyRemoteDiscard(remoteSeat, intent.tile);
                    oneTime = false;
                    mpWaitKey = "";
                    if (World.CurrentTile < (World.totalTiles - World.kongCount)) {
                        state = GameState.Turn;
                        return;
                    }
                } else {
                    // Any other answer this turn counts as passing on the kong offer.
                    if (intent != null) mpKongPassedTurn = World.turn;
                    if (remoteConcealedKong != -1 && mpKongPassedTurn != World.turn) {
                        World.claimSeat = remoteSeat;
                        World.claimKong = true;
                    } else if (World.claimSeat == remoteSeat) {
                        World.claimKong = false;
                    }
                    // Remote human: run their turn timer, then hold off.
                    String d = "d" + World.turn + ":" + remoteSeat;
                    long dremaining = mpWaitRemainingNs(d, remoteSeat);
                    if (dremaining > 0) {
                        World.timerSeat = remoteSeat;
                        int dsecs = (int) (dremaining / 1000000000L) + 1;
                        if (dsecs != World.timerSecs) {
                            needsRefresh = true;
                        }
                        World.timerSecs = dsecs;
                        return;
                    }
                    // Timed out: the AI discards for the seat.
                    Log.d("MP", "remote discard timed out, AI plays seat "
                            + remoteSeat);
                    mpStrike(remoteSeat);
                    mpWaitKey = "";
                    World.timerSecs = 0;
                    World.claimKong = false;
                    World.claimSeat = -1;
                    mpKongPassedTurn = -1;
                    this.selectedTile = 13;
                    discardTile(World.playerTurn);
                    oneTime = false;
                    if (World.CurrentTile < (World.totalTiles - World.kongCount)) {
                        state = GameState.Turn;
                        return;
                    }
                }
            } else if (World.Players[World.playerTurn % 4] == BOT) {
                if (isWin && World.winningPlayer != -1) {
                    if (Settings.soundEnabled) Assets.win.play(1.0f);
                    if (World.winningPlayer == PLAYER) {
                        oneTime = false;
                        state = GameState.Win;
                        return;
                    } else {
                        isWin = false;
                        oneTime = false;
                        state = GameState.SecWu;
                        return;
                    }
                } else if (isPong) {
                    isPong = false;
                    state = GameState.Pong;
                    return;
                } else if (isChow) {
                    isChow = false;
                    state = GameState.Chow;
                    return;
                }
                // Bot seat. Multiplayer host: wait about 2s before the bot discards.
                if (World.isMultiplayer() && MpSession.isHost()) {
                    if (mpBotMoveTurn != World.turn) {
                        mpBotMoveTurn = World.turn;
                        mpBotMoveNanos = System.nanoTime();
                    }
                    if (System.nanoTime() - mpBotMoveNanos < 2000000000L) {
                        return;
                    }
                }
                if (Settings.soundEnabled) Assets.deal.play(1.0f);
                this.selectedTile = 13;
                discardTile(World.playerTurn);
                oneTime = false;
                if (World.CurrentTile >= (World.totalTiles - World.kongCount)) {
                    oneTime = false;
                    return;
                }else{
                state = GameState.Turn;}
            }

        }

    }


	private void handlePlayingTouchEvents(List<Input.TouchEvent> touchEvents) {
		if (World.playerTurn == PLAYER) {
			for (int i = 0; i < touchEvents.size(); i++) {
				Input.TouchEvent event = touchEvents.get(i);
				if (event.type == Input.TouchEvent.TOUCH_DOWN) {
					// No tiles left: the drawn-game button ends the round
					if (World.totalTiles - World.CurrentTile - World.kongCount <= 0
							&& inBounds(event, 480, 500, 200, 70)) {
						oneTime = false;
						state = GameState.DrawnGame;
						return;
					}
					if (inBounds(event, World.declaredIndex[PLAYER] * pwidth + 50, 550, pwidth * 14, height + 50)
							&& !isChow && !isPong && !isWin) {
						Log.d("Touch", "...in Tile Area");
						if (isFullScreen((Activity) AndroidGame.appContext)) {
							selectedTile = (event.x - 50) / pwidth;
						} else {
							selectedTile = (event.x - 50) / (pwidth - 2);
						}
						if (selectedTile > 13) {
							selectedTile = 13;
						}
						if (selectedTile < 0) {
							selectedTile = 0;
						}
						needsRefresh = true;
						Log.d("Touch", " Tile Touched- " + selectedTile + " at:" + event.x + ":" + event.y);
						touched = true;
					} else {
						touched = false;
					}
					if (selectedTile >= 0 && selectedTile < 14) {
						World.Hand[PLAYER][selectedTile].dragged = false;
					}
				} else if (event.type == Input.TouchEvent.TOUCH_DRAGGED) {
					// Drag the selected tile with the finger
					if (touched && selectedTile >= World.declaredIndex[PLAYER] && selectedTile < 14
							&& !isChow && !isPong) {
						World.Hand[PLAYER][selectedTile].posX = event.x;
						World.Hand[PLAYER][selectedTile].posY = event.y + 70;
						World.Hand[PLAYER][selectedTile].dragged = true;
						needsRefresh = true;
					}
				} else if (event.type == Input.TouchEvent.TOUCH_UP) {
					needsRefresh = true;
					if (selectedTile < 14) {
						if (World.Hand[PLAYER][selectedTile].dragged == null) {
							World.Hand[PLAYER][selectedTile].dragged = false;
						}
						if (World.Hand[PLAYER][selectedTile].dragged) {
							World.Hand[PLAYER][selectedTile].dragged = false;
							if (inBounds(event, 50, 500, pwidth * 14, height + 220)) {
								// Released over the hand: a second release on the same tile discards it
								if (selectedTile == toggleTile) {
									if (!isPong && !isChow) {
										discardPlayerTile(selectedTile);
										gameLog.add("DISCARD: Player: 0 Discards: "
												+ World.getShortTileString(selectedTile));
										if (Settings.soundEnabled) Assets.deal.play(1);
										oneTime = false;
										state = GameState.Turn;
										toggleTile = -1;
										return;
									}
								} else {
									World.Hand[PLAYER][selectedTile].posX = selectedTile * pwidth + 85;
									World.Hand[PLAYER][selectedTile].posY = 700;
									toggleTile = selectedTile;
									touched = false;
								}
							} else if (touched && !isPong && !isChow) {
								// Dragged out of the hand: discard it
								toggleTile = -1;
								discardPlayerTile(selectedTile);
								gameLog.add("DISCARD: Player: 0 Discards: "
										+ World.getShortTileString(selectedTile));
								if (Settings.soundEnabled) Assets.deal.play(1);
								oneTime = false;
								state = GameState.Turn;
							}
						}
					}
					if (selectedTile >= 0 && selectedTile < 14) {
						World.Hand[PLAYER][selectedTile].posX = selectedTile * pwidth + 85;
						World.Hand[PLAYER][selectedTile].posY = 700;
					}

					// Win button
					if (inBounds(event, 480, 500, 100, 70) && isWin) {
						Log.i("updatePlay", "Win button pressed");
						isWin = false;
						if (Settings.soundEnabled) Assets.win.play(1);
						oneTime = false;
						state = GameState.SecWu;
						return;
					}

					if (inBounds(event, 480, 500, 100, 70) && isSecJarWu && Settings.secJarWu) {
						Log.i("updatePlay", "SecJarWu button pressed");
						isSecJarWu = false;
						oneTime = false;
						state = GameState.SecJarWu;
						return;
					}

					if (Settings.helpEnabled & inBounds(event, 800, 20, 60, 60)) {
						IssueReport.capture();
						game.setScreen(new HelpScreen(game));
					}

					// Coach button
					if (inBounds(event, 680, 55, 100, 60) && Settings.coachEnabled && !World.isMultiplayer()
							&& (World.playerTurn == PLAYER || isPong || isChow)) {
						List<String> coach = new ArrayList<String>();
						if (isPong && pongTile >= 0) {
							coach.addAll(AIEngine.coachAdviseClaim(PLAYER, pongTile, true));
						}
						if (isChow && chowTile >= 0) {
							coach.addAll(AIEngine.coachAdviseClaim(PLAYER, chowTile, false));
						}
						if (coach.isEmpty()) {
							if (isKong) {
								coach.addAll(AIEngine.coachAdviseKong(PLAYER, World.Wall[World.CurrentTile], false));
							}
							coach.addAll(AIEngine.coachSuggest(PLAYER, World.Wall[World.CurrentTile]).lines);
						}
						coachShow(coach, true);
						return;
					}

					// Kong button
					if (inBounds(event, 380, 500, 100, 60) && isKong) {
						Log.i("updatePlay", "selected Kong");
						if (checkKonginHand(World.Wall[World.CurrentTile]) != -1) {
							Log.i("updatePlay", "...inHandKong not declared");
							meldInHandKong(PLAYER, World.Wall[World.CurrentTile]);
							selectedTile = 13;
							chowRejected = true;
							isKong = false;
							state = GameState.Playing;
							return;
						}
						if (checkKonginHand() != -1) {
							Log.i("updatePlay", "...inHandKong");
							meldInHandKong(PLAYER, checkKonginHand());
							selectedTile = 13;
							chowRejected = true;
							isKong = false;
							isPong = false;
							pongPlayer = -1;
							state = GameState.Playing;
							return;
						}
						if (checkKong(World.Wall[World.CurrentTile])) {
							Log.i("updatePlay",
									"...Kong from Wall =" + World.getTileString(World.Wall[World.CurrentTile]));
							Log.i("updatePlay", "...kongtile =" + World.getTileString(KongTile));
							World.kongCount++;
							World.kongTile[PLAYER][World.Wall[World.CurrentTile]] = true;
							// Move the kong flag onto the later of two matching declared tiles
							for (int j = 1; j < World.declaredIndex[PLAYER]; j++) {
								if (World.declaredHand[PLAYER][j] == World.Wall[World.CurrentTile]
										&& World.declaredHand[PLAYER][j - 1] == World.Wall[World.CurrentTile]) {
									World.kongFlag[PLAYER][j] = true;
									World.kongFlag[PLAYER][j - 1] = false;
								}
							}
							World.CurrentTile++;
							isKong = false;
							selectedTile = 13;
							isPong = false;
							pongPlayer = -1;
							chowRejected = true;
							state = GameState.Playing;
							return;
						}
						if (validateInHandKong(World.DiscardPile[World.turn-World.chowCount-World.pongCount])) {
							meldInHandKong(PLAYER, World.DiscardPile[World.turn-World.chowCount-World.pongCount]);
							selectedTile = 13;
							chowRejected = true;
							World.pongCount++;
						}
						isPong = false;
						pongPlayer = -1;
						isKong = false;
						state = GameState.Playing;
						return;
					}

					// Pong button
					if (inBounds(event, 280, 500, 100, 60) && isPong) {
						Log.i("updatePlay", "Pong button pressed");
						coachClaim(pongTile, true, true);
						isPong = false;
						meldPong(PLAYER, pongTile);
						selectedTile = 13;
						pongRejected = true;
						chowRejected = true;
						isPong = false;
						isKong = false;
						isChow = false;
						pongPlayer = -1;
						chowPlayer = -1;
						return;
					}

					// Chow button: go straight to the meld when only one chow is possible
					if (isChow) {
						needsRefresh = true;
						if (inBounds(event, 180, 500, 100, 70)) {
							Log.i("updatePlay", "Chow button pressed");
							coachClaim(chowTile, false, true);
							int options = chows[0][0] != -1 ? 1 : 0;
							if (chows[1][0] != -1) options++;
							if (chows[2][0] != -1) options++;
							if (options == 1) {
								state = GameState.Chow;
							} else {
								state = GameState.SelectChow;
							}
						}
					}

					// Pass button: decline the pending win or claim
					if (inBounds(event, 80, 500, 100, 60)) {
						if (isWin) {
							Log.i("updatePlay", "get cancelled isWin");
							isWin = false;
							isSecJarWu = false;
							World.winningPlayer = -1;
							winRejected = true;
							lastAction = World.turn;
							return;
						}
						if (isPong) {
							Log.i("updatePlay", "selected Get isPong");
							coachClaim(pongTile, true, false);
							isPong = false;
							isKong = false;
							pongPlayer = -1;
							selectedTile = 13;
							pongRejected = true;
						}
						if (isChow) {
							Log.i("updatePlay", "selected Get isChow");
							coachClaim(chowTile, false, false);
							isChow = false;
							chowPlayer = -1;
							selectedTile = 13;
							chowRejected = true;
							lastAction = World.turn;
						}
					}
				}
			}
			if (World.CurrentTile >= World.totalTiles - World.kongCount) {
				oneTime = false;
				return;
			}
		} else if (World.totalTiles - World.CurrentTile - World.kongCount <= 0) {
			for (int i = 0; i < touchEvents.size(); i++) {
				Input.TouchEvent event = touchEvents.get(i);
				if (event.type == Input.TouchEvent.TOUCH_DOWN && inBounds(event, 480, 500, 200, 70)) {
					oneTime = false;
					state = GameState.DrawnGame;
					return;
				}
			}
		}
	}


	private void updatePong(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		needsRefresh = true;

		if (pongPlayer == -1) {
			state = GameState.Playing;
			return;
		}
		// A human player may pong the discard
		if (pongPlayer == PLAYER) {
			// Enable the Kong button when the discard completes a Kong
			if (World.DiscardPile[World.turn-World.chowCount-World.pongCount] != -1) {
				if (checkKonginPong(World.DiscardPile[World.turn-World.chowCount-World.pongCount])) {
					isKong = true;
				} else {
					isKong = false;
				}
			}
			if (World.isMultiplayer() && MpSession.isHost()) {
				long toPong = mpWaitRemainingNs("pong" + World.turn, PLAYER);
				if (toPong <= 0) { // window lapsed without an answer -> strike and take the default
					mpStrike(PLAYER); mpWaitKey = ""; World.timerSecs = 0;
					if (isWin && World.winningPlayer != -1) {
						if (Settings.soundEnabled) Assets.win.play(1);
						isWin = false; oneTime = false; state = GameState.SecWu; return;
					}
					if (Settings.level < 3 || checkLevel3Pong(PLAYER, pongTile)) {
						if (Settings.soundEnabled) Assets.pong.play(1);
						meldPong(pongPlayer, pongTile);
					}
					selectedTile = 13; pongRejected=true; chowRejected =true;
					isPong = false; isKong=false; isChow=false; isWin=false;
					World.winningPlayer=-1; pongPlayer=-1; chowPlayer=-1;
					state = GameState.Playing; return;
				}
				World.timerSeat = PLAYER;
				int secs = (int)(toPong/1000000000L)+1;
				if (secs != World.timerSecs) needsRefresh = true;
				World.timerSecs = secs;
			}
			for (int i = 0; i < len; i++) {
				Input.TouchEvent event = touchEvents.get(i);
				if (event.type == Input.TouchEvent.TOUCH_UP) {
					if (inBounds(event, 250,500, 100, 60)) {
						coachClaim(pongTile, true, true);
						meldPong(pongPlayer, pongTile);
						selectedTile = 13;
						pongRejected =true;
						chowRejected =true;
						isPong =false;
						isKong=false;
						isChow=false;
						pongPlayer=-1;
						chowPlayer=-1;
						state = GameState.Playing;
						return;
					}

					// Meld a Kong button push
					if (isKong && inBounds(event, 350,500, 100, 60)) {
						Log.d("updatePong", "updatePong Kong selected");
						meldKong(pongPlayer, pongTile);
						selectedTile = 13;
						pongRejected =true;
						chowRejected =true;
						isPong =false;
						pongPlayer=-1;
						isKong=false;
						isChow=false;
						chowPlayer=-1;
						state = GameState.Playing;
						return;
					}

					if (Settings.helpEnabled & inBounds(event, 800, 20, 60, 60)) {
						IssueReport.capture();
						game.setScreen(new HelpScreen(game));
					}

					// Coach button
					if (inBounds(event, 680, 55, 100, 60) && Settings.coachEnabled
							&& !World.isMultiplayer() && pongTile >= 0) {
						java.util.List<String> coach = new java.util.ArrayList<String>();
						coach.addAll(AIEngine.coachAdviseClaim(PLAYER, pongTile, true));
						if (isKong) coach.addAll(AIEngine.coachAdviseKong(PLAYER, pongTile, true));
						coachShow(coach, true);
						return;
					}

					// Player selected Win button after a pong
					if (inBounds(event, 450,500, 100, 60) && isWin) {
						Log.d("updatePong", "Win button pressed");
						if (Settings.soundEnabled) Assets.win.play(1);

						// Go on only if a winning player is recorded
						if(World.winningPlayer != -1) {
							isWin=false;
							oneTime=false;
							state = GameState.SecWu;
							Log.d("updatePong", "updateSecWU (from updatePong");
							return;
						} else {
							Log.d("updatePong", "ERROR: updatePong (from updatePong) rejected");
							isWin=false;
							winRejected = true;
							return;
						}
					}

					// Pass button: decline the claim
					if (inBounds(event, 80,500, 100, 60)) {
						if (Settings.soundEnabled) Assets.deal.play(1);
						coachClaim(pongTile, true, false);
						pongRejected =true;
						chowRejected =true;
						isPong =false;
						isKong=false;
						isWin=false;
						World.winningPlayer=-1;
						pongPlayer=-1;
						state = GameState.Playing;
						return;
					}
				}
			}
		} else {
			// A computer player made the pong
			if (Settings.level < 3) {
				if (Settings.soundEnabled) Assets.pong.play(1);
				meldPong(pongPlayer, pongTile);
			} else if (checkLevel3Pong(pongPlayer, pongTile)) {
				if (Settings.soundEnabled) Assets.pong.play(1);
				meldPong(pongPlayer, pongTile);
			}
			pongRejected =true;
			chowRejected =true;
			chowPlayer=-1;
			pongPlayer=-1;
			state = GameState.Playing;
			return;
		}
	}


	private void updateChow(List<Input.TouchEvent> touchEvents) {
		needsRefresh = true;

		if (World.playerTurn == PLAYER)  {
			Log.d("updateChow","selectedTile=" + selectedTile);
			// A human player is doing the Chow
			if (World.turn-World.chowCount-World.pongCount > 0) {
				meldChow(PLAYER, chows[chowSelected][0],chows[chowSelected][1],chows[chowSelected][2]);
			}
			selectedTile = 13;

			isChow =false;
			isPong=false;
			isKong=false;
			chowPlayer=-1;
			pongPlayer=-1;
			needsRefresh =true;
			return;
		} else {
			Log.d("updateChow","World.playerTurn="+World.playerTurn+
					" turn="+World.turn+" World.chowCount=" + World.chowCount
					+"  World.pongCount=" + World.pongCount);
			// A computer player is doing the Chow
			if (Settings.level < 3) {
				if (Settings.soundEnabled) Assets.chow.play(1);
				if (World.turn-World.chowCount-World.pongCount >=0) {
					if (validateChow(World.playerTurn, chows[chowSelected][0],chows[chowSelected][1],chows[chowSelected][2] )) {
						meldChow(World.playerTurn, chows[chowSelected][0],chows[chowSelected][1],chows[chowSelected][2]);
					}
				}
			} else if (checkLevel3Chow(World.playerTurn,World.DiscardPile[World.turn-World.chowCount-World.pongCount])) {
				if (Settings.soundEnabled) Assets.chow.play(1);
				if (World.turn-World.chowCount-World.pongCount >=0) {
					if (validateChow(World.playerTurn, chows[chowSelected][0],chows[chowSelected][1],chows[chowSelected][2] )) {
						meldChow(World.playerTurn, chows[chowSelected][0],chows[chowSelected][1],chows[chowSelected][2]);
					}
				}
			}
			chowRejected =true;
			state = GameState.Playing;
			needsRefresh =true;
			chowPlayer=-1;
			pongPlayer=-1;
			return;
		}
	}

	/**
	 * True when each of the three tiles is either in the seat's hand or equal to the latest discard;
	 * the same discard can satisfy more than one tile.
	 */
	private boolean validateChow(int seat, int meld1, int meld2, int meld3) {

		if (findInHand(seat, meld1) != -1 ||
				meld1 == World.DiscardPile[World.turn-World.chowCount-World.pongCount] ) {
			if (findInHand(seat, meld2) != -1 ||
					meld2 == World.DiscardPile[World.turn-World.chowCount-World.pongCount] ) {
				if (findInHand(seat, meld3) != -1 ||
						meld3 == World.DiscardPile[World.turn-World.chowCount-World.pongCount] ) {
					return true;
				}
			}
		}
		return false;
	}

	private void updateTurn(List<Input.TouchEvent> touchEvents) {
		needsRefresh = true;
		if (oneTime == false) {

			if (World.playerTurn%4 == PLAYER) {
				timeLog.add("" + ((System.nanoTime() - snapshotTime)/1000000000.0));
			}
			snapshotTime = System.nanoTime();
			oneTime = true;
			World.turn++;
		} else {
			if (System.nanoTime() - snapshotTime > delaytime * 2.f) {
				isChow =false;
				isPong=false;
				isWin=false;
				winRejected=true;
				chowRejected =true;
				World.CurrentTile++;
				World.playerTurn++;
				fallbackTurn = World.playerTurn;
				state = GameState.Playing;
				Settings.save();
				oneTime=false;
			}
		}
	}

	private void updateWin(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		needsRefresh = true;
		if (World.isMultiplayer() && MpSession.isHost()) {
			// Shared reaction timer for this discard. Keyed by World.turn so a new
			// discard starts a fresh window. If it lapses, the win is declared.
			String tk = "win:" + World.turn;
			long rem = mpWaitRemainingNs(tk, PLAYER);
			if (rem <= 0) {
				mpStrike(PLAYER);
				mpWaitKey = "";
				World.timerSecs = 0;
				if (Settings.soundEnabled) Assets.win.play(1);
				state = GameState.SecWu;
				return;
			}
			World.timerSeat = MpSession.localSeat;
			int remSecs = (int) (rem / 1000000000L) + 1;
			if (remSecs != World.timerSecs) needsRefresh = true;
			World.timerSecs = remSecs;
		}
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_DOWN) {
				if (isPong) {
					if (inBounds(event, 250, 500, 100, 60) ) {
						meldPong(pongPlayer, pongTile);
						selectedTile = 13;
						pongRejected = true;
						chowRejected = true;
						isPong = false;
						isKong = false;
						isChow = false;
						isWin = false;
						pongPlayer = -1;
						chowPlayer = -1;
						state = GameState.Playing;
						return;
					}
				}
				if (inBounds(event, 450, 500, 100, 60)) {
					Log.d("updatePlay", "Win button pressed");
					if (Settings.soundEnabled)
						Assets.win.play(1);
					state = GameState.SecWu;
					return;
				}
				if (inBounds(event, 80, 500, 100, 60) ) {
					if (Settings.soundEnabled)
						Assets.deal.play(1);
					Log.d("updateWin", "Pass selected..");
					pongRejected = true;
					chowRejected = true;
					winRejected = true;
					World.winningPlayer = -1;
					isWin = false;
					isPong = false;
					isKong = false;
					pongPlayer = -1;

					// Hand the turn back to the player it belonged to before the claim.
					World.playerTurn = fallbackTurn;

					state = GameState.Playing;
					return;
				}
			}
		}
	}
	private void rebuildWinTable(String site) {
		int wAmt=getWinnings(World.winningPlayer, World.Hand, false);
		if (World.isMultiplayer()) {
			// Diagnostic dump of the payout inputs, to compare between host and guests
			// for the same win.
			StringBuilder hand = new StringBuilder();
			for (int i = 0; i < 13; i++) {
				hand.append(World.getShortTileString(World.Hand[World.winningPlayer][i].Tile))
					.append(World.Hand[World.winningPlayer][i].Declared ? "*" : "").append(" ");
			}
			Log.d("MPWIN", site + " payout: wp=" + World.winningPlayer
				+ " localSeat=" + MpSession.localSeat + " isHost=" + MpSession.isHost()
				+ " wAmt=" + wAmt + " winTile=" + World.getShortTileString(World.winningTile)
				+ " selfDrawn=" + selfDrawn + " dp=" + World.discardPlayer
				+ " ws=[" + World.winningString + "] hand=[" + hand + "]");
		}
		if (wAmt != 0) {
			for (int i = 0; i < 4; i++) {
				if (World.winningPlayer == i) {
					winTable[i] = (selfDrawn || (World.winningPlayer == World.discardPlayer)) ? wAmt * 3 : wAmt * 2;
				} else if (selfDrawn || (World.winningPlayer == World.discardPlayer)) {
					winTable[i] = -wAmt;
				} else if (World.discardPlayer == i) {
					winTable[i] = Settings.loserPaysAll ? -wAmt * 2 : -wAmt;
				} else {
					winTable[i] = Settings.loserPaysAll ? 0 : (-wAmt / 2);
				}
			}
		}
	}
	private void updateSecWu(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		Graphics g = game.getGraphics();
		
		needsRefresh = true;
		if (World.winningPlayer == -1) {
			state = GameState.Playing;
			winRejected = true;
			isWin = false;
			return;
		}
		// Build the win table here if the host has not built it yet.
		if (World.isMultiplayer() && MpSession.isHost()
				&& winTable[World.winningPlayer] == 0) {
			rebuildWinTable("SecWu");
		}
		while (!movingTile.isEmpty()) {
			movingTile.removeFirst();
		}
		// Host auto-advances from the win screen.
		mpHostAutoContinue(touchEvents, 720, 500, 300, 70);
		len = touchEvents.size();
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				if ( inBounds(event, 720, 500, 300, 70) ) {
					oneTime = false;
					state = GameState.GameWin;
					return;
				}
				if (inBounds(event, 150, 500, 300, 70)) {
					Intent menu_intent = new Intent((Activity) AndroidGame.appContext,DisplayFacebook.class);
    				((Activity)AndroidGame.appContext).startActivity(menu_intent);
					state = GameState.GameWin;
					return;
				}
			}
		}

	}
	private void updateSecJarWu(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		Graphics g = game.getGraphics();
		
		needsRefresh = true;
		
		
		while (!movingTile.isEmpty()) {
			movingTile.removeFirst();
		}
		mpHostAutoContinue(touchEvents, 720, 500, 300, 70);
		len = touchEvents.size();
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				if ( inBounds(event, 720, 500, 300, 70)) {
					oneTime = false;
					
					state = GameState.Playing;
					return;
					
				}
			}
		}

	}

	private void updateGameWin(List<Input.TouchEvent> touchEvents) {
			int len = touchEvents.size();
			Graphics g = game.getGraphics();
			
			needsRefresh = true;
			if (World.winningPlayer == -1) {
				state = GameState.Playing;
				winRejected = true;
				isWin = false;
				return;
			}

				
				
				while (!movingTile.isEmpty()) {
					movingTile.removeFirst();
				}

				// Host auto-advances to the round summary.
				mpHostAutoContinue(touchEvents, 700, 500, 300, 70);
				len = touchEvents.size();
				for (int i=0; i < len; i++) {
					Input.TouchEvent event = touchEvents.get(i);
					if (event.type == Input.TouchEvent.TOUCH_UP) {
						if ( inBounds(event, 700, 500, 300, 70)) {
							oneTime = false;
							
							state = GameState.EndRound;
							return;
						}
					}
				}

	}
	private void updateEndRound(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		Graphics g = game.getGraphics();
		
		needsRefresh = true;
		while (!movingTile.isEmpty()) {
			movingTile.removeFirst();
		}

		// Host auto-advances to the next round.
		mpHostAutoContinue(touchEvents, 660, 300, 200, 70);
		len = touchEvents.size();
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				// Offer a rewarded ad for a 20% bonus on this win.
				if (canOfferUplift() && inBounds(event, 660, 200, 220, 70)) {
					winUpliftBonus = Math.round(winTable[PLAYER] * 0.2f);
					showRewarded(new Runnable() {
						@Override
						public void run() {
							winUpliftClaimed = true;
						}
					});
					return;
				}
				if (inBounds(event, 660, 400, 200, 70) && Settings.DebugEnabled){
					Intent email_intent = new Intent((Activity) AndroidGame.appContext,SendEmail.class);
	    			((Activity)AndroidGame.appContext).startActivity(email_intent);
				}
				if (inBounds(event, 660, 300, 200, 70)) {
					if (Settings.soundEnabled)
						Assets.deal.play(1);
					// Rebuild the win table before crediting the banks.
					rebuildWinTable("EndRound");
					if (World.tournamentMode) {
						for (int x=0; x < 4; x++) {
							World.tournamentBank[x] += winTable[x];
						}
					} else {
						for (int x=0; x < 4; x++) {
							World.Bank[x] += winTable[x];
							World.currentBank[x] += winTable[x];
						}
					}
					// 20% rewarded-ad bonus (regular games only)
					boolean upliftWon = winUpliftClaimed;
					if (winUpliftClaimed && !World.tournamentMode) {
						World.Bank[PLAYER] += winUpliftBonus;
						World.currentBank[PLAYER] += winUpliftBonus;
					}
					winUpliftClaimed = false;
					winUpliftBonus = 0f;
					if (winTable[PLAYER] > winTable[LEFT] && winTable[PLAYER] > winTable[RIGHT] && winTable[PLAYER] > winTable[TOP]) {
						add_achievement(game.getString(R.string.achievement_1000_total_game_wins),Settings.TOTAL_GAME_WINS,1);
					}

					if (World.Bank[PLAYER] > Settings.Achievements[Settings.TOTAL_BANK]) {
						Settings.Achievements[Settings.TOTAL_BANK] = World.Bank[PLAYER];
					}
					// Only levels 0, 1, 3 and 6 have a high-score slot; any other level records
					// none. Each keeps its higher value.
					if (Settings.level == 0) {
						Settings.Achievements[Settings.LEVEL0HIGHSCORE] = Math.max(Settings.Achievements[Settings.LEVEL0HIGHSCORE], World.currentBank[PLAYER]);
					} else if (Settings.level == 1) {
						Settings.Achievements[Settings.LEVEL1HIGHSCORE] = Math.max(Settings.Achievements[Settings.LEVEL1HIGHSCORE], World.currentBank[PLAYER]);
					} else if (Settings.level == 3) {
						Settings.Achievements[Settings.LEVEL2HIGHSCORE] = Math.max(Settings.Achievements[Settings.LEVEL2HIGHSCORE], World.currentBank[PLAYER]);
					} else if (Settings.level == 6) {
						Settings.Achievements[Settings.LEVEL3HIGHSCORE] = Math.max(Settings.Achievements[Settings.LEVEL3HIGHSCORE], World.currentBank[PLAYER]);
					}



					//Google stuff
					try {
						if (!World.tournamentMode) {
							//update user score
							Settings.addScore(World.currentBank[PLAYER]);
						} else {
							//update user score
							Settings.addScore(World.tournamentBank[PLAYER]);
						}
						Bundle params = new Bundle();
						params.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
						params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Login");
						params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
						AndroidGame.mFirebaseAnalytics.logEvent("post_score", params);
					} catch (NullPointerException e) {
					}
					writeGameData();

					adRotator ++;
					if (checkIfOnline() && checkAdblock()) {
						Bundle params = new Bundle();
						params.putString(FirebaseAnalytics.Param.ITEM_ID, "AdBlockEvent");
						params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdBlockEvent");
						params.putString(FirebaseAnalytics.Param.VALUE, "AdBlockEvent");
						AndroidGame.mFirebaseAnalytics.logEvent("AdBlockEvent", params);
					}
					Bundle params = new Bundle();
					params.putString(FirebaseAnalytics.Param.ITEM_ID, "99");
					params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Advert");
					params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");

					// Show an ad at this natural break.
					triggerAdAtNaturalBreak(upliftWon);
					if (!advanceRound(World.winningPlayer)) {
						//transition to high score screen
						state = GameState.GameOver;
						return;
					}
					state = GameState.Init;
					return;
					
				}

			
		}
	}
	}

	public void writeGameData() {
		// Record the winning amount for this hand; a local win is counted once per turn.
		if (World.winningPlayer >= 0 && World.winningPlayer < 4) {
			World.winningAmount = (int) winTable[World.winningPlayer];
			boolean localWon = World.winningPlayer == World.localSeat;
			// Both round end and game over call this method. Keying on the turn counts a local
			// win's earnings at most once for a given turn; game over has set the turn to -1, so
			// its call adds nothing again.
			if (localWon && World.turn >= 0 && World.turn != mpLastRecordedWinTurn) {
				mpLastRecordedWinTurn = World.turn;
				MpStats.addEarnings(World.winningAmount);
			}
		}
	}
	
	private void updateDrawnGame(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		Graphics g = game.getGraphics();
		
		needsRefresh = true;
		while (!movingTile.isEmpty()) {
			movingTile.removeFirst();
		}

		// Host auto-advances after a drawn game.
		mpHostAutoContinue(touchEvents, 720, 500, 200, 70);
		len = touchEvents.size();
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				
				
				
				if (inBounds(event, 720, 400, 200, 70) && Settings.DebugEnabled){
					Intent email_intent = new Intent((Activity) AndroidGame.appContext,SendEmail.class);
	    			((Activity)AndroidGame.appContext).startActivity(email_intent);
				}
				if (inBounds(event, 720, 500, 200, 70)) {
					if (Settings.soundEnabled)
						Assets.deal.play(1);
					if (!advanceRound(5)) {
						//transition to high score screen
						state = GameState.GameOver;
						return;
					}
					state = GameState.Init;

				}
				
			}
		}
	}


	private void updateGameOver(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		needsRefresh = true;
		
		World.turn = -1;
		Settings.save();
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_UP) {
				if (inBounds(event, 125, 480, 300, 80)) {

					if (Settings.soundEnabled)
						Assets.deal.play(1);
					
					if (winTable[PLAYER] < winTable[LEFT] && winTable[PLAYER] < winTable[RIGHT] && winTable[PLAYER] < winTable[TOP]) {
						add_achievement(game.getString(R.string.achievement_oops___i_came_last),Settings.TOTAL_LAST,(int)Settings.Achievements[Settings.TOTAL_LAST]);
					}
					
					// The last hand's winTable was credited to the banks at EndRound. The current
					// update call still finishes this block.
					World.round = 0;
					GameScreen.state = GameState.Ready;
					if (winTable[PLAYER] > winTable[TOP] && winTable[PLAYER] > winTable[LEFT] && winTable[PLAYER] > winTable[RIGHT]) {
						add_achievement(game.getString(R.string.achievement_1000_round_wins),Settings.TOTAL_ROUND_WINS,(int)Settings.Achievements[Settings.TOTAL_ROUND_WINS]);
					}
					Settings.save();
					writeGameData();
					return;
				}
			}
		}
	}


	@Override
	public void present(float deltaTime) {
		Graphics g = game.getGraphics();
		elapsedTime = elapsedTime + deltaTime;

			if (elapsedTime > 0.04f) {
				if (needsRefresh) {
				needsRefresh = false;
				g.drawPixmap(Assets.background,0,0);

				elapsedTime = 0;
				needsRefresh = false;


				// Multiplayer guest still waiting for the host's first game state:
				// show a placeholder and bail out before touching half-populated state.
				if (World.isMultiplayer()
						&& !MpSession.isHost()
						&& !mpMirrorStarted) {
					AndroidGraphics ag = (AndroidGraphics) g;
					ag.drawStyledPanel(300, 300, 360, 130);
					g.drawText(World.hostLeft ? "Host left \u2014 returning\u2026" : "Connecting to game\u2026",
							340, 372, 0xFFF5F0E8, 30);
					return;
				}

				if (state == GameState.Tournament) {
					drawTournamentUI();
				}
				if (state == GameState.Ready) {
					drawReadyUI();
				}
				if (state == GameState.Init) {
					drawInitUI();
				}
				if (state == GameState.Start) {
					drawStartUI();
				}

				if (state == GameState.Playing) {
					drawPlayingUI();
				}
				if (state == GameState.Turn) {
					drawTurnUI();
				}
				if (state == GameState.Chow) {
					drawChowUI();
				}
				if (state == GameState.SelectChow) {
					drawSelectChowUI();
				}
				if (state == GameState.Pong) {
					drawPongUI();
				}

				if (state == GameState.SecWu) {
					drawSecWuUI();
				}
				if (state == GameState.SecJarWu) {
					drawSecJarWuUI();
				}
				if (state == GameState.GameWin) {
					drawGameWinUI();
				}

				if (state == GameState.EndRound) {
					drawEndRoundUI();
				}
				if (state == GameState.DrawnGame) {
					drawDrawnGameUI();
				}
				if (state == GameState.Win) {
					drawWinUI();
				}

				if (state == GameState.GameOver) {
					drawGameOverUI();
				}
				if (coachLines != null) {
					drawCoachPanel();
				}
				// show player names in multiplayer
				if (World.isMultiplayer() && (state == GameState.Playing ||
						state == GameState.Turn || state == GameState.Chow ||
						state == GameState.SelectChow || state == GameState.Pong)) {
					mpDrawPlayerNames();
				}
				if (MpSession.spectator) mpDrawSpectatorHud();
			}

		for (Tile t : movingTile) {
			t.draw(game);
		}
		for (PopUp p : popUp) {
			p.draw(game);
		}

		// help system
		if (state == GameState.Playing || state == GameState.Turn ||
			state == GameState.Pong || state == GameState.Chow ||
			state == GameState.SelectChow) {
			if (Settings.helpEnabled)
    			g.drawPixmap(Assets.help, 800, 20);
		}

	}
	}
	private void drawReadyUI() {
		int numTiles = 136;
		Graphics g = game.getGraphics();
		Random r = new Random();

		// Scatter blank tiles at random positions and angles
		if (Settings.AnimationEnabled) {
			for (int i=0; i < numTiles; i++) {

				int idx = r.nextInt(numTiles);

				int dx = r.nextInt(700) + 100;
				int dy = r.nextInt(400) + 100;
				int degDown = r.nextInt(360) + 1;
				g.drawScaledRotatedPixmap(Assets.tileblanklarge[ Settings.tiles], dx, dy, 50, 60, degDown);

			}
		}
	}
	private void drawTournamentUI() {
		Graphics g = game.getGraphics();
		
		g.drawScaledPixmap(Assets.box, 150,150,800,500);
		g.drawText("Welcome to Tournament Mode", 190,100,0xffffffff,50);
		g.drawText("This is a special mode of play with set levels and",200,200,0xff0000ff,30);
		g.drawText("rules, a separate leaderboard, and limited Bank amount. ",200,230,0xff0000ff,30);
		g.drawText("",200,260,0xff0000ff,30);
		g.drawText("Settings For " + World.firebaseTournamentName,200,290,0xff000000,30);
		g.drawText("Minimum Level: " + World.firebaseMinimumLevel,200,320,0xff0000ff,30);
		g.drawText("Maximum Level: " + World.firebaseMaximumLevel,200,350,0xff0000ff,30);
		g.drawText("Flowers: " + World.firebaseFlowersEnabled,200,380,0xff0000ff,30);
		g.drawText("Special Hands: " + World.firebaseSpecialHandsEnabled,200,410,0xff0000ff,30);
		g.drawText("Tile Set: " + World.firebaseTileset,200,440,0xff0000ff,30);
		g.drawText("Starting Bank: " + World.firebaseStartingBank,200,470,0xff0000ff,30);
		g.drawText("Current Bank: " + World.tournamentBank[PLAYER],200,500,0xff0000ff,30);
		
		
		
		drawButton(700, 500, continue_btn);


	}
	private void drawSelectChowUI() {
		Graphics g = game.getGraphics();
		DisplayGameStatus();
		DisplayDiscards();
		displayFlowers();
		DisplayCurrentHand();
		drawChowSelectBox();
	}

    private void drawChowSelectBox() {
        Graphics g = game.getGraphics();

        int x = g.getWidth() / 2;

        int left = x - 300;

        // Background box sized and placed to cover the available chows
        if (chows[0][0] != -1 && chows[1][0] != -1 && chows[2][0] != -1)
            g.drawBox(x - 310, 400, 480, 80, Color.WHITE, Color.BLACK);
        else if (chows[0][0] != -1 && chows[1][0] != -1)
            g.drawBox(x - 310, 400, 340, 80, Color.WHITE, Color.BLACK);
        else if (chows[1][0] != -1 && chows[2][0] != -1)
            g.drawBox(x - 168, 400, 340, 80, Color.WHITE, Color.BLACK);
        else if (chows[0][0] != -1)
            g.drawBox(x - 310, 400, 170, 80, Color.WHITE, Color.BLACK);
        else if (chows[1][0] != -1)
            g.drawBox(x - 160, 400, 170, 80, Color.WHITE, Color.BLACK);
        else if (chows[2][0] != -1)
            g.drawBox(x - 8, 400, 170, 80, Color.WHITE, Color.BLACK);

        if (chows[0][0] != -1) {
            if (chowSelected == 0)
                g.drawScaledPixmap(Assets.button1, left, 406, 150, 80);
            else
                g.drawScaledPixmap(Assets.button2, left, 406, 150, 80);

            for (int i = 0; i < 3; i++) {
                if (chows[0][i] == chowTile) {
                    drawTile(chows[0][i], x - 290 + (i * 45) - 5, 405, TileScale.Other);
                } else {
                    drawTile(chows[0][i], x - 290 + (i * 45), 410, TileScale.Discard);
                }
            }
        }

        if (chows[1][0] != -1) {
            if (chowSelected == 1)
                g.drawScaledPixmap(Assets.button1, x - 150, 406, 150, 80);
            else
                g.drawScaledPixmap(Assets.button2, x - 150, 406, 150, 80);

            for (int i = 0; i < 3; i++) {
                if (chows[1][i] == chowTile) {
                    drawTile(chows[1][i], x - 140 + (i * 45) - 5, 405, TileScale.Other);
                } else {
                    drawTile(chows[1][i], x - 140 + (i * 45), 410, TileScale.Discard);
                }
            }
        }

        if (chows[2][0] != -1) {
            if (chowSelected == 2)
                g.drawScaledPixmap(Assets.button1, x, 406, 150, 80);
            else
                g.drawScaledPixmap(Assets.button2, x, 406, 150, 80);

            for (int i = 0; i < 3; i++) {
                if (chows[2][i] == chowTile) {
                    drawTile(chows[2][i], x + (i * 45) - 5, 405, TileScale.Other);
                } else {
                    drawTile(chows[2][i], x + (i * 45), 410, TileScale.Discard);
                }
            }
        }

        drawButton(380, 500, chow_btn);
        drawButton(280, 500, back_btn);
    }

    private void drawPlayingUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();

        DisplayInPlay();

        if (World.totalTiles - World.CurrentTile - World.kongCount <= 0
                && World.winningPlayer == -1) {
            g.drawScaledPixmap(Assets.box, 200, 180, 300, 150);
            g.drawText(" " + drawn_game, 230, 250, Color.BLACK, 40);
            if (mpShowContinue())
                drawButton(480, 500, continue_btn);
        }

        if (isChow) {
            drawButton(180, 500, chow_btn);
            drawButton(80, 500, get_btn);
        }

        if (isPong) {
            // The claimed tile's column and row come from the turn count less chows and pongs. For
            // example, turn 40 with one chow and one pong gives tile (40-1-1-1) % 18 = 1 and
            // row 37 / 18 = 2, the place where the pile shows it.
            int pileCol = (World.turn - World.chowCount
                    - World.pongCount - 1) % 18;
            int pileRow = Math
                    .abs((World.turn - World.chowCount - World.pongCount - 1) / 18);

            drawTile(pongTile, pileCol * (width - 5) + 118, pileRow
                    * height + 165, TileScale.Player);
            drawButton(280, 500, pong_btn);
            drawButton(80, 500, get_btn);
        }

        if (isWin) {
            drawButton(480, 500, win_btn);
            drawButton(80, 500, get_btn);
        }

        if (World.isMultiplayer() && !MpSession.isHost() && mpChowSelecting) {
            drawChowSelectBox();
        } else if (World.isMultiplayer() && !MpSession.isHost()
                && (mpCanPong || mpCanKong || mpCanChow || mpCanWin)) {
            if (mpCanWin) drawButton(480, 500, win_btn);
            if (mpCanKong) drawButton(380, 500, kong_btn);
            if (mpCanPong) drawButton(280, 500, pong_btn);
            if (mpCanChow) drawButton(180, 500, chow_btn);
            drawButton(80, 500, get_btn);
        }

        if (isSecJarWu && Settings.secJarWu) {
            drawButton(480, 500, jarwu_btn);
        }

        if (isKong) {
            drawButton(380, 500, kong_btn);
        }

        // Coach button in single player, on the player's turn or while a pong/chow claim is offered
        if (Settings.coachEnabled && !World.isMultiplayer() && coachLines == null
                && (World.playerTurn == PLAYER || isPong || isChow)) {
            drawButton(680, 55, "Coach");
        }
    }

    private void drawChowUI() {
        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();
    }

    private void drawTurnUI() {
        Graphics g = game.getGraphics();
        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();

        if (!Settings.AnimationEnabled)
            DisplayDiscardedTile(World.playerTurn);
    }

    private void drawPongUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayDiscards();
        displayFlowers();
        DisplayCurrentHand();

        int pileCol = (World.turn - World.chowCount - World.pongCount - 1) % 18;
        int pileRow = Math
                .abs((World.turn - World.chowCount - World.pongCount - 1) / 18);

        drawTile(pongTile, pileCol * (width - 5) + 118, pileRow
                * height + 165, TileScale.Player);

        if (isWin)
            drawButton(480, 500, win_btn);

        if (isKong)
            drawButton(380, 500, kong_btn);

        drawButton(280, 500, pong_btn);
        drawButton(80, 500, get_btn);

        if (Settings.coachEnabled && !World.isMultiplayer() && coachLines == null)
            drawButton(680, 55, "Coach");
    }

    private void drawWinUI() {
        DisplayGameStatus();
        DisplayDiscards();
        DisplayCurrentHand();
        DisplayInPlay();

        if (isPong) {
            drawButton(280, 500, pong_btn);
        }

        if (isKong) {
            drawButton(380, 500, kong_btn);
        }

        drawButton(480, 500, win_btn);
        drawButton(80, 500, get_btn);
    }

    private void drawDrawnGameUI() {
        Graphics g = game.getGraphics();
        String playing = "";

        if (World.round < 4)
            playing = eastLabel + " R" + ((World.round % 4) + 1);
        else if (World.round < 8)
            playing = southLabel + " R" + ((World.round % 4) + 1);
        else if (World.round < 12)
            playing = westLabel + " R" + ((World.round % 4) + 1);
        else if (World.round < 16)
            playing = northLabel + " R" + ((World.round % 4) + 1);
        else
            playing = " ";

        g.drawText(" " + drawn_game, 540, 150, Color.RED, 40);
        g.drawText(" " + round_text + " " + playing, 200, 150, Color.WHITE,
                40);

        // Settlement panel
        ((AndroidGraphics) g).drawStyledPanel(140, 172, 530, 170);
        ((AndroidGraphics) g).drawGoldDivider(155, 200, 500);
        g.drawText("CURRENT BANK", 165, 196, 0xFFC9A84C, 18);

        for (int i = 0; i < 4; i++) {
            String text = getPlayerString(i) + " ";
            int rowY = 230 + i * 30;
            g.drawText(text, 200, rowY, 0xFFF5F0E8, 30);
            if (World.tournamentMode) {
                g.drawText("$ " + World.tournamentBank[i], 480, rowY, 0xFFC9A84C, 30);
            } else {
                g.drawText("$ " + World.Bank[i], 480, rowY, 0xFFC9A84C, 30);
            }
        }

        if (mpShowContinue())
            drawButton(720, 500, continue_btn);

        if (Settings.DebugEnabled)
            drawButton(720, 400, " Email Log");

        DisplayWinningHand(PLAYER);
        mpEndScreenOverlay();
    }

    private void drawSecWuUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();

        // Winner banner
        ((AndroidGraphics) g).drawStyledPanel(80, 285, 850, 305);
        ((AndroidGraphics) g).drawGoldDivider(95, 315, 820);
        g.drawText(congratulations, 95, 311, 0xFFC9A84C, 22);

        if (selfDrawn || World.winningPlayer == World.discardPlayer) {
            g.drawText(winner_is + " "
                    + getPlayerString(World.winningPlayer) + " " + self_drawn, 110, 362, 0xFFF5F0E8, 40);
        } else {
            g.drawText(winner_is + " "
                            + getPlayerString(World.winningPlayer) + " " + from + " "
                            + getPlayerString(World.discardPlayer), 110, 362, 0xFFF5F0E8,
                    40);
        }

        if (checkFlowersWin() != -1)
            World.winningString = "All Flowers and Seasons";

        if (World.winningString != null && World.winningString.length() != 0) {
            g.drawText(World.winningString, 110, 408, 0xFFC9A84C, 30);
        }

        if (checkFlowersWin() != -1) {
            drawTile(World.flowers[World.winningPlayer][7], 400, 420, TileScale.Player);
        } else {
            drawTile(World.winningTile, 400, 420, TileScale.Player);
        }

        if (mpShowContinue()) {
            drawButton(700, 500, continue_btn);
            g.drawScaledPixmap(Assets.facebookBtn, 150, 500, 150, 60);
        }
        mpEndScreenOverlay();
    }

    private void drawSecJarWuUI() {
        Graphics g = game.getGraphics();

        DisplayGameStatus();
        DisplayCurrentHand();
        DisplayDiscards();
        displayFlowers();

        // Warning banner
        ((AndroidGraphics) g).drawStyledPanel(80, 295, 850, 360);
        ((AndroidGraphics) g).drawGoldDivider(95, 325, 820);
        g.drawText("SEC JAR WU", 95, 321, 0xFFC9A84C, 22);
        g.drawText("Your win is below the minimum level set", 110, 362, 0xFFE57373, 30);

        if (checkFlowersWin() != -1)
            World.winningString = "All Flowers and Seasons";

        if (World.winningString != null && World.winningString.length() != 0) {
            g.drawText(" - " + World.winningString, 110, 400, 0xFFC9A84C, 30);
        }

        // Info lines
        g.drawText("Your winning level is: " + winlevel, 110, 438, 0xFFF5F0E8, 20);
        g.drawText("The minimum level you have set is: " + Settings.level, 110, 462, 0xFFF5F0E8, 20);
        g.drawText("Try setting a lower minimum level, or:", 110, 486, 0xFFB4A070, 20);
        g.drawText("Avoid mixing Pong and Chow, or collect only one suit.", 110, 510, 0xFFB4A070, 20);

        if (mpShowContinue()) {
            drawButton(700, 500, continue_btn);
        }
        mpEndScreenOverlay();
    }

    private void drawGameWinUI() {
        Graphics g = game.getGraphics();

        g.drawText(winner_is + " " + getPlayerString(World.winningPlayer), 60, 40,
                Color.WHITE, 40);

        if (selfDrawn || World.winningPlayer == World.discardPlayer) {
            g.drawText(self_drawn, 510, 40, Color.WHITE, 40);
        } else {
            g.drawText(from + " " + getPlayerString(World.discardPlayer), 510, 40,
                    Color.WHITE, 40);
        }

        if (chickenLevel) {
            // Chicken hand
            g.drawPixmap(Assets.chicken, 640, 150);
        }

        g.drawText(World.winningString, 60, 100, Color.WHITE, 30);

        if (Settings.flowersEnabled) {
            g.drawText(flower_bonus + " " + World.flowersString, 60, 135, Color.WHITE, 30);
            g.drawText(season_bonus + " " + World.seasonsString, 60, 165, Color.WHITE, 30);
        }

        // Settlement panel
        ((AndroidGraphics) g).drawStyledPanel(140, 172, 530, 170);
        ((AndroidGraphics) g).drawGoldDivider(155, 200, 500);
        g.drawText("ROUND WINNINGS", 165, 196, 0xFFC9A84C, 18);

        for (int i = 0; i < 4; i++) {
            String text = getPlayerString(i) + " ";
            int rowY = 230 + i * 30;
            g.drawText(text, 200, rowY, 0xFFF5F0E8, 30);
            g.drawText("$ " + winTable[i], 480, rowY, 0xFFC9A84C, 30);
        }

        if (mpShowContinue()) {
            drawButton(720, 500, continue_btn);
        }

        DisplayWinningHand(World.winningPlayer);
        mpEndScreenOverlay();
    }

    /**
     * AI hand scorer. Temporarily sets the winning tile, the current wall tile and the
     * self-drawn flag, scores the hand, then restores all static state touched by scoring.
     *
     * @param player    The player being evaluated
     * @param hands     The hand data to score
     * @param testTile  The tile to test as the winning tile
     * @param selfDrawn Whether to score as self-drawn
     * @return The player's win score (winnings)
     */
    public static int getWinningsPure(int player, playerHand[][] hands, int testTile, boolean selfDrawn) {
        int savedWinTile   = World.winningTile;
        int savedWallTile  = World.Wall[World.CurrentTile];
        boolean savedSD    = GameScreen.selfDrawn;
        int savedLevel     = GameScreen.winlevel;
        boolean savedChick = GameScreen.chickenLevel;
        String savedWS     = World.winningString;
        String savedFS     = World.flowersString;
        String savedSS     = World.seasonsString;
        try {
            World.winningTile = testTile;
            GameScreen.selfDrawn = selfDrawn;
            // The current wall tile matches testTile only when scoring as self-drawn.
            World.Wall[World.CurrentTile] = selfDrawn ? testTile : (testTile == 0 ? 1 : 0);
            return getWinnings(player, hands, true);
        } finally {
            World.winningTile              = savedWinTile;
            World.Wall[World.CurrentTile]  = savedWallTile;
            GameScreen.selfDrawn           = savedSD;
            GameScreen.winlevel            = savedLevel;
            GameScreen.chickenLevel        = savedChick;
            World.winningString            = savedWS;
            World.flowersString            = savedFS;
            World.seasonsString            = savedSS;
        }
    }

    public static int getWinnings(int player, playerHand[][] hands) {
        return getWinnings(player, hands, true);
    }


    public static int getWinnings(int wPlayer, playerHand[][] hands, boolean isReplay) {
        playerHand[] Hand = new playerHand[15];
        int num_flowers;
        int[] copyRef = new int[42], Ref = new int[42];
        Boolean sevenFlag = false;
        boolean handMatched = true;
        int i, ct, triplets, winlevel,
                maxlevel, doubles, ntFlag,
                numCharacters, numBamboo, numStones, kongs;

        GameScreen.winlevel = 0;
        maxlevel = Settings.maxLevel;
        // selfDrawn is not cleared here: it keeps the value that the caller's win check set.
        chickenLevel = false;

        //if no winner was given, work out who won
        if (!isReplay && wPlayer == -1) {
            if (World.winningPlayer == -1) {
                selfDrawn = false;
                wPlayer = CheckWinDiscard(hands, World.DiscardPile[World.turn - World.chowCount - World.pongCount]);
            }
            if (World.winningPlayer == -1) {
                selfDrawn = true;
                wPlayer = CheckWin(hands, World.Wall[World.CurrentTile], World.playerTurn);
            }
            Log.i("getWinnings", "ERROR:substituted wPlayer=" + wPlayer);
        }

        //copy the winner's hand, the winning tile is added as the 14th tile
        for (i = 0; i < 13; i++) {
            Hand[i] = new playerHand();
            Hand[i].Tile = hands[wPlayer][i].Tile;
            Hand[i].Declared = hands[wPlayer][i].Declared;
            Hand[i].Chow = hands[wPlayer][i].Chow;
            Hand[i].Pong = hands[wPlayer][i].Pong;
        }
        Hand[13] = new playerHand();
        Hand[13].Declared = sevenFlag;

        Hand[13].Chow = sevenFlag;
        Hand[13].Pong = sevenFlag;

        World.winningString = ""; //reset the description before we start
        Hand[13].Tile = World.winningTile; //the winning tile is the 14th tile
        ct = 0;

        int terminals = 0, winds = 0, roundWinds = 0, jades = 0, dragons = 0, plWinds = 0, pearls = 0, rubies = 0;
        numCharacters = numBamboo = numStones = 0;
        //build tally arrays for analysis
        for (i = 0; i < 14; i++) {
            if (Hand[i].Tile < 34) {
                Ref[(Hand[i].Tile + 1)]++;
                copyRef[(Hand[i].Tile + 1)]++;
                if (Hand[i].isCharacter()) numCharacters++;
                if (Hand[i].isBamboo()) numBamboo++;
                if (Hand[i].isStone()) numStones++;
                if (Hand[i].isDragon()) dragons++;
                if (Hand[i].isWind()) winds++;
                if (Hand[i].isJade()) jades++;
                if (Hand[i].isPearl()) pearls++;
                if (Hand[i].isRuby()) rubies++;
                if (Hand[i].isTerminal()) terminals++;
                if (Hand[i].isPlayerWind(wPlayer)) plWinds++;
                if (Hand[i].isRoundWind()) roundWinds++;
                Hand[i].isDeclared().booleanValue();
                ct++;
            }
        }
        Ref[0] = ct; // slot 0 holds the number of tiles counted
        copyRef[0] = ct;

        triplets = 0;
        for (i = 1; i <= 34; i++) {
            if (Ref[i] >= 3) triplets++; //if there are 3 of the same tile
        }

        kongs = 0;
        for (i = 0; i < 14; i++) {
            if (World.kongFlag[wPlayer][i]) kongs++;
        }

        num_flowers = 0;
        for (i = 1; i <= 34; i++)
            num_flowers += Ref[i];

        doubles = 0;
        // A pair adds 1 and a kong adds 2. With four pongs and a pair, triplets is 4 and doubles is 1.
        for (i = 1; i <= 34; i++) {
            if (Ref[i] == 2) {
                doubles++;
            } else //Kongs count as a double and a single so we count it as 2 doubles
            if (Ref[i] == 4) doubles += 2;
        }

        //the order of the following defines the order of the winning criteria followed

        int honours = dragons + winds;
        int sequences = 0;
        for (i = 1; i <= 26; i++) {
            if (AI.tilenum(i) <= 7) {
                if (Ref[i] >= 1 && Ref[i + 1] >= 1 && Ref[i + 2] >= 1) {
                    Ref[i]--;
                    Ref[i + 1]--;
                    Ref[i + 2]--;
                    sequences++;
                }
                if (Ref[i] >= 1 && Ref[i + 1] >= 1 && Ref[i + 2] >= 1) {
                    sequences++;
                    Ref[i]--;
                    Ref[i + 1]--;
                    Ref[i + 2]--;
                }
                if (Ref[i] >= 1 && Ref[i + 1] >= 1 && Ref[i + 2] >= 1) {
                    Ref[i]--;
                    Ref[i + 1]--;
                    Ref[i + 2]--;
                    sequences++;
                }
            }
        }

        //regular-hand bonuses apply unless one of the limit hands below clears this
        ntFlag = 1;
        if (World.turn == 1) { /* heavenly hand */
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_heavenly_hand), Settings.HEAVENLY_HAND);
            World.winningString = World.winningString + ",Heavenly Hand Game";
        } else if (checkFlowersWin() == wPlayer) {
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            World.winningString = World.winningString + ",All Flowers and Seasons";
        } else if (World.turn < 4) {
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_earthly_hand), Settings.BEAUTIFUL_HAND);
            World.winningString = World.winningString + ",Beautiful Hand Game";
        } else if (MahjongHands.thirteen_orphans(copyRef)) {
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_thirteen_orphans), Settings.THIRTEEN_ORPHANS);
            World.winningString = World.winningString + ",Thirteen Orphans Game";
        } else if (MahjongHands.nine_ports(copyRef)) {
            GameScreen.winlevel = maxlevel;
            ntFlag = 0;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_the_nine_ports), Settings.NINEPORTS);
            World.winningString = World.winningString + ",Nine Ports Game";
        } else if (Settings.specialHandsEnabled && MahjongHands.wind_snake(copyRef)) {
            if (Settings.specialHandsEnabled) GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_wind_snake), Settings.WINDSNAKE);
            World.winningString = World.winningString + ",Wind Snake Game";
        } else if (Settings.specialHandsEnabled && MahjongHands.dragon_snake(copyRef)) {
            if (Settings.specialHandsEnabled) GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_dragon_snake), Settings.DRAGONSNAKE);
            World.winningString = World.winningString + ",Dragon Snake Game";
        } else if (Settings.specialHandsEnabled && MahjongHands.beijing_garden(copyRef)) {
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_beijing_garden), Settings.BEIJINGGARDEN);
                World.winningString = World.winningString + ",Beijing Garden";
            } // Beijing Garden Game
        } else if (Settings.specialHandsEnabled && MahjongHands.knitted_fabric(copyRef)) {
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_knitted_fabric), Settings.KNITTEDFABRIC);
                World.winningString = World.winningString + ",Knitted Fabric";
            } // Knitted Fabric
        } else if (Settings.specialHandsEnabled && MahjongHands.double_knitted_fabric(copyRef)) {
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_double_knitted_fabric), Settings.DOUBLEKNITTEDFABRIC);
                World.winningString = World.winningString + ",Double Knitted Fabric";
            }
        } else if (Settings.specialHandsEnabled && terminals == 14 && triplets == 4 && doubles == 1) {
            if (Settings.specialHandsEnabled) GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_ending_tiles_only), Settings.ENDINGONLY);
            World.winningString = World.winningString + ",Ending Tiles Only Game";
        } else if (MahjongHands.only_pairs(copyRef) && doubles == 7 && Settings.specialHandsEnabled) {
            GameScreen.winlevel = 8;
            ntFlag = 0;
            // Winds and Dragons come first: each also passes the Honors test. Terminals alone
            // stay Honors.
            if (terminals + winds == 14 && winds > 0) {
                World.winningString = World.winningString + ",Seven Twins of Winds Game";
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_7_twins_of_winds), Settings.SEVENTWINWINDS);
            } else if (terminals + dragons == 14 && dragons > 0) {
                World.winningString = World.winningString + ",Seven Twins of Dragons Game";
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_7_twins_of_dragons), Settings.SEVENTWINSOFHONOUR);
            } else if (honours + terminals == 14) {
                World.winningString = World.winningString + ",Seven Twins of Honors Game";
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_7_twins_of_honour_tiles), Settings.SEVENTWINSOFHONOUR);
            } else {
                World.winningString = World.winningString + ",Seven Twins Game";
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_all_pairs), Settings.ALL_PAIRS);
            }
        } else if (MahjongHands.big_four_winds(copyRef)) {
            GameScreen.winlevel = maxlevel;
            handMatched = false;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_big_four_winds), Settings.BIGFOURWINDS);
            World.winningString = World.winningString + ",Big Four Winds";
        } else if (MahjongHands.small_four_winds(copyRef)) {
            GameScreen.winlevel = 8;
            handMatched = false;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_small_winds_game), Settings.SMALLWINDS);
            World.winningString = World.winningString + ",Little Four Winds";
        } else if (jades == 14 && copyRef[33] >= 3) {   //jades
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
            } else {
                GameScreen.winlevel = 4;
            }
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_jade_game), Settings.JADEGAME);
            World.winningString = World.winningString + ",Jade Game";
        } else if (pearls == 14 && copyRef[32] >= 3) { //pearls
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
            } else {
                GameScreen.winlevel = 4;
            }
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_pearl_game), Settings.PEARLGAME);
            World.winningString = World.winningString + ",Pearl Game";
        } else if (rubies == 14 && copyRef[34] >= 3) {  //rubies
            if (Settings.specialHandsEnabled) {
                GameScreen.winlevel = 8;
            } else {
                GameScreen.winlevel = 4;
            }
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_ruby_game), Settings.RUBYGAME);
            World.winningString = World.winningString + ",Ruby Game";
        } else if (honours == 14 && triplets == 4 && doubles == 1) { //honours only tiles
            GameScreen.winlevel = maxlevel;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_honour_tiles_only), Settings.HONOURSONLY);
            World.winningString = World.winningString + ",Honors Game";
        } else if (kongs == 4 && doubles == 1) {                                    //four closed kong
            GameScreen.winlevel = maxlevel;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_four_closed_kongs), Settings.FOURCLOSEDKONGS);
            World.winningString = World.winningString + ",Four Closed Kongs Game";
        } else if (honours + numCharacters == 14 && triplets == 4 && doubles == 1) {//all chacter pongs
            GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_character_pongs), Settings.ALL_CHARACTER_PONGS, 1);
            World.winningString = World.winningString + ",All Character Pongs";
        } else if (honours + numBamboo == 14 && triplets == 4 && doubles == 1) {    //all bamboo pongs
            GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_bamboo_pongs), Settings.ALL_BAMBOO_PONGS, 1);
            World.winningString = World.winningString + ",All Bamboo Pongs";
        } else if (honours + numStones == 14 && triplets == 4 && doubles == 1) {    //all stone pongs
            GameScreen.winlevel = 8;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_stone_pongs), Settings.ALL_STONES_PONGS, 1);
            World.winningString = World.winningString + ",All Stone Pongs";
        } else if (numCharacters == 14) {                                   //all characters
            GameScreen.winlevel = 7;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_character_win), Settings.ALL_CHARACTERS, 1);
            World.winningString = World.winningString + ",All Characters";
        } else if (numBamboo == 14) {                                       //all bamboo
            GameScreen.winlevel = 7;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_bamboo_win), Settings.ALL_BAMBOO, 1);
            World.winningString = World.winningString + ",All Bamboo";
        } else if (numStones == 14) {                                       //all stones
            GameScreen.winlevel = 7;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_all_stone_win), Settings.ALL_STONES, 1);
            World.winningString = World.winningString + ",All Stones";
        } else if (honours + numCharacters == 14) {                         //mixed character
            GameScreen.winlevel = 4;
            World.winningString = World.winningString + ",Mixed Character";
        } else if (honours + numBamboo == 14) {                            //mixed bamboo
            GameScreen.winlevel = 4;
            World.winningString = World.winningString + ",Mixed Bamboo";
        } else if (honours + numStones == 14) {                             //mixed stone
            GameScreen.winlevel = 4;
            World.winningString = World.winningString + ",Mixed Stone";
        } else if (triplets == 4 && doubles == 1) {                                 //mixed pongs
            GameScreen.winlevel = 4;
            World.winningString = World.winningString + ",Mixed Pongs";
        }

        if (selfDrawn) {
            GameScreen.winlevel = GameScreen.winlevel + 1;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_self_drawn_wins), Settings.SELF_DRAWN, 1);
            World.winningString = World.winningString + ",Self Drawn";
        }

        if (World.declaredIndex[wPlayer] == 0) {
            Log.d("getWinnings", "Concealed Hand Win");
            GameScreen.winlevel = GameScreen.winlevel + 1;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_concealed_hand_wins), Settings.CONCEALED_HAND, 1);
            World.winningString = World.winningString + ",Concealed Hand";
        }

        if (ntFlag == 1) {
            if (dragons == 9) {
                GameScreen.winlevel = GameScreen.winlevel + 8;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_big_three_dragons), Settings.BIG_DRAGONS);
                World.winningString = World.winningString + ",Big Dragons";
            } else if (dragons == 8) {
                GameScreen.winlevel = GameScreen.winlevel + 4;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_little_three_dragons), Settings.LITTLE_DRAGONS);
                World.winningString = World.winningString + ",Little Dragons";
            } else if (dragons >= 3) {
                GameScreen.winlevel = GameScreen.winlevel + dragons / 3;
                World.winningString = World.winningString + ",Dragons +" + (dragons / 3);
            }

            if (roundWinds >= 3 && handMatched) {
                GameScreen.winlevel = GameScreen.winlevel + 1;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_round_wind_win), Settings.ROUND_WIND, 1);
                World.winningString = World.winningString + ",Round Wind";
            }

            if (plWinds >= 3 && handMatched) {
                GameScreen.winlevel = GameScreen.winlevel + 1;
                if (wPlayer == PLAYER && !isReplay)
                    add_achievement(game.getString(R.string.achievement_player_wind_win), Settings.PLAYER_WIND, 1);
                World.winningString = World.winningString + ",Player Wind";
            }

            //flowers bonus
            if (Settings.flowersEnabled) GameScreen.winlevel = GameScreen.winlevel + getFlowersBonus(wPlayer);

            if (sequences == 4) {
                GameScreen.winlevel = GameScreen.winlevel + 1;
                World.winningString = World.winningString + ",All Chow";
            }

            // Only one of these three bonuses applies, and it adds nothing once the level has
            // reached maxlevel. The eye is found again in this hand, as other checks overwrite it.
            playerHand[][] eyeHand = new playerHand[4][];
            eyeHand[wPlayer] = Hand;
            AI.wellFormed(wPlayer, eyeHand);
            if (World.winningTile == winningEye) {
                if (GameScreen.winlevel < maxlevel) {
                    winlevel = GameScreen.winlevel + 1;
                    GameScreen.winlevel = winlevel;
                }
                World.winningString = World.winningString + ",Terminal(Duc)";
            } else if (checkTerminalDuc(wPlayer)) {
                if (GameScreen.winlevel < maxlevel) {
                    winlevel = GameScreen.winlevel + 1;
                    GameScreen.winlevel = winlevel;
                }
                World.winningString = World.winningString + ",Terminal(Duc)";
            } else if (checkMiddleDuc(wPlayer)) {
                if (GameScreen.winlevel < maxlevel) {
                    winlevel = GameScreen.winlevel + 1;
                    GameScreen.winlevel = winlevel;
                }
                World.winningString = World.winningString + ",Terminal(Duc)";
            }
        }

        if (!World.tournamentMode) {
            if (GameScreen.winlevel > maxlevel) GameScreen.winlevel = maxlevel;
        } else {                // limit the winning level to the maximum set in Firebase
            if (GameScreen.winlevel > World.firebaseMaximumLevel) GameScreen.winlevel = World.firebaseMaximumLevel;
        }

        //a win with no points at the base level is a chicken win
        if (GameScreen.winlevel == 0 && Settings.level == 0) {
            World.winningString = World.winningString + ",Chicken Level";
            chickenLevel = true;
            if (wPlayer == PLAYER && !isReplay)
                add_achievement(game.getString(R.string.achievement_master_chicken), Settings.CHICKEN_LEVEL, 1);
        }

        World.winningString = "Level " + GameScreen.winlevel + " " + World.winningString; //add the game level to the string


        switch (GameScreen.winlevel) {
            case 16:
                return 2048;
            case 15:
                return 1536;
            case 14:
                return 1024;
            case 13:
                return 768;
            case 12:
                return 512;
            case 11:
                return 384;
            case 10:
                return 256;
            case 9:
                return 192;
            case 8:
                return 128;
            case 7:
                return 96;
            case 6:
                return 64;
            case 5:
                return 48;
            case 4:
                return 32;
            case 3:
                return 16;
            case 2:
                return 8;
            case 1:
                return 4;
            case 0:
                return 2;
            default:
                return -1;
        }
    }

    /*************************************
     * CHECKS FOR SPECIAL WINNING CRITERIA
     ************************************/

    private static boolean checkTerminalDuc(int wPlayer) {
        if (World.winningTile == 2) {
            if (findInHand(wPlayer, 0) != -1 && findInHand(wPlayer, 1) != -1) return true;
        } else if (World.winningTile == 6) {
            if (findInHand(wPlayer, 7) != -1 && findInHand(wPlayer, 8) != -1) return true;
        }

        if (World.winningTile == 11) {
            if (findInHand(wPlayer, 9) != -1 && findInHand(wPlayer, 10) != -1) return true;
        } else if (World.winningTile == 15) {
            if (findInHand(wPlayer, 16) != -1 && findInHand(wPlayer, 17) != -1) return true;
        }

        if (World.winningTile == 20) {
            if (findInHand(wPlayer, 18) != -1 && findInHand(wPlayer, 19) != -1) return true;
        } else if (World.winningTile == 24) {
            if (findInHand(wPlayer, 25) != -1 && findInHand(wPlayer, 26) != -1) return true;
        }

        return false;
    }

    private static boolean checkMiddleDuc(int wPlayer) {
        if (World.winningTile < 27 && (World.winningTile % 9) + 1 > 1 && (World.winningTile % 9) + 1 < 9 && findInHand(wPlayer, World.winningTile + 1) != -1 && findInHand(wPlayer, World.winningTile - 1) != -1)
            return true;
        else
            return false;

    }

    private static int getFlowersBonus(int playerSeat)
    {
        // Returns the player's wind as it changes as new rounds are played
        int wind = GameScreen.getPlayerWind(playerSeat);

        int num_flowers = 0;
        int num_seasons = 0;
        int flowerBonus = 0;
        int seasonBonus = 0;
        int winBonus = 0;
        World.flowersString = " - no bonus";
        World.seasonsString = " - no bonus";

        // tiles 34-37 are the flowers, 38-41 the seasons; each scores when it matches the player's wind
        for (int j=0; j<8; j++)
        {
            if (World.flowers[playerSeat][j] == 34)
            {
                num_flowers++;
                if (wind == EAST) flowerBonus++;
            }
            else if (World.flowers[playerSeat][j] == 35)
            {
                num_flowers++;
                if (wind == SOUTH) flowerBonus++;
            }
            else if (World.flowers[playerSeat][j] == 36)
            {
                num_flowers++;
                if (wind == WEST) flowerBonus++;
            }
            else if (World.flowers[playerSeat][j] == 37)
            {
                num_flowers++;
                if (wind == NORTH) flowerBonus++;
            }

            if (World.flowers[playerSeat][j] == 38)
            {
                num_seasons++;
                if (wind == EAST) seasonBonus++;
            }
            else if (World.flowers[playerSeat][j] == 39)
            {
                num_seasons++;
                if (wind == SOUTH) seasonBonus++;
            }
            else if (World.flowers[playerSeat][j] == 40)
            {
                num_seasons++;
                if (wind == WEST) seasonBonus++;
            }
            else if (World.flowers[playerSeat][j] == 41)
            {
                num_seasons++;
                if (wind == NORTH) seasonBonus++;
            }
        }

        if (num_seasons == 4)
        {
            seasonBonus = seasonBonus + 2;
            World.seasonsString = ("+2 " + game.getString(R.string.all_seasons));
        }
        if (num_flowers == 4)
        {
            flowerBonus = flowerBonus + 2;
            World.flowersString = ("+2 " + game.getString(R.string.all_flowers));
        }
        if ((Settings.flowersEnabled) &&
            (num_seasons == 0) && (num_flowers == 0))
        {
            World.seasonsString = ("+1 " + game.getString(R.string.no_flowers_seasons));
            winBonus = 1;
        }
        if (winBonus == 0)
        {
            winBonus = seasonBonus + flowerBonus;
            if (seasonBonus > 0) World.seasonsString = ("+" + seasonBonus);
            if (flowerBonus > 0) World.flowersString = ("+" + flowerBonus);
        }

        return winBonus;
    }

    private static int checkFlowersWin()
    {
        for (int i=0; i<4; i++)
        {
            GameScreen.getPlayerWind(i);

            int num_flowers = 0;
            int num_seasons = 0;

            for (int j=0; j<8; j++)
            {
                if ((World.flowers[i][j] == 34) ||
                        (World.flowers[i][j] == 35) ||
                        (World.flowers[i][j] == 36) ||
                        (World.flowers[i][j] == 37))
                {
                    num_flowers++;
                }

                if ((World.flowers[i][j] == 38) ||
                        (World.flowers[i][j] == 39) ||
                        (World.flowers[i][j] == 40) ||
                        (World.flowers[i][j] == 41))
                {
                    num_seasons++;
                }
            }

            if ((num_seasons + num_flowers) == 8)
            {
                return i;
            }
        }

        return -1;
    }

    private void DisplayWinningHand(int player)
    {
        int yOffset = 0;

        Graphics g = game.getGraphics();
        // Display the other players' hands
        for (int i=0; i<4; i++)
        {
            if (i != player)
            {
                g.drawText(getPlayerString(i) + " ", 10, (360 + (i * height)) - yOffset, Color.WHITE, 20);

                for (int j=0; j<13; j++)
                {
                    int xPos = 150 + (j * width);
                    int yPos = 340 - yOffset + (i * height);

                    drawTile(World.Hand[i][j].Tile, xPos, yPos, TileScale.Discard);
                }
            }
            else
            {
                yOffset = height;
            }
        }

        // display players winning hand and flowers/seasons
        for (int i=0; i<13; i++)
        {
            int posX = 10 + (i * (width + 5));
            int posY = 590;

            drawTile(World.Hand[player][i].Tile, posX, posY, TileScale.Other);
        }

        for (int i=0; i<8; i++)
        {
            if (World.flowers[player][i] != 0)
            {
                int posX = 710 + (i * (width + 5));
                int posY = 590;

                drawTile(World.flowers[player][i], posX, posY, TileScale.Other);
            }
        }

        // display the winning tile
        if (state != GameState.DrawnGame)
        {
            int posX = 10 + (13 * (width + 5));
            int posY = 590;

            drawTile(World.winningTile, posX, posY, TileScale.Other);
        }

    }

    private void drawEndRoundUI()
    {
        class Player
        {
            // Player class for sorting final scores
            private String name;
            private int score;

            public Player (String name, int score)
            {
                this.name = name;
                this.score = score;
            }

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public int getScore()
            {
                return score;
            }

            public void setScore(int score)
            {
                this.score = score;
            }
        }

        class ByScoreComparator implements Comparator<Player>
        {
            // descending order
            public int compare(Player one, Player other)
            {
                if (one.getScore() == other.getScore()) return 0;
                else
                {
                    if (one.getScore() < other.getScore()) return 1;
                    else return -1;
                }
            }
        }

        Graphics g = game.getGraphics();

        String curr_dong = " ";
        if (World.round < 4) curr_dong = eastLabel + " R" + ((World.round % 4) + 1);
        else if ((World.round > 3) && (World.round < 8)) curr_dong = southLabel + " R" + ((World.round % 4) + 1);
        else if ((World.round > 7) && (World.round < 12)) curr_dong = westLabel + " R" + ((World.round % 4) + 1);
        else if ((World.round > 11) && (World.round < 16)) curr_dong = northLabel + " R" + ((World.round % 4) + 1);

        // display drawn game text
        if (((World.totalTiles -  World.CurrentTile -  World.kongCount) <= 0) && (World.winningPlayer == -1))
        {
            g.drawText(" " + drawn_game, 540, 200, 0xffff0000, 40);
        }

        // display round label
        g.drawText(" " + round_text + " " + curr_dong, 200, 200, Color.WHITE, 40);
        ((AndroidGraphics) g).drawStyledPanel(140, 255, 420, 185);
        ((AndroidGraphics) g).drawGoldDivider(155, 283, 390);
        g.drawText("STANDINGS", 155, 279, 0xFFC9A84C, 18);

        // sort scores after calculating them
        Player[] sortedPlayers = new Player[4];

        for (int i=0; i < 4; i++)
        {
            int boost = 0;
            if (i == PLAYER && winUpliftClaimed && !World.isMultiplayer()) boost = (int) winUpliftBonus;
            sortedPlayers[i] = new Player(getPlayerString(i), World.currentBank[i] + (int) winTable[i] + boost);
        }

        Arrays.sort(sortedPlayers, new ByScoreComparator());

        for (int i=0; i < 4; i++)
        {
            String player = (i + 1) + " - " + sortedPlayers[i].name + "  " ;
            int xPos = 160;
            int yPos = 312 + (i * 30);

            g.drawText(player, xPos, yPos, 0xfff5f0e8, 30);
            g.drawText("$ " + sortedPlayers[i].score, xPos + 240, yPos, 0xFFC9A84C, 30);
        }

        DisplayGameStatus();

        if (mpShowContinue()) drawButton(660, 300, continue_btn);
        if (canOfferUplift())         // offer the +20% winnings boost
            drawButton(660, 200, "Boost +20%");
        else if (winUpliftClaimed && winUpliftBonus > 0 && !World.isMultiplayer())
            g.drawText("Winnings boosted +$" + (int) winUpliftBonus + "!", 660, 235, 0xFFC9A84C, 24);
        if (Settings.DebugEnabled) drawButton(660, 400, " Email Log");
        mpEndScreenOverlay();
    }

    private void drawGameOverUI()
    {
        class Player
        {
            // Player class for sorting final scores
            private String name;
            private int score;

            public Player (String name, int score)
            {
                this.name = name;
                this.score = score;
            }

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public int getScore()
            {
                return score;
            }

            public void setScore(int score)
            {
                this.score = score;
            }
        }

        class ByScoreComparator implements Comparator<Player>
        {
            // descending order
            public int compare(Player one, Player other)
            {
                if (one.getScore() == other.getScore()) return 0;
                else
                {
                    if (one.getScore() < other.getScore()) return 1;
                    else return -1;
                }
            }
        }

        Graphics g = game.getGraphics();

        ((AndroidGraphics) g).drawStyledPanel(140, 140, 490, 320);
        ((AndroidGraphics) g).drawGoldDivider(155, 175, 460);
        g.drawText(gameover_text, 100, 100, Color.WHITE, 50);
        g.drawText(final_player_table, 160, 171, 0xFFC9A84C, 22);

        // sort scores after calculating them
        Player[] sortedPlayers = new Player[4];

        for (int i=0; i < 4; i++)
        {
            sortedPlayers[i] = new Player(getPlayerString(i), World.currentBank[i]);
        }

        Arrays.sort(sortedPlayers, new ByScoreComparator());

        for (int i=0; i < 4; i++)
        {
            String player = (i + 1) + " - " + sortedPlayers[i].name + "  " ;
            int xPos = 200;
            int yPos = 260 + (i * 30);

            g.drawText(player, xPos, yPos, 0xfff5f0e8, 30);
            g.drawText("$ " + sortedPlayers[i].score, xPos + 280, yPos, 0xFFC9A84C, 30);
        }

        drawButton(125, 480, continue_btn);
    }

    private void displayWindIndicator()
    {
        // screen slot of the current dealer, relative to the seat shown at the bottom
        int dealerSlot = ((((World.dong + World.round) % 4) - viewRefSeat()) + 4) % 4;

        int arrow_angle = 0;
        int arrow_x = 20;
        int arrow_y = 20;
        int size = 40;

        Graphics g = game.getGraphics();

        // dealerSlot is the screen slot of the dealer seat ((dong + round) % 4), shifted so the POV seat
        // is slot 0. For example, dong 1, round 2 and POV seat 0 give slot 3, so the marker is
        // drawn at the left.
        if (dealerSlot == PLAYER)  // bottom
        {
            arrow_x = 20;
            arrow_y = 650;
            arrow_angle = 0;
            size = 40;

            g.drawBox(17, 645, 40, 55, 0xFF000000, 0xFFFF0000);
        }
        else if (dealerSlot == RIGHT)  // right
        {
            arrow_x = 900;
            arrow_y = 650;
            arrow_angle = 270;
            size = 55;

            g.drawBox(895, 648, 55, 55, 0xFF000000, 0xFFFF0000);
        }
        else if (dealerSlot == TOP)  // top
        {
            arrow_x = 900;
            arrow_y = 20;
            arrow_angle = 180;
            size = 40;

            g.drawBox(897, 15, 40, 55, 0xFF000000, 0xFFFF0000);
        }
        else if (dealerSlot == LEFT)  // left
        {
            arrow_x = 20;
            arrow_y = 20;
            arrow_angle = 90;
            size = 55;

            g.drawBox(15, 18, 55, 55, 0xFF000000, 0xFFFF0000);
        }

        // wind tile of the current round
        if (World.round < 4)
        {
            g.drawScaledRotatedPixmap(Assets.tileImage[27], arrow_x, arrow_y, size-5, 40, arrow_angle);
        }
        else if ((World.round > 3) && (World.round < 8))
        {
            g.drawScaledRotatedPixmap(Assets.tileImage[28], arrow_x, arrow_y, size-5, 40, arrow_angle);
        }
        else if ((World.round > 7) && (World.round < 12))
        {
            g.drawScaledRotatedPixmap(Assets.tileImage[29], arrow_x, arrow_y, size-5, 40, arrow_angle);
        }
        else if ((World.round > 11) && (World.round < 16))
        {
            g.drawScaledRotatedPixmap(Assets.tileImage[30], arrow_x, arrow_y, size-5, 40, arrow_angle);
        }
    }

    private String GetGameStatus()
    {
        String curr_dong = null;
        if (World.round < 4)
        {
            curr_dong = eastLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 3) && (World.round < 8))
        {
            curr_dong = southLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 7) && (World.round < 12))
        {
            curr_dong = westLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 11) && (World.round < 16))
        {
            curr_dong = northLabel + " R" + ((World.round % 4) + 1);
        }

        String player_wind = null;

        player_wind = getWindString(getPlayerWind(PLAYER));

        return round_text + " " + curr_dong + "   " + level_text + " " + Settings.level + "   " + wind_text + " " + player_wind;
    }

    private void DisplayGameStatus()
    {
        Graphics g = game.getGraphics();
        String curr_dong = null;

        if (World.round < 4)
        {
            curr_dong = eastLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 3) && (World.round < 8))
        {
            curr_dong = southLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 7) && (World.round < 12))
        {
            curr_dong = westLabel + " R" + ((World.round % 4) + 1);
        }
        else if ((World.round > 11) && (World.round < 16))
        {
            curr_dong = northLabel + " R" + ((World.round % 4) + 1);
        }

        String player_wind = null;

        // Display the wind of whichever seat we're viewing from.
        player_wind = getWindString(getPlayerWind(viewRefSeat()));

        int tiles_left = (World.totalTiles -  World.CurrentTile -  World.kongCount);
        if (tiles_left < 0)
        {
            tiles_left = 0;
        }

         String status = (round_text + " " + curr_dong +
                "   " + level_text + " " + Settings.level +
                "   " + wind_text + " " + player_wind +
                "   " + tiles_left_text + " " + Integer.toString(tiles_left) +
                "   " + turn_text + " " + Integer.toString(World.turn) +
                "   " + bank_text + " " + Integer.toString(World.tournamentMode ? World.tournamentBank[viewRefSeat()] : World.Bank[viewRefSeat()]));

        g.drawText(status, 100, 25, Color.WHITE, 20);

        // Turn-timer bar above the local hand so the player can see the game running.
        if (World.isMultiplayer() && World.timerSecs > 0 && World.localSeat == World.timerSeat) {
            int total = (int)(mpTurnTimeoutNs() / 1_000_000_000L); if (total < 1) total = 1;
            float frac = (float) World.timerSecs / total;
            if (frac > 1f) frac = 1f; if (frac < 0f) frac = 0f;
            int barColor = World.timerSecs <= 3 ? Color.rgb(220, 60, 60)
                         : World.timerSecs <= 5 ? Color.rgb(235, 185, 45)
                         : Color.rgb(80, 200, 95);
            int bx = 330, by = 572, bw = 300, bh = 16;
            g.drawRect(bx, by, bw, bh, Color.rgb(35, 45, 38));
            g.drawRect(bx, by, (int)(bw * frac), bh, barColor);
            g.drawLine(bx, by, bx + bw, by, Color.rgb(150, 150, 150));
            g.drawLine(bx, by + bh, bx + bw, by + bh, Color.rgb(150, 150, 150));
        } else if (World.isMultiplayer() && World.timerSecs > 0 && World.timerSeat >= 0) {
            // Another seat's turn - show who we're waiting on, labelled by the
            // slot that seat renders in from the current point of view.
            int slot = slotForSeat(World.timerSeat);
            String where = slot == LEFT ? "Upper Hand" : slot == RIGHT ? "Lower Hand" : slot == TOP ? "Opposite" : "Player";
            String name = World.playerNames[World.timerSeat];
            if (name == null || name.isEmpty()) name = "P" + (World.timerSeat + 1);
            g.drawText("Waiting on " + where + " (" + name + ")", 300, 584, Color.rgb(225, 220, 150), 20);
        }
    }

    private void discardPlayerTile(int tileIndex)
    {
    	int discardIndex = (World.turn - World.chowCount - World.pongCount);
        int xPos = discardIndex % 18;
        int yPos = Math.abs(discardIndex / 18);

        // our discard tile
        World.discardPlayer = PLAYER;

        // The coach reviews the discard in single-player only.
        if (Settings.coachEnabled && !World.isMultiplayer())
        {
            int drawnTile = World.Wall[World.CurrentTile];
            int discarded = (tileIndex != 13) ? World.Hand[PLAYER][tileIndex].Tile : drawnTile;
            Coach.Review r = AIEngine.coachReviewDiscard(PLAYER, drawnTile, discarded);
            if (r.mistake) coachShow(r.lines, false);
        }

        AI.getComputerDiscard(PLAYER, World.Wall[World.CurrentTile]);
        aiLog.add("" + World.Hand[PLAYER][tileIndex].Ranking);

        if (tileIndex != 13)
        {
            World.DiscardPile[(World.turn - World.chowCount - World.pongCount) + 1] = World.Hand[PLAYER][tileIndex].Tile;
            World.discardSeat[(World.turn - World.chowCount - World.pongCount) + 1] = PLAYER;
            World.DiscardConsidered[World.turn - World.chowCount - World.pongCount] = true;
            World.Hand[PLAYER][tileIndex].Tile = World.Wall[World.CurrentTile];
        }
        else
        {
            World.DiscardPile[(World.turn - World.chowCount - World.pongCount) + 1] = World.Wall[World.CurrentTile];
            World.discardSeat[(World.turn - World.chowCount - World.pongCount) + 1] = PLAYER;
            World.DiscardConsidered[World.turn - World.chowCount - World.pongCount] = true;
        }

        playerLog.add("Discard: " + World.getShortTileString(World.DiscardPile[(World.turn - World.chowCount - World.pongCount) + 1]));

        displayDiscardTile[World.playerTurn] = World.DiscardPile[(World.turn - World.chowCount - World.pongCount) + 1];

        if (Settings.AnimationEnabled)
        {
            // Add discard tile to moving tiles list
            Tile tile = new Tile(Assets.tileImage[displayDiscardTile[PLAYER]], World.Hand[PLAYER][selectedTile].posX,
                                 World.Hand[PLAYER][selectedTile].posY, (xPos * (width - 5)) + 125,
                                 (yPos * height) + 175, 55, 60, 0, 0, false);

            movingTile.add(tile);
        }

        for (int i=0; i<14; i++)
        {
            World.Hand[PLAYER][i].posX = 85 + (i * (width + 20));
            World.Hand[PLAYER][i].posY = 700;
        }
    }

    private void displayDealingAnimation()
    {
        // Add tiles to moving list for display and deal sound
        float timeMod = 2f;

        // right player
        for (int i=0; i<13;i++)
        {
            Tile tile = new Tile(Assets.tileblanklarge[Settings.tiles], 0, 0 ,890, (i * width) + 80, 40, 50, 270, timeMod, true);
            movingTile.add(tile);
            timeMod += 0.25f;

            if (Settings.soundEnabled) Assets.deal.play(1);
        }

        timeMod = 0.3f;

        // top player
        for (int i = 0; i < 13; i++)
        {
            Tile tile = new Tile(Assets.tileblanklarge[Settings.tiles], 0, 0, (i * width) + 110, 40, 40, 70, 180, timeMod, true);
            movingTile.add(tile);
            timeMod += 0.25f;

            if (Settings.soundEnabled) Assets.deal.play(1);
        }

        timeMod = 0.6f;

        // left player
        for (int i = 0; i < 13; i++)
        {
            Tile tile = new Tile(Assets.tileblanklarge[Settings.tiles], 0, 0, 10, (i * width) + 80, 40, 50, 90, timeMod, true);
            movingTile.add(tile);
            timeMod += 0.25f;

            if (Settings.soundEnabled) Assets.deal.play(1);
        }

        timeMod = 0.9f;

        // own hand, face up
        for (int i = 0; i < 13; i++)
        {
            Tile tile = new Tile(Assets.tileImage[World.Hand[PLAYER][i].Tile], 0, 0, i * pwidth + 45, 600, 85, 100, 0, timeMod, true);
            movingTile.add(tile);
            timeMod += 0.25f;

            if (Settings.soundEnabled) Assets.deal.play(1);
        }
    }

    // ===== Seat-relative layout =========================================
    // POV seat (the local player at the bottom) - whose hand and discards are
    // rendered as "slot 0 / PLAYER". Spectators don't have a naturally assigned
    // POV; MpSession.viewSeat is what lets them pick. Players at a seat
    // already have one POV - their own.
    private int viewRefSeat()
    {
        // Spectators pick their own POV seat so they can watch any hand as if
        // it were at the bottom. Players always see the bottom hand as their
        // own seat. In single-player the reference hand is PLAYER.
        if (MpSession.spectator) return ((MpSession.viewSeat % 4) + 4) % 4;
        return World.isMultiplayer() ? MpSession.localSeat : PLAYER;
    }
    // Which real seat the given abstract slot (0=bottom,1=right,2=top,3=left)
    // corresponds to given the current viewRefSeat.
    private int seatAtSlot(int slot)
    {
        return (viewRefSeat() + slot) % 4;
    }
    // Inverse: which slot does the given real seat render in?
    private int slotForSeat(int seat)
    {
        return (((seat - viewRefSeat()) % 4) + 4) % 4;
    }
    private boolean specHit(Input.TouchEvent e, int bx, int bw)
    {
        return inBounds(e, bx, SPEC_Y, bw, SPEC_H);
    }
    private void handleSpectatorTouchEvents(List<Input.TouchEvent> events)
    {
        // Spectator bar buttons: watch-next at x=470, end table at x=630, leave at x=730.
        for (int i = 0; i < events.size(); i++)
        {
            Input.TouchEvent e = events.get(i);
            if (e.type != Input.TouchEvent.TOUCH_UP) continue;
            // "Watch" advances the POV seat.
            if (specHit(e, SPEC_SEAT_X, SPEC_SEAT_W)) {
                MpSession.setViewSeat(MpSession.viewSeat + 1);
                needsRefresh = true;
            }
            // "End" with two-tap safety - first tap arms, second tap kills
            // the table and closes the screen.
            else if (specHit(e, SPEC_KILL_X, SPEC_KILL_W)) {
                if (specKillArmed) {
                    Log.d("MP", "spectator killing table " + MpSession.gameType + "/" + MpSession.tableId);
                    MpMatch.killTable(MpSession.gameType, MpSession.tableId);
                    specKillArmed = false;
                    MpMatch.leave();
                    ((Activity) AndroidGame.appContext).finish();
                    return;
                }
                specKillArmed = true;
                needsRefresh = true;
            }
            // "Leave" exits the room only, it does not kill the table.
            else if (specHit(e, SPEC_EXIT_X, SPEC_EXIT_W)) {
                MpMatch.leave();
                ((Activity) AndroidGame.appContext).finish();
                return;
            }
            else {
                // Clicking anything else disarms so a stray second tap doesn't
                // fire the kill unexpectedly.
                specKillArmed = false;
            }
        }
    }
	private class arrayComparator implements Comparator<playerHand> {
		public int compare(playerHand lhs, playerHand rhs) {
		
			// Declared tiles come first, then by tile value.
			if (lhs.isDeclared() && !rhs.isDeclared())
				return -1;
			else if (rhs.isDeclared() && !lhs.isDeclared())
				return 1;
			else if (lhs.getTile() < rhs.getTile()) 
				return -1; 
			else if (lhs.getTile() > rhs.getTile())
				return 1;
			else return 0;
		}
	}

	// Status line for spectators. The age turns orange past 12s and red
	// past 30s without a fresh snapshot.
	private void mpDrawSpectatorHud() {
		Graphics g = game.getGraphics();
		int plainColor = Color.rgb(240, 240, 240);
		int age = (int) mpSnapshotAge;
		int ageColor = age > 30 ? Color.rgb(235, 90, 90)
				: age > 12 ? Color.rgb(235, 180, 80)
				: plainColor;
		int viewSeat = viewRefSeat();
		String viewName = World.playerNames[viewSeat];
		if (viewName == null || viewName.isEmpty()) viewName = "seat " + viewSeat;
		g.drawRect(0, SPEC_Y, 960, SPEC_H, Color.rgb(20, 40, 30));
		g.drawText("SPECTATING " + MpSession.gameType, 10, 578, plainColor, 18);
		g.drawText("turn " + World.turn + "  on:" + World.playerTurn + "  "
				+ age + "s", 210, 578, ageColor, 18);
		g.drawText("View: " + viewName, SPEC_SEAT_X, 578, Color.rgb(235, 225, 185), 18);
		g.drawText(specKillArmed ? "KILL?" : "Kill", SPEC_KILL_X, 578,
				specKillArmed ? Color.rgb(235, 90, 90) : plainColor, 18);
		g.drawText("Exit", SPEC_EXIT_X, 578, plainColor, 18);
		if (specKillArmed) {
			StringBuilder sb = new StringBuilder();
			for (int s = 0; s < 4; s++) {
				if (World.Players[s] != HUMAN) continue;
				String n = World.playerNames[s];
				if (n == null || n.isEmpty()) n = "seat " + s;
				if (sb.length() > 0) sb.append(", ");
				sb.append(n);
			}
			g.drawRect(0, 522, 960, 32, Color.rgb(70, 20, 20));
			g.drawText("KILL " + MpSession.gameType + "/" + MpSession.tableId
					+ "  drops: " + sb + "   (tap Kill again)" , 10, 544,
					Color.rgb(255, 170, 170), 16);
		}
	}

	// Player names around the board, remapped to each client's local seat.
	private void mpDrawPlayerNames() {
		Graphics g = game.getGraphics();
		if (World.turn != mpNamesLogTurn) {
			mpNamesLogTurn = World.turn;
			Log.d("MPName", "seat=" + World.localSeat + " host=" + MpSession.isHost()
					+ " names=[" + World.playerNames[0] + "," + World.playerNames[1]
					+ "," + World.playerNames[2] + "," + World.playerNames[3] + "]");
		}
		int nameColor = Color.rgb(235, 225, 185);
		for (int slot = 1; slot < 4; slot++) {  // local seat gets no overlay
			int s = seatAtSlot(slot);
			String name = World.playerNames[s];
			if (name == null || name.isEmpty()) continue;
			switch (slot) {
				case 1 -> g.drawText(name, 850, 300, nameColor, 20, 90);   // right (down)
				case 2 -> g.drawText(name, 360, 134, nameColor, 20);       // top
				case 3 -> g.drawText(name, 95, 420, nameColor, 20, 270);   // left (up)
			}
		}
		if (MpSession.isPrivate()) // private game number
			g.drawText("Game #" + MpSession.gameType.substring(5), 795, 714, nameColor, 20);
	}
	//draw all hands
	private void DisplayCurrentHand() {
		Graphics g = game.getGraphics();
		int rightSeat, topSeat, leftSeat, localSeat;

		rightSeat = seatAtSlot(RIGHT);
		topSeat = seatAtSlot(TOP);
		leftSeat = seatAtSlot(LEFT);
		localSeat = seatAtSlot(PLAYER);	 

		//Display other players hands		
		SortCurrentHand();
		
		int roundWinner = (state == GameState.SecWu || state == GameState.SecJarWu)
				? World.winningPlayer : -1;
		int winSlot = roundWinner >= 0 ? slotForSeat(roundWinner) : -1;
		// Frame the winner's hand
		if (winSlot == RIGHT)
			g.drawBox(860, 0, 900, 800, Color.BLACK, Color.DKGRAY);
		else if (winSlot == TOP)
			g.drawBox(80, 25, 800, 90, Color.BLACK, Color.DKGRAY);
		else if (winSlot == LEFT)
			g.drawBox(0, 0, 80, 800, Color.BLACK, Color.DKGRAY);

		//Right player hand
		for (int i = 0; i < 13; i++) {
			if (i < World.declaredIndex[rightSeat]) {

				drawTile(World.declaredHand[rightSeat][i], 890, width*i+60, 60, 50, 270);

				// tile 4 of 4 kang
				if (World.kongFlag[rightSeat][i] == true) {
					drawTile(World.declaredHand[rightSeat][i],890-width, width*i+30, TileScale.Other);
				}
			} else {
				if (roundWinner == rightSeat)
					drawTile(World.Hand[rightSeat][i].Tile, 900, width*i+80, 60, 50, 90); //reveal for winner
				else
					g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles],						
						890, width*i+80, 40, 50, 90);
			}
		}

		//Top player hand
		for (int i = 0; i < 13; i++) {
			if (i < World.declaredIndex[topSeat]) {
				drawTile(World.declaredHand[topSeat][i], width*i+80, 40, TileScale.Other);

				//tile 4 of 4 kang
				if (World.kongFlag[topSeat][i] == true) {   
					drawTile(World.declaredHand[topSeat][i], width*i+40, 95, 60, 50, 90);
				}
			} else {
				if (roundWinner == topSeat)
					drawTile(World.Hand[topSeat][i].Tile, width*i+80, 40, TileScale.Other); //reveal
				else
					g.drawScaledPixmap(Assets.tileblanklarge[Settings.tiles],						
						width*i+110, 40, 40, 70);
			}
		}


		//Left player hand
		for (int i = 0; i < 13; i++) {
			if (i < World.declaredIndex[leftSeat]) {
				drawTile(World.declaredHand[leftSeat][i], 20, width*i+60, 60, 50, 90);
				// tile 4 of 4 kang
				if (World.kongFlag[leftSeat][i] == true) 	{
					drawTile(World.declaredHand[leftSeat][i], 65, width*i+20, 50, 70, 180);
				}
			} else {
				if (roundWinner == leftSeat)
					drawTile(World.Hand[leftSeat][i].Tile, 10, width*i+80, 60, 50, 270); //reveal
				else
					g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles],						
						10, width*i+80, 40, 50, 270);
			}
		}

		//Local player hand along the bottom
		for (int i = 0; i < 13; i++) {
			if (i < World.declaredIndex[localSeat]) {
				drawTile(World.declaredHand[localSeat][i], 55 + (pwidth - 12)*i, 630, TileScale.Other);

				// tile 4 of 4 kang
				if (World.kongFlag[localSeat][i] == true) {
					drawTile(World.declaredHand[localSeat][i], 3 * pwidth*i / 4, 615 - height, 85, 75, 90);
				}
			} else {
				World.Hand[localSeat][i].Declared = false;
				if (i == selectedTile) {
					drawTile(World.Hand[localSeat][selectedTile].Tile,
							World.Hand[localSeat][selectedTile].posX - 35, 
							World.Hand[localSeat][selectedTile].posY - 155, TileScale.Player);
				} else {
					drawTile(World.Hand[localSeat][i].Tile, pwidth*i + 50,
							600, TileScale.Player);
				}
				
			}
		}

		// Non-host client: show its own drawn tile while no claim is pending
		boolean claimPending = mpCanPong || mpCanChow || World.claimSeat != -1;
		if (World.isMultiplayer()
				&& !MpSession.isHost()
				&& World.playerTurn == MpSession.localSeat
				&& !mpSubmittedThisTurn
				&& !claimPending
				&& (World.CurrentTile < World.totalTiles - World.kongCount)
				&& (World.Wall[World.CurrentTile] < 34)) {
			int tile = World.Wall[World.CurrentTile];
			Boolean dragged = World.Hand[localSeat][13].dragged;
			if (selectedTile == 13 && dragged != null && dragged) {

				drawTile(tile,
						World.Hand[localSeat][13].posX - 35,
						World.Hand[localSeat][13].posY - 155, TileScale.Player);
			} else {
				drawTile(tile, pwidth*13 + 50, 600, TileScale.Player);
			}
		}
		displayWindIndicator();		
	}

	//draw scaled rotated tile to screen 
	private void drawTile (int id, int x, int y, int w, int h, int a) {
		game.getGraphics().drawScaledRotatedPixmap(Assets.tileImage[id],	x, y, w, h, a);

	}

	private void drawTile (int id, int x, int y, TileScale scale) {
		Graphics g = game.getGraphics();
		switch (scale) {
		case Player:
			g.drawPixmap(Assets.tileImageScaledPlayer[id], x, y);
			break;

		case Discard:
			g.drawPixmap(Assets.tileImageScaledDiscard[id], x, y);
			break;

		case Other:
			g.drawPixmap(Assets.tileImageScaledOther[id], x, y);
			break;
		} 
	}


	//	Display flower tiles
	private void displayFlowers () {
		//Player flowers anchored to bottom
		for (int i = 0; i < 8; i++) {
			if (World.flowers[PLAYER][i] != 0) {
				drawTile (World.flowers[PLAYER][i], 460 + (width - 7)*i, 500, TileScale.Discard);

			}
		}
		//Right player flowers
		for (int i = 0; i < 8; i++) {
			if (World.flowers[RIGHT][i] != 0) {
				drawTile (World.flowers[RIGHT][i], 830, width*i+360, 70, 50, 270);
			}
		}
		//Top player flowers
		for (int i = 0; i < 8; i++) {
			if (World.flowers[TOP][i] != 0) {
				drawTile (World.flowers[TOP][i], 460 + (width - 10)*i, 115, TileScale.Discard);

			}
		}

		//Left player flowers
		for (int i = 0; i < 8; i++) {
			if (World.flowers[LEFT][i] != 0) {
				drawTile (World.flowers[LEFT][i], 80, width*i+360, 70, 50, 90);
			}
		}		
	}

	private void DisplayInPlay() {
		if (World.isMultiplayer() && !MpSession.isHost()) {
			return;
		}
		int won = 0;
		int offset = Assets.tileImage[World.Hand[PLAYER][0].Tile].getWidth() - 26;
		int discardedtile = 0;
		if (World.turn - World.chowCount - World.pongCount < 0 ||
				World.CurrentTile >= World.totalTiles - World.kongCount) {
			return;
		}

		// Check for mahjong in current hand after discard
		discardedtile = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
		if (CheckWinDiscard(World.Hand, discardedtile) != -1) {
			won = 1;
			GameScreen.selfDrawn = false;
		}

		// Show current selected tile to discard 
		if ((World.playerTurn == PLAYER && selectedTile == 13)
				&& isChow == false && (isPong == false)
				&& won == 0 && pongPlayer == -1 && chowPlayer == -1 && World.claimSeat == -1) {
			drawTile (World.Wall[World.CurrentTile], World.Hand[PLAYER][selectedTile].posX - 36, 
					World.Hand[PLAYER][selectedTile].posY - 106, TileScale.Other);
		}

		// Default spot for the drawn tile  
		if (selectedTile == 13 && World.playerTurn == PLAYER) {
			if (World.Hand[PLAYER][selectedTile].posX == 0) {
				World.Hand[PLAYER][selectedTile].posX = selectedTile*offset + 90;
			}
			if (World.Hand[PLAYER][selectedTile].posY == 0) {
				World.Hand[PLAYER][selectedTile].posY = 660;
			}
		}

		if (World.playerTurn == PLAYER && isChow == false && (isPong == false)) {
			// Flag a kong with the drawn tile
			if (checkKong(World.Wall[World.CurrentTile])) {
				isKong = true;
			}
			if (checkKonginHand(World.Wall[World.CurrentTile]) != -1) {
				isKong = true;
			}
			if (won == 0 && World.claimSeat == -1) { //hold back own draw until any caller has decided
				if (selectedTile == 13) {
					drawTile (World.Wall[World.CurrentTile], World.Hand[PLAYER][selectedTile].posX - 36, 
							World.Hand[PLAYER][selectedTile].posY - 106, TileScale.Player);

				} else {
					drawTile (World.Wall[World.CurrentTile], 50 + 13*offset, 600, TileScale.Player);
				}
			}
		}
	}

	//	Display Current Discard
	private void DisplayDiscardedTile(int seat) {
		Graphics g = game.getGraphics();

		if ((World.turn - World.chowCount - World.pongCount) == 0) {
			return;
		}
		
		if (seat == PLAYER) {

			//	Local player's current discard is not drawn here

		} else if (seat == RIGHT ) {

			//Right player's current discard
			if (displayDiscardTile[RIGHT] == -1) {

				g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles], 
						820, width + 20, 70, 60, 270);
			} else {
				drawTile (displayDiscardTile[RIGHT], 820, width + 20, 70, 60, 270);
			}


		} else if (seat == TOP) {

			//Top player's current discard
			if (displayDiscardTile[TOP] == -1) {
				g.drawScaledPixmap(Assets.tileblanklarge[Settings.tiles],	
						13*width + 250, 30, 50, 80);
			} else {
				drawTile (displayDiscardTile[TOP], 13*width + 250, 30, TileScale.Other);
			}

			//Left player's current discard
		} else if (seat == LEFT ) {
			if (displayDiscardTile[LEFT] == -1) {
				g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles],
						65, width*11 + 100, 70, 60, 90);
			} else {
				drawTile (displayDiscardTile[LEFT], 65, width*11 + 100, 70, 60, 90);		
			}
		}
	}



	// Sort current hand before displaying it.
	private void SortCurrentHand() {
		playerHand[] sortlist = new playerHand[13];
		for (int i = 0; i < 13; i++) {
			sortlist[i] = World.Hand[PLAYER][i];
		}
		Arrays.sort(sortlist, new arrayComparator());
		for (int i = 0; i < 13; i++) {
			World.Hand[PLAYER][i] = sortlist[i];
		}
		for (int i = 0; i < 13; i++) {
			sortlist[i] = World.Hand[RIGHT][i];
		}
		Arrays.sort(sortlist, new arrayComparator());
		for (int i = 0; i < 13; i++) {
			World.Hand[RIGHT][i] = sortlist[i];
		}
		for (int i = 0; i < 13; i++) {
			sortlist[i] = World.Hand[TOP][i];
		}
		Arrays.sort(sortlist, new arrayComparator());
		for (int i = 0; i < 13; i++) {
			World.Hand[TOP][i] = sortlist[i];
		}
		for (int i = 0; i < 13; i++) {
			sortlist[i] = World.Hand[LEFT][i];
		}
		Arrays.sort(sortlist, new arrayComparator());
		for (int i = 0; i < 13; i++) {
			World.Hand[LEFT][i] = sortlist[i];
		}
	}

	// Check to see if the player can chow for
	// Returns -1 if fails test
	// Returns player in first available chow
	private int checkChow(int seat, int atile) {
		int tileCount[] = new int[42];
		boolean moreMoves = false;
		seat = seat % 4;

		if (chowRejected) {
			return -1;
		}
		// No chow is offered once the wall index has reached the end of the live wall, which is
		// totalTiles minus one per kong.
		if (World.CurrentTile >= World.totalTiles - World.kongCount) {
			return -1;
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				chows[i][j] = -1;
			}
		}

		// Set atile to check against
		if (atile >= 0 && atile <= 8) {
			for (int i = 0; i < 13; i++) {
				if ((!World.Hand[World.playerTurn][i].isDeclared()) && World.Hand[World.playerTurn][i].isCharacter()) {
					tileCount[World.Hand[World.playerTurn][i].Tile]++;
				}

			}
		} else if (atile >= 9 && atile <= 17) {
			for (int i = 0; i < 13; i++) {
				if ((!World.Hand[World.playerTurn][i].isDeclared()) && World.Hand[World.playerTurn][i].isStone()) {
					tileCount[World.Hand[World.playerTurn][i].Tile]++;
				}
			}
		} else if (atile >= 18 && atile <= 26) {
			for (int i = 0; i < 13; i++) {
				if ((!World.Hand[World.playerTurn][i].isDeclared())
						&& (World.Hand[World.playerTurn][i].isBamboo())) {
					tileCount[World.Hand[World.playerTurn][i].Tile]++;
				}

			}

		}
		// Check for first set of 2
		if (atile%9 >= 2 ) {           
			if (tileCount[atile -2] > 0 && tileCount[atile -1] > 0) {

				markChow(World.playerTurn, atile, CHOW_RIGHT);
				moreMoves = true;
			}
		}
		if (atile%9 >= 1 &&(atile%9 <= 7)) { // Check for Second Set
			if (tileCount[atile -1] > 0 && tileCount[atile +1] > 0) {
				markChow(World.playerTurn, atile, CHOW_MIDDLE);
				moreMoves = true;
			}
		}
		if (atile%9 <= 6) {            // Check for Third Set
			if (tileCount[atile + 1] > 0 && tileCount[atile +2] > 0) {

				markChow(World.playerTurn, atile, CHOW_LEFT);
				moreMoves = true;
			}
		}
		if (moreMoves) {
			return World.playerTurn;
		} else 
			return -1;
	}


	// Mark the chow 
	// type = 0 atile-2 atile-1 plus calling tile
	// type = 1  atile-1 calling tile +atile+1
	// type = 2 calling tile atile+1 atile+2	
	private void markChow(int player, int atile, int type) {
		switch (type) {
		case CHOW_RIGHT:
			for (int i = 0; i < 13; i++) {
				if ((World.Hand[player][i].Tile == atile -2) 
						|| (World.Hand[player][i].Tile ==  atile - 1)) {
					chows[0][0] = atile - 2;
					chows[0][1] = atile - 1;
					chows[0][2] = atile;
					chowSelected = 0;
				}
			}
			break;
		case CHOW_MIDDLE:
			for (int i = 0; i < 13; i++) {
				if (((World.Hand[player][i].Tile <= atile + 1) 
						&& (World.Hand[player][i].Tile >= atile - 1))) {
					chows[1][0] = atile - 1;
					chows[1][1] = atile;
					chows[1][2] = atile + 1;
					chowSelected = 1;
				}

			}
			break;

		case CHOW_LEFT:
			for (int i = 0; i < 13; i++) {
				if ((World.Hand[player][i].Tile == atile + 1)
						|| (World.Hand[player][i].Tile == atile + 2)) {
					chows[2][0] = atile;
					chows[2][1] = atile + 1;
					chows[2][2] = atile + 2;
					chowSelected = 2;
				}

			}
			break;
		}
	}

    private void meldKong(int playerTurn, int KongTile){

        gameLog.add("MELDKONG: P" + playerTurn + " T:" + World.getShortTileString(KongTile));

        int i = findInHand(playerTurn, KongTile);
        World.Hand[playerTurn][i].setDeclared();
        World.Hand[playerTurn][i].setKong();
        i = findInHand(playerTurn, KongTile);
        World.Hand[playerTurn][i].setDeclared();
        World.Hand[playerTurn][i].setKong();
        i = findInHand(playerTurn, KongTile);
        World.Hand[playerTurn][i].setDeclared();
        World.Hand[playerTurn][i].setKong();

        // It's a Kong
        World.pongCount++;
        World.kongCount++;
        World.declaredHand[playerTurn][World.declaredIndex[playerTurn]++] = KongTile;
        World.declaredHand[playerTurn][World.declaredIndex[playerTurn]++] = KongTile;
        World.declaredHand[playerTurn][World.declaredIndex[playerTurn]++] = KongTile;
        World.kongFlag[playerTurn][World.declaredIndex[playerTurn]-1] = true;
        World.kongTile[playerTurn][KongTile] = true;

        DisplayCurrentHand();
        World.playerTurn = playerTurn;
        isKong = isChow = isPong = false;

        state = GameState.Playing;
    }

    private void meldInHandKong(int playerId, int KongTile){

        int k = 0;

        gameLog.add("MELDINHANDKONG: T:" + World.getShortTileString(KongTile));

        // declared pong to kong
        if (isDeclaredPong(playerId, KongTile)){
            if (findInHand(playerId, KongTile) != -1)
            {
                World.Hand[playerId][findInHand(playerId, KongTile)].Tile = World.Wall[World.CurrentTile];
            }
            World.CurrentTile++;
            for (k=1; k < World.declaredIndex[playerId]; k++){
                if (World.declaredHand[playerId][k] == KongTile && World.declaredHand[playerId][k-1] == KongTile){
                    World.kongFlag[playerId][k] = true;
                    World.kongFlag[playerId][k-1] = false;
                }
            }
            World.kongTile[playerId][KongTile] = true;
            DisplayCurrentHand();
        }
        else {
            k = findInHand(playerId, KongTile);
            if (k == -1){
                return;
            }
            World.Hand[playerId][k].setDeclared();
            World.Hand[playerId][k].setKong();
            k = findInHand(playerId, KongTile);
            World.Hand[playerId][k].setDeclared();
            World.Hand[playerId][k].setKong();
            k = findInHand(playerId, KongTile);
            World.Hand[playerId][k].setDeclared();
            World.Hand[playerId][k].setKong();
            if (findInHand(playerId, KongTile) != -1)
            {
                World.Hand[playerId][findInHand(playerId, KongTile)].Tile = World.Wall[World.CurrentTile++];
            }

            if (World.Wall[World.CurrentTile] == KongTile){
                World.CurrentTile++;
            }
            World.declaredHand[playerId][World.declaredIndex[playerId]++] = KongTile;
            World.declaredHand[playerId][World.declaredIndex[playerId]++] = KongTile;
            World.declaredHand[playerId][World.declaredIndex[playerId]++] = KongTile;
            World.kongFlag[playerId][World.declaredIndex[playerId]-1] = true;
            World.kongTile[playerId][KongTile] = true;
            DisplayCurrentHand();
            World.kongCount++;
        }

        World.kongCount++;
        isKong = isChow = isPong = false;
        pongPlayer = chowPlayer = -1;
    }

    private void meldChow(int seat, int d1, int d2, int d3)
    {
        int i, k;

        playerHand[] newHand = new playerHand[14];

        gameLog.add("MELDCHOW: P" + seat + " 1:" + World.getShortTileString(d1) + " 2:" + World.getShortTileString(d2) + " 3:" + World.getShortTileString(d3));

        if (seat == -1) {
            return;
        }

        for (i=0; i < 13; i++){
            World.Hand[seat][i].Chow = false;
            World.Hand[seat][i].Pong = false;
        }

        k = 0;
        lastAction = World.turn;
        // mark the chow tiles found in hand
        for (i=0; i < 3; i++)
        {
            int j = findInHand(seat, chows[chowSelected][i]);
            if (j != -1){
                World.Hand[seat][j].setDeclared();
                World.Hand[seat][j].setChow();
                k++;
            }
            else {
                // store discard pile tile
                d1 = chows[chowSelected][i];
            }
        }

        if (Settings.DebugEnabled){
            gameLog.add("MELDCHOW: found=" + k);
            gameLog.add("MELDCHOW: notfound=" + World.getShortTileString(d1));
        }

        if (k >= 3){
            d1 = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
        }

        // put a tile back on the wall
        World.CurrentTile--;
        if (k < 3) {
            if (World.Hand[seat][12].Chow) {
                if (World.Hand[seat][11].Chow) {
                    World.Wall[World.CurrentTile] = World.Hand[seat][10].Tile;
                }
                else {
                    World.Wall[World.CurrentTile] = World.Hand[seat][11].Tile;
                }
            } else {
                World.Wall[World.CurrentTile] = World.Hand[seat][12].Tile;
            }
        }
        else {
            World.Wall[World.CurrentTile] = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
        }
        World.chowCount++;
        World.playerTurn = seat;

        // replace last tile with discard pile tile
        if (k < 3) {
            World.Hand[seat][12].Tile = d1;
            World.Hand[seat][12].setDeclared();
            World.Hand[seat][12].setChow();
        }

        {
            int meldTiles[] = new int[3];
            meldTiles[0] = chows[chowSelected][0];
            meldTiles[1] = chows[chowSelected][1];
            meldTiles[2] = chows[chowSelected][2];
            Arrays.sort(meldTiles);

            // record the sorted chow as declared
            World.declaredHand[seat][World.declaredIndex[seat]++] = meldTiles[0];
            World.declaredHand[seat][World.declaredIndex[seat]++] = meldTiles[1];
            World.declaredHand[seat][World.declaredIndex[seat]++] = meldTiles[2];
        }

        // Copy declared tiles over to Hand array
        for (i=0; i < 14; i++){
            newHand[i] = new playerHand();
        }
        for (i=0; i < World.declaredIndex[seat]; i++) {
            newHand[i].Tile = World.declaredHand[seat][i];
            newHand[i].setDeclared();
        }

        // copy non-declared over from Hand array
        k = World.declaredIndex[seat];
        for (i=0; i < 13; i++){
            if (!World.Hand[seat][i].isDeclared()) {
                newHand[k] = new playerHand();
                newHand[k] = World.Hand[seat][i];
                k++;
            }
        }

        // Copy back to Hand
        for (i=0; i < 13; i++) {
            World.Hand[seat][i] = newHand[i];
        }

        DisplayCurrentHand();
        for (i=0; i < 13; i++){
            if (!World.Hand[seat][i].isDeclared()){
                World.Hand[seat][i].Chow = false;
            }
        }
        chowRejected = true;
        pongRejected = true;

        if (Settings.AnimationEnabled) {
            try {
                movingTile.removeLast();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        state = GameState.Playing;
    }

    private void meldPong(int seat, int tileToPong){

        int i;

        lastAction = World.turn;

        gameLog.add("MELDPONG: P" + seat + " T:" + World.getShortTileString(tileToPong));

        if (seat == -1) {
            pongRejected = true;
            state = GameState.Playing;
            return;
        }

        i = findInHand(seat, tileToPong);
        World.Hand[seat][i].setDeclared();
        World.Hand[seat][i].setPong();
        i = findInHand(seat, tileToPong);
        World.Hand[seat][i].setDeclared();
        World.Hand[seat][i].setPong();

        i = 12;
        World.CurrentTile--;
        // Scanning down from slot 12 skips copies of tileToPong. The first other tile found is
        // returned to the wall, and its slot becomes the third pong tile. This needs at least one
        // non-tileToPong entry in slots 0..12.
        SortCurrentHand();

        while(World.Hand[seat][i].Tile == tileToPong){
            i--;
        }
        World.Wall[World.CurrentTile] = World.Hand[seat][i].Tile;
        World.Hand[seat][i].Tile = tileToPong;
        World.Hand[seat][i].setDeclared();
        World.Hand[seat][i].setPong();

        World.pongCount++;

        World.declaredHand[seat][World.declaredIndex[seat]++] = tileToPong;
        World.declaredHand[seat][World.declaredIndex[seat]++] = tileToPong;
        World.declaredHand[seat][World.declaredIndex[seat]++] = tileToPong;
        DisplayCurrentHand();
        World.playerTurn = seat;
        chowRejected = true;
        pongRejected = true;

        if (Settings.AnimationEnabled) {
            try {
                movingTile.removeLast();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        state = GameState.Playing;
    }



    public static int findInHand(int playerID, int tile)
    {
        for (int i = 0; i < 13; i++)
        {
            if (!World.Hand[playerID][i].isDeclared()) {
                if (World.Hand[playerID][i].Tile == tile){
                    return i;
                }
            }
        }

        return -1;
    }

    private int checkPong(int seat, int checkPongTile){
        int pongPlayer = -1;

        if (checkPongTile == -1) {
            return -1;
        }

        // no pong once the wall is used up
        if (World.CurrentTile >= World.totalTiles - World.kongCount){
            return -1;
        }

        int[] tileCount = new int[42];  // tiles in hand
        pongTile = checkPongTile;

        // if they pass it should remain so
        if (pongRejected) {
            return -1;
        }

        for(int i=0; i < 4; i++)
        {

            // while a win is pending only the human player is checked
            if (isWin && i != PLAYER)
            {
                continue;
            }
            if ((i == World.discardPlayer) & (World.turn != (ResumeTurn + World.chowCount + World.pongCount)))
            {
                continue;
            }

            int a;

            // initialize tile array
            for (a=0; a < 35; a++)
            {
                tileCount[a] = 0;
            }

            // first count all the tiles in player's hand
            for (a=0; a < 13; a++)
            {
                if (World.Hand[i][a].isDeclared())
                {
                    continue;
                }
                if (World.Hand[i][a].Tile < 35)
                {
                    tileCount[World.Hand[i][a].Tile]++;
                }
            }

            // check if player can pong
            if (tileCount[pongTile] == 2){
                pongPlayer = i;
                break;
            }
            else if (tileCount[pongTile] == 3 && i == PLAYER){
                pongPlayer = i;
                isKong = true;
                break;
            }
        }

        return pongPlayer;
    }

    // This checks if a human playing remotely can declare a pong.
    private boolean mpSeatCanPong(int seat, int tileToPong)
    {
        if (tileToPong < 0 || seat < 0 || seat > 3)
            return false;

        // no pong once the wall is used up
        if (World.CurrentTile >= World.totalTiles - World.kongCount)
        {
            return false;
        }

        int matchedTiles = 0;

        // now see if they can do anything with their current hand.
        for (int a = 0; a < 13; a++)
        {
            playerHand handTile = World.Hand[seat][a];
            if (handTile != null)
            {
                if (!handTile.isDeclared() && handTile.Tile == tileToPong)
                {
                    matchedTiles++;
                }
            }

            if (matchedTiles >= 2)
                return true;
        }

        return false;
    }

    private boolean isDeclaredKong(int KongTile){

        if (World.kongTile[GameScreen.PLAYER][KongTile]){
            return true;
        }

        return false;
    }

    // true if the player has three equal declared tiles of this kind
    private boolean isDeclaredPong(int playerID, int Tile){

        boolean declared = false;

        for (int i=0; i < World.declaredIndex[playerID]-2;i++) {
            if (World.declaredHand[playerID][i] ==
                    World.declaredHand[playerID][i + 1] &&
                    World.declaredHand[playerID][i] ==
                            World.declaredHand[playerID][i + 2]) {
                if (World.declaredHand[playerID][i] == Tile) {
                    declared = true;
                }
            }
        }

        return declared;
    }

    private boolean validateInHandKong(int t){

        int[] tileCount = new int[42];  // tiles in hand

        for (int a=0; a < 13;a++)
        {
            if (World.Hand[PLAYER][a].isDeclared()){
                continue;
            }
            tileCount[World.Hand[PLAYER][a].Tile]++;
        }

        return tileCount[t] == 3;
    }

    private boolean checkKong(int t){

        int[] tileCount = new int[42];  // tiles in hand

         // human turn
        if (t >= 35 || t < 0){
            return false;
        }

        for (int a=0; a < 13;a++)
        {
            if (World.Hand[PLAYER][a].isDeclared()){
                continue;
            }
            tileCount[World.Hand[PLAYER][a].Tile]++;
        }

        if ((tileCount[t] == 3) && !isDeclaredKong(t))
        {
            KongTile=t;
            return true;
        }

        return false;
    }

    private int checkKonginHand(){

        int t;
        int[] tileCount = new int[42];  // tiles in hand

        if (World.playerTurn != GameScreen.PLAYER){
            return -1;
        }


        for (t = 0; t < 35; t++){
            tileCount[t] = 0;
        }

        // first count all the tiles in player's hand
        for (int a=0; a < 13;a++)
        {
            if (World.Hand[GameScreen.PLAYER][a].isDeclared())
            {
                continue;
            }

            if (World.Hand[GameScreen.PLAYER][a].Tile >= 35) continue;
            tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;
        }

        for (int a=0; a < 35; a++){
            if (tileCount[a] == 4){
                Log.d("checkKonginHand", "not declared ktile=" + a);
                return a;
            }
        }

        for (t = 0; t < 35; t++)
        {
            tileCount[t] = 0;
        }

        for (int a=0; a < 13;a++)
        {
            if (isDeclaredPong(GameScreen.PLAYER, World.Hand[GameScreen.PLAYER][a].Tile)){
                tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;
            }
        }

        // in case there isn't a quad in hand, Look to see if a pong exists
        for (t=0; t < 35; t++)
        {
            if ((tileCount[t] == 4) && !isDeclaredKong(t) && findInHand(GameScreen.PLAYER, t) != -1){
                Log.d("checkKonginHand", " declared ktile=" + t);
                return t;
            }
        }

        return -1;
    }

    private boolean checkKonginPong(int t){

        int[] tileCount = new int[42];  // tiles in hand

        for (int a=0; a < 13;a++)
        {
            if (World.Hand[GameScreen.PLAYER][a].isDeclared())
            {
                continue;
            }
            tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;
        }

        if ((tileCount[t] == 3) && !isDeclaredKong(t))
        {
            KongTile=t;
            return true;
        }

        return false;
    }

    private int checkKonginHand(int t){

        int i;
        int[] tileCount = new int[42];  // tiles in hand

        if (World.playerTurn != GameScreen.PLAYER){
            return -1;
        }


        // set all tiles to zero
        for (i=0; i < 35; i++)
        {
            tileCount[i] = 0;
        }

        // first count all the tiles in player's hand
        for (int a=0; a < 13;a++)
        {
            if (World.Hand[GameScreen.PLAYER][a].isDeclared())
            {
                continue;
            }

            tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;

        }

        for (int a=0; a < 35; a++){
            if (tileCount[a] == 3)
                if (a == t){
                    return a;
                }
        }

        for (i = 0; i < 35; i++) {
            tileCount[i] = 0;
        }

        for (int a=0; a < 13;a++)
        {
            if (isDeclaredPong(GameScreen.PLAYER, t)){
                tileCount[World.Hand[GameScreen.PLAYER][a].Tile]++;
            }
        }

        // in case there isn't a quad in hand, Look to see if a pong exists
        for (i=0; i < 35; i++)
        {
            if ((tileCount[i] == 3) && i == t && !isDeclaredKong(i)){
                    return i;
            }
        }

        return -1;
    }

    // Looks for a kong in hand
    private int remoteKongTile(int seat){

        int tile = -1;
        tile = konginHandSeat(seat);

        if (tile != -1)
            return tile;

        tile = konginHandSeat(seat,
                World.CurrentTile >= 0 && World.CurrentTile < World.Wall.length ? World.Wall[World.CurrentTile] : -1);

        return tile;
    }

    private boolean isDeclaredKong(int Seat, int Tile)
    {
        if (Tile < 0 || Tile >= 42)
            return false;

        return World.kongTile[Seat][Tile];
    }

    private int konginHandSeat(int seat){

        int i;
        int[] tileCount = new int[42];  // tiles in hand
        int kongTile = -1;

        if (World.playerTurn != seat){
            return kongTile;
        }

        // set all tiles to zero
        for (i=0; i < 35; i++)
        {
            tileCount[i] = 0;
        }

        // first count all the tiles in player's hand
        for (int a=0; a < 13;a++)
        {
            if (World.Hand[seat][a].isDeclared()) continue;
            if (World.Hand[seat][a].Tile < 35){
                tileCount[World.Hand[seat][a].Tile]++;
            }
        }

        for (int a=0; a < 35; a++){
            if (tileCount[a] == 4){
                kongTile = a;
                return kongTile;
            }
        }

        for (i=0; i < 35; i++)
        {
            tileCount[i] = 0;
        }

        for (int a=0; a < 13;a++)
        {
            if (isDeclaredPong(seat, World.Hand[seat][a].Tile)){
                tileCount[World.Hand[seat][a].Tile]++;
            }
        }
        // in case there isn't a quad in hand, Look to see if a pong exists
        for (i=0; i < 35; i++)
        {
            if ((tileCount[i] == 4) && !isDeclaredKong(seat, i) )
            {
                if (findInHand(seat, i) != -1)
                    return i;
            }
        }

        return kongTile;
    }

    private int konginHandSeat(int seat, int kongTile){

        int i;
        int[] tileCount = new int[42];  // tiles in hand

        if (World.playerTurn != seat){
            return -1;
        }

        if (kongTile < 0 || kongTile >= 35)
        {
            return -1;
        }

        // set all tiles to zero
        for (i=0; i < 35; i++)
        {
            tileCount[i] = 0;
        }

        // first count all the tiles in player's hand
        for (int a=0; a < 13;a++)
        {
            if (World.Hand[seat][a].isDeclared())
            {
                continue;
            }

            tileCount[World.Hand[seat][a].Tile]++;

        }

        for (int a=0; a < 35; a++){
            if (tileCount[a] == 3)
                if (a == kongTile){
                    return a;
                }
        }

        for (i = 0; i < 35; i++) {
            tileCount[i] = 0;
        }

        for (int a=0; a < 13;a++)
        {
            if (isDeclaredPong(seat, kongTile)){
                tileCount[World.Hand[seat][a].Tile]++;
            }
        }

        // in case there isn't a quad in hand, Look to see if a pong exists
        for (i=0; i < 35; i++)
        {
            if ((tileCount[i] == 3) && i == kongTile && !isDeclaredKong(seat, i)){
                return i;
            }
        }

        return -1;
    }

    // computer kong: honor tiles, or any tile when aiming for a pong-pong hand
    private int checkComputerKong(int seat){

        int i;
        int[] tileCount = new int[42];  // tiles in hand

        if (World.playerTurn == GameScreen.PLAYER)
        {
            return -1;
        }


        // set all tiles to zero
        for (i=0; i < 34; i++)
        {
            tileCount[i] = 0;
        }

        // first count all tiles in hand
        for (i=0; i < 13; i++)
        {

            if (World.Hand[seat][i].isHonor() ||
                    // big pong pong
                    World.AITarget[seat] == World.AITargetType.BigPongPong) {
                tileCount[World.Hand[seat][i].Tile]++;
            }
            else if (World.AITarget[seat] == World.AITargetType.PongPongWu) {
                tileCount[World.Hand[seat][i].Tile]++;
            }
        }

        for (i=0; i < 34; i++)
        {
            if (tileCount[i] == 4){
                return i;
            }
        }

        return -1;
    }

    public static int getPlayerWind(int player){

        // seat offset from the current east seat, normalized
        int order = (player - ((World.dong + World.round) % 4) + 4) % 4;

        switch(order)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }

        return 4;
    }

    private String getWindString(int wind){

        switch(wind){
            case EAST:
                return eastLabel;
            case SOUTH:
                return southLabel;
            case WEST:
                return westLabel;
            case NORTH:
                return northLabel;
        }

        return eastLabel;
    }

    private String getPlayerString(int player) {
        // remote players, use their names
        if (World.isMultiplayer() && player >= 0 && player < 4) {
            String remoteName = World.playerNames[player];
            if (remoteName != null && !remoteName.isEmpty()) {
                return remoteName;
            }
        }

        // fallback for local/computer players
        if (player == PLAYER) {
            return playerLabel;
        } else if (player == RIGHT) {
            return rightLabel;
        } else if (player == TOP) {
            return topLabel;
        } else if (player == LEFT) {
            return leftLabel;
        }

        return "Unknown";
    }

	public static int CheckWinDiscard(playerHand[][] hand,int Tile) {
		playerHand[][] tempHand = new playerHand[4][14];

		if (winRejected == true) {
			return -1;
		}

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 14; j++) {
				tempHand[i][j] = hand[i][j];
			}
		}

		for (int i = 0; i < 4; i++) {
			if (!belowMinimumSeat[i]) {
				tempHand[i][13] = new playerHand();
				tempHand[i][13].Tile = Tile;
				tempHand[i][13].Declared = false;

				if (AI.wellFormed(i, tempHand)) {
					World.winningTile = Tile;
					int fanpoints = GameScreen.getWinnings(i, World.Hand);

					if ((Settings.level == 1 && fanpoints < 4)
							|| (Settings.level == 3 && fanpoints < 16)
							|| (Settings.level == 6 && fanpoints < 64)
							|| (Settings.level == 8 && fanpoints < 128)) {
						Log.d("CheckWin", "Sec Jar Woo win");
						GameScreen.gameLog.add(
								"SEC JAR WOO: for player:" + i);

						if (i == GameScreen.PLAYER) {
							if (!GameScreen.isSecJarWu) {
								GameScreen.isSecJarWu = true;
								game.showToast("Win detected below mimimum level (HINT:Try level 0 Setting)");
							} else {
								GameScreen.isSecJarWu = false;
							}
						}

						isWin = false;
						belowMinimumSeat[i] = true;
					} else {
						return i;
					}
				}
			}
		} // for loop, check if winner

		return -1;
	}

	public static int CheckWin(playerHand[][] hand,int Tile,int seat) {
		int fanpoints = 0;

		if (checkFlowersWin() != seat) {
			if (belowMinimumSeat[seat])
				return -1;

			hand[seat][13] = new playerHand();
			hand[seat][13].Tile = Tile;
			hand[seat][13].Declared = false;

			if (!AI.wellFormed(seat, hand))
				return -1;

			World.winningTile = Tile;
			fanpoints = GameScreen.getWinnings(seat, World.Hand);

			if ((Settings.level == 1 && fanpoints < 4)
					|| (Settings.level == 3 && fanpoints < 16)
					|| (Settings.level == 6 && fanpoints < 64)
					|| (Settings.level == 8 && fanpoints < 128)) {
				Log.d("CheckWin", "Sec Jar Woo win");
				GameScreen.gameLog.add(
						"SEC JAR WOO: for player:" + seat);

				if (seat == GameScreen.PLAYER && !GameScreen.isSecJarWu) {
					GameScreen.isSecJarWu = true;
					game.showToast("Win detected below mimimum level (HINT:Try level 0 Setting)");
				}
				isWin = false;
				World.winningPlayer = -1;
				belowMinimumSeat[seat] = true;
				return -1;
			}
		}

		return seat;
	}

	private void coachShow(List<String> lines, boolean coachHasLink) {
		Analytics.event("coach_shown", "kind", coachHasLink ? "suggestion" : "tip", "level",
				Integer.toString(Settings.level));
		List<String> wrapped = new ArrayList<>();
		wrapped.add(coachHasLink ? "COACH \u2014 Suggestion   (tap to close)" : "COACH \u2014 Tip   (tap to close)");
		for (String line : lines) {
			// Wrap at the last space within 78 characters, or cut hard when there is none
			while (line.length() > 78) {
				int cut = line.lastIndexOf(' ', 78);
				if (cut <= 0)
					cut = 78;
				wrapped.add(line.substring(0, cut));
				line = line.substring(cut).trim();
			}
			wrapped.add(line);
		}
		if (coachHasLink) {
			wrapped.add("");
			wrapped.add("Want to learn more? Tap HERE for our free Hong Kong Mahjong course.");
		}
		this.coachHasLink = coachHasLink;
		coachLines = wrapped;
		needsRefresh = true;
	}

	private int coachPanelHeight() {
		return Math.min(coachLines.size() * 24 + 40, 420);
	}

	private void coachClaim(int tile, boolean pong, boolean called) {
		if (Settings.coachEnabled && !World.isMultiplayer() && tile >= 0) {
			Coach.Review review = AIEngine.coachReviewClaim(PLAYER, tile, pong, called);
			if (review.mistake)
				coachShow(review.lines, false);
		}
	}

	private void drawCoachPanel() {
		Graphics graphics = game.getGraphics();
		int panelHeight = coachPanelHeight();
		((AndroidGraphics) graphics).drawStyledPanel(30, 60, 900, panelHeight);
		for (int i = 0, y = 92; i < coachLines.size() && y <= panelHeight + 52; i++, y += 24) {
			// The course link is the last line and gets its own colour
			boolean isLink = coachHasLink && i == coachLines.size() - 1;
			graphics.drawText(coachLines.get(i), 50, y, isLink ? -1975146 : -659224, 20);
		}
	}

	private boolean checkLevel3Chow(int seat, int tile) {
		if (AIEngine.useEngineFor(Settings.level))
			return AIEngine.shouldChow(seat, tile);
		if (Settings.level == 3 && (World.AITarget[seat] == World.AITargetType.ThirteenOrphans
				|| World.AITarget[seat] == World.AITargetType.AllPairs
				|| World.AITarget[seat] == World.AITargetType.Level3))
			return false;
		if (World.AITarget[seat] == World.AITargetType.Character && !World.isCharacter(tile))
			return false;
		if (World.AITarget[seat] == World.AITargetType.Stone && !World.isStone(tile))
			return false;
		return World.AITarget[seat] != World.AITargetType.Bamboo || World.isBamboo(tile);
	}

	private boolean checkLevel3Pong(int seat, int tile) {
		if (AIEngine.useEngineFor(Settings.level))
			return AIEngine.shouldPong(seat, tile);
		if (Settings.level == 3 && (World.AITarget[seat] == World.AITargetType.ThirteenOrphans
				|| World.AITarget[seat] == World.AITargetType.AllPairs
				|| World.AITarget[seat] == World.AITargetType.Level3))
			return false;
		if (World.isHonor(tile))
			return World.AITarget[seat] != World.AITargetType.AllPairs
					&& World.AITarget[seat] != World.AITargetType.ThirteenOrphans
					&& World.AITarget[seat] != World.AITargetType.Level3
					&& World.AITarget[seat] != World.AITargetType.Defensive;
		if (World.AITarget[seat] == World.AITargetType.Character && !World.isCharacter(tile))
			return false;
		if (World.AITarget[seat] == World.AITargetType.Stone && !World.isStone(tile))
			return false;
		return World.AITarget[seat] != World.AITargetType.Bamboo || World.isBamboo(tile);
	}

	private void discardTile(int seat) {
		if (World.CurrentTile >= World.totalTiles - World.kongCount)
			return;

		// Flowers drawn from the wall go to the seat's flower row
		while (World.Wall[World.CurrentTile] >= 34) {
			int slot = 0;
			for (int f = 0; f < 8; f++)
				if (World.flowers[seat][slot] != 0)
					slot++;
			World.flowers[seat][slot] = World.Wall[World.CurrentTile];
			World.CurrentTile++;
		}

		int computerDiscard;
		if (World.Wall[World.CurrentTile] < 34)
			computerDiscard = AI.getComputerDiscard(seat, World.Wall[World.CurrentTile]);
		else
			computerDiscard = -1;

		int pileIndex = World.turn - World.chowCount - World.pongCount;
		if (computerDiscard != -1) {
			Log.d("discardTile", "Player: " + seat + " Discards: "
					+ World.getTileString(World.Hand[seat][computerDiscard].getTile()));
			gameLog.add("DISCARD: Player: " + seat + " Discards: "
					+ World.getShortTileString(World.Hand[seat][computerDiscard].getTile()));
			World.DiscardPile[pileIndex + 1] = World.Hand[seat][computerDiscard].Tile;
			World.discardSeat[pileIndex + 1] = seat;
			World.DiscardConsidered[pileIndex] = true;
			World.Hand[seat][computerDiscard].Tile = World.Wall[World.CurrentTile];
		} else {
			Log.d("discardTile", "Player: " + seat + " Discards Tile: "
					+ World.getTileString(World.Wall[World.CurrentTile]));
			gameLog.add("DISCARD: Player: " + seat + " Discards: "
					+ World.getTileString(World.Wall[World.CurrentTile]));
			World.DiscardPile[pileIndex + 1] = World.Wall[World.CurrentTile];
			World.discardSeat[pileIndex + 1] = seat;
		}
		displayDiscardTile[seat] = World.DiscardPile[pileIndex + 1];

		if (Settings.AnimationEnabled) {
			// There are 18 tiles per row. pileIndex 20 gives column 2, row 1, so the tile lands at
			// (2 * (width - 5) + 125, height + 175), where the pile draws it.
			int col = pileIndex % 18;
			int row = Math.abs(pileIndex / 18);
			if (seat == PLAYER) {
				movingTile.add(new Tile(Assets.tileImage[displayDiscardTile[PLAYER]],
						World.Hand[PLAYER][selectedTile].posX, World.Hand[PLAYER][selectedTile].posY,
						col * (width - 5) + 125, row * height + 175, 55, 60, 0, 0.0f, false));
			} else if (seat == RIGHT) {
				movingTile.add(new Tile(Assets.tileImage[displayDiscardTile[RIGHT]], 820.0f, width + 20,
						col * (width - 5) + 125, row * height + 175, 55, 60, 0, 0.1f, false));
			} else if (seat == TOP) {
				movingTile.add(new Tile(Assets.tileImage[displayDiscardTile[TOP]], width, 30.0f,
						col * (width - 5) + 125, row * height + 175, 55, 60, 0, 0.2f, false));
			} else if (seat == LEFT) {
				movingTile.add(new Tile(Assets.tileImage[displayDiscardTile[LEFT]], 65.0f, width * 11 + 100,
						col * (width - 5) + 125, row * height + 175, 55, 60, 0, 0.3f, false));
			}
		}
		selectedTile = 13;
	}

	private void DisplayDiscards() {
		game.getGraphics();
		boolean settled = true;
		for (Tile moving : movingTile) {
			if (moving.getState() == 10 || moving.getState() == 9)
				settled = false;
		}

		// Outside multiplayer clients, the newest discard is held back while a tile is still sliding in
		if ((!World.isMultiplayer() || MpSession.isHost()) ? settled : true) {
			for (int i = 0; i < World.turn - World.chowCount - World.pongCount; i++) {
				int col = i % 18;
				int row = Math.abs(i / 18);
				if (i + 1 != mpAnimatingDiscardIdx && World.DiscardPile[i + 1] != -1)
					drawTile(World.DiscardPile[i + 1], col * (width - 5) + 125, row * height + 175, TileScale.Discard);
			}
		} else {
			for (int i = 0; i < World.turn - World.chowCount - World.pongCount - 1; i++) {
				int col = i % 18;
				int row = Math.abs(i / 18);
				drawTile(World.DiscardPile[i + 1], col * (width - 5) + 125, row * height + 175, TileScale.Discard);
			}
		}
	}

	// Claim test scenario from the "debug.mj.claim" system property, empty when unset
	private static String claimTestScenario() {
		try {
			return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
					.invoke(null, "debug.mj.claim", "");
		} catch (Exception e) {
			return "";
		}
	}

	private void mpClaimTestRig() {
		String scenario = claimTestScenario();
		if (scenario == null || scenario.isEmpty())
			return;
		if (!MpSession.isHost() || !MpSession.isPrivate()) {
			Log.d("MP", "CLAIMTEST skipped: host + private room only");
			return;
		}
		mpRigPurgeFromHands(22);
		mpRigSwapIn(PLAYER, 0, 22);
		if (scenario.equals("chow")) {
			int seat = (PLAYER + 1) % 4;
			if (World.Players[seat] != HUMAN) {
				Log.d("MP", "CLAIMTEST chow SKIPPED: seat " + seat + " (downstream of host) is not a human joiner");
				return;
			}
			mpRigSwapIn(seat, 0, 20);
			mpRigSwapIn(seat, 1, 21);
			mpRigSwapIn(seat, 2, 23);
			mpRigSwapIn(seat, 3, 24);
			Log.d("MP", "CLAIMTEST chow: seat " + seat + " holds 3B/4B/6B/7B; host discards 5B -> 3-run chow picker");
			return;
		}
		if (scenario.equals("kong")) {
			String names = "[" + World.playerNames[0] + "," + World.playerNames[1] + "," + World.playerNames[2]
					+ "," + World.playerNames[3] + "]";
			int seat = -1;
			for (int s = 0; s < 4; s++) {
				if (s != PLAYER && World.playerNames[s] != null && !World.playerNames[s].isEmpty()) {
					seat = s;
					break;
				}
			}
			if (seat == -1) {
				Log.d("MP", "CLAIMTEST kong SKIPPED: no seated joiner yet, names=" + names
						+ " (join + get seated BEFORE the deal)");
				return;
			}
			for (int slot = 0; slot < 3; slot++)
				mpRigSwapIn(seat, slot, 22);
			int count = 0;
			for (int slot = 0; slot < 13; slot++)
				if (World.Hand[seat][slot].Tile == 22)
					count++;
			Log.d("MP", "CLAIMTEST kong: seat " + seat + " now has " + count + "x 5B; host discards 5B; names=" + names);
			return;
		}
		if (scenario.equals("pong")) {
			if (World.Players[1] == HUMAN && World.Players[2] == HUMAN) {
				mpRigSwapIn(1, 0, 22);
				mpRigSwapIn(PLAYER, 1, 22);
				mpRigSwapIn(2, 0, 21);
				mpRigSwapIn(2, 1, 23);
				Log.d("MP", "CLAIMTEST pong: seat1 discards 5B, host pongs (5Bx2), seat2 chows 4-5-6 -> pong must win");
				return;
			}
			Log.d("MP", "CLAIMTEST pong SKIPPED: needs human joiners at seats 1 AND 2");
		}
	}

	// Swap every concealed copy of the tile out of all hands for another tile from the wall
	private void mpRigPurgeFromHands(int tile) {
		for (int s = 0; s < 4; s++) {
			for (int i = 0; i < 13; i++) {
				if (!World.Hand[s][i].isDeclared() && World.Hand[s][i].Tile == tile) {
					for (int w = World.CurrentTile; w < World.totalTiles; w++) {
						if (World.Wall[w] != tile) {
							World.Hand[s][i].Tile = World.Wall[w];
							World.Wall[w] = tile;
							break;
						}
					}
				}
			}
		}
	}

	// Put the tile into the given hand slot, taking it from the wall or else from another non-host hand
	private boolean mpRigSwapIn(int seat, int slot, int tile) {
		if (World.Hand[seat][slot].Tile == tile)
			return true;
		for (int w = World.CurrentTile; w < World.totalTiles; w++) {
			if (World.Wall[w] == tile) {
				int held = World.Hand[seat][slot].Tile;
				World.Hand[seat][slot].Tile = tile;
				World.Wall[w] = held;
				return true;
			}
		}
		for (int s = 0; s < 4; s++) {
			if (s != seat && s != PLAYER) {
				for (int i = 0; i < 13; i++) {
					if (!World.Hand[s][i].isDeclared() && World.Hand[s][i].Tile == tile) {
						int held = World.Hand[seat][slot].Tile;
						World.Hand[seat][slot].Tile = tile;
						World.Hand[s][i].Tile = held;
						return true;
					}
				}
			}
		}
		return false;
	}

	private void setupTest() {
		World.Hand[PLAYER][0].Tile = 0;
		World.Hand[PLAYER][1].Tile = 1;
		World.Hand[PLAYER][2].Tile = 2;
		World.Hand[PLAYER][3].Tile = 3;
		World.Hand[PLAYER][4].Tile = 4;
		World.Hand[PLAYER][5].Tile = 5;
		World.Hand[PLAYER][6].Tile = 6;
		World.Hand[PLAYER][7].Tile = 7;
		World.Hand[PLAYER][8].Tile = 8;
		World.Hand[PLAYER][9].Tile = 9 * 3 + 4;
		World.Hand[PLAYER][10].Tile = 9 * 3 + 5;
		World.Hand[PLAYER][11].Tile = 9 * 3 + 6;
		World.Hand[PLAYER][12].Tile = 27;
		World.declaredIndex[PLAYER] = 0;

		World.Wall[World.CurrentTile] = 27;
		World.Wall[World.CurrentTile + 1] = 27;
		World.Wall[World.CurrentTile + 2] = 27;
		World.Wall[World.CurrentTile + 3] = 27;
	}

	private void drawButton(int x, int y, String text) {
		int width = Math.max(text.length(), 4);
		((AndroidGraphics) game.getGraphics()).drawStyledButton(x, y, width * 20 + 20, 80, text);
	}

	private void drawPopup(int x, int y, String text) {
		int width = text.length();

		if (width < 35)
			width = 35;

		if (Settings.AnimationEnabled)
			popUp.add(new PopUp(Assets.banner, text, 800.0f, 0.0f, x, y, (width - 10) * 12 + 450, 150, 0.0f, 3.0f));
	}

	private void drawPopup(Pixmap pixmap, int x, int y, String text) {
		int width = text.length();

		if (width < 35)
			width = 35;

		if (Settings.AnimationEnabled)
			popUp.add(new PopUp(pixmap, text, x, y, x, y, (width - 10) * 12 + 450, 150, 0.0f, 3.0f));
	}

	public void showErrorMessage(int stringId) {
		String title = "Warning";

		String message = AndroidGame.appContext.getResources()
				.getString(stringId);

		showWarning(title, message);
	}

	public void showWarning(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AndroidGame.appContext,
				androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert);

		builder.setTitle(title).setMessage(message);

		builder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		// Create the AlertDialog object and show it
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private static void add_achievement(String id,int achievementIndex, int points) {
		if(points <= 0)
			points = 1;
		
		try {
			if(MainActivity.mAchievementsClient != null)
				MainActivity.mAchievementsClient.increment(id, points);
		} catch (NullPointerException e) {
		}

		Settings.Achievements[achievementIndex]+=1.0f;
		int xp = Ranking.xpPoints[achievementIndex];
		
		if( achievementIndex == Settings.TOTAL_GAME_WINS)
			xp*=winlevel;
			
		World.xp += xp;
		Log.d("add_achievement","Added XP "+xp+" Achievement:"+achievementIndex);
		game.showToast("New Achievement " + achievementStrings[achievementIndex] + " XP Points Added " + xp);
		Settings.save();
	}
	
	private static void add_achievement(String id,int achievementIndex) {
		try {
			if(MainActivity.mAchievementsClient != null)
				MainActivity.mAchievementsClient.unlock(id);
		} catch (NullPointerException e) {
		}

		Settings.Achievements[achievementIndex]=1.0f;
		int xp = Ranking.xpPoints[achievementIndex];
		if(achievementIndex == Settings.TOTAL_GAME_WINS)
			xp *= winlevel;
		
		World.xp += xp; 
		game.showToast("New Achievement " + achievementStrings[achievementIndex] + " XP Points Added " + xp);
		Log.d("add_achievement", "Added XP "+ xp +" Achievement:"+achievementIndex );
		Settings.save();
	}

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

        seatWind = (World.turn + World.dong + World.round) % 4;
		seatNumber = (World.dong + World.round) % 4;

		if (Settings.HoldJongEnabled) {
			// East keeps the deal while winning.
			if (seatNumber != World.winningPlayer) {
				World.round++;
			}
		} else {
			World.round++;
		}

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
		String logLine;

		if (World.CurrentTile >= (World.totalTiles - World.kongCount)) // nothing to check once the wall is used up
			return true;
		// LOG -- cycle through each player and dump their hands
		logLine = "Turn" + World.turn + ": World.playerTurn:" + World.playerTurn;

		String playerLogEntry;
		playerLogEntry = "";


		for (int playersHand=0; playersHand < 4; playersHand++)
		{
			logLine += " P" + playersHand + ":";
			for (int h=0; h< 13; h++)
			{
				tempHandTileArray[World.Hand[playersHand][h].Tile]++;
				logLine += World.getShortTileString(World.Hand[playersHand][h].Tile);
				// The local player's hand is also logged separately
				if (playersHand == PLAYER)
				{
					playerLogEntry += World.getShortTileString(World.Hand[playersHand][h].Tile);
				}

				// Overall count of every tile
				tempTileArray[World.Hand[playersHand][h].Tile]++;
			}

			logLine += " ";
		}
		gameLog.add(logLine);
		if ((World.playerTurn%4) == PLAYER) { playerLog.add(playerLogEntry); }

		// LOG -- Dump the discard pile
		logLine = "T" + World.turn + ": Discards:";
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
			logLine += World.getShortTileString(World.DiscardPile[g]);
		}

		gameLog.add(logLine);

		// LOG -- Dump the wall
		logLine = "T" + World.turn + ": Wall:";
		int endingTile = (Settings.flowersEnabled?144:136);
		for (int w=World.CurrentTile; w<endingTile; w++)
		{
			if (World.Wall[w] < 34)
			{
				tempWallTile[World.Wall[w]]++;
				tempTileArray[World.Wall[w]]++;
				logLine += World.getShortTileString(World.Wall[w]);
			}
		}
		gameLog.add(logLine);

		// LOG -- Dump the declared kong tiles
		logLine = "kongtiles: ";

		for (int a=0; a<4; a++)
		{
			for (int b=0; b < 34; b++)
			{
				if (World.kongTile[a][b])
				{
					tempTileArray[b]++;
					logLine += World.getShortTileString(b);
				}
			}
		}

		gameLog.add(logLine);

		// Every one of the 34 tile types must be counted four times
		Boolean reconcileResult;
		reconcileResult = true;
		for (int y=0; y< 34; y++)
		{
			if (tempTileArray[y] != 4)
			{
				Log.d("tileReconciliation", "TILE RECONCILIATION FAILED for [" + World.getShortTileString(y) + "]=" + tempTileArray[y]);
				gameLog.add("TILE RECONCILIATION: FAILED for " + World.getShortTileString(y) + " " + tempTileArray[y]);

				reconcileResult = false;
			}
		}

		return reconcileResult;
	}
	private void drawInitUI() {}

	private void drawStartUI() {}

	public void drawImageBox(int game_state)
	{
		game.getGraphics().drawScaledPixmap(Assets.banner, 100, 100, 500, game_state * 40);
	}
	private boolean inBounds(Input.TouchEvent event, int x, int y, int width, int height)
	{
		if(event.x > x && event.x < x + width - 1 && event.y > y && event.y < y + height - 1) return true;
		else return false;
	}
	@Override
	public void pause() {
		// A discard still in its Turn delay is played out first: until then the drawn tile is both
		// in the hand and on the wall, and a resume would refuse the save.
		if (state == GameState.Turn && !World.isMultiplayer()) {
			if (!oneTime) updateTurn(null);
			snapshotTime = System.nanoTime() - (long) (delaytime * 2.f) - 1;
			updateTurn(null);
		}
		if (Settings.musicEnabled) {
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
		// pause() turned looping off, so it is turned back on here.
		if (Settings.musicEnabled) Assets.gamemusic.setLooping(true);
		if (Settings.musicEnabled) { if (!Assets.gamemusic.isPlaying()) Assets.gamemusic.play(); }
		Settings.load();

    }
	@Override
	public void dispose() {
		Settings.save();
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
		// Returns true on the first hosts-file line containing "admob"; a missing or unreadable
		// file gives false. The file is closed on every path.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")))) {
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
	 * load is started). In multiplayer the interstitial is shown only when an
	 * ad is due for this game. Neither advances the round: the caller does.
	 *
	 * @param back_to_menu If true, the interstitial is not shown in single-player
	 */
	private void triggerAdAtNaturalBreak(boolean back_to_menu) {
		if (adTriggeredForThisBreak) return;
		Log.d("ADMOB", "Inside triggerAdAtNaturalBreak.");
		adTriggeredForThisBreak = true;

		if (!World.isMultiplayer()) {
			if (AndroidGame.interstitialAd != null) {
				// In single-player the ad is requested before the round moves on; the caller
				// advances the round.
				if (!back_to_menu) showInterstitial();

			} else {
				// Ad wasn't ready — skip this break, but load one for the next break.
				Log.d("ADMOB", "Ad wasn't ready; skipping to prevent request loop.");
				loadAd();
			}
		} else {
			// The multiplayer branch doesn't change state either.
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
							onEarned.run();
						}
					});
				} else {
					loadRewarded();
				}
			}
		});
	}
}
