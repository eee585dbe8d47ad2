package com.zalvato.mahjong;
import android.os.Bundle;
import android.util.Log;
import com.zalvato.mahjong.framework.Game;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameScreen extends Screen {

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

    enum TileScale { Player, Discard, Other }

    private boolean adTriggeredForThisBreak = false;
    public int[][] chows = new int[3][3];
    public float[] winTable = new float[4];
    public static int HelpScreen = 0;
    public static int PLAYER = 0;
    /**
     * This is shared by all GameScreen instances, and the constructor sets it again on every path.
     */
    static GameState state = GameState.Ready;
    static TileScale scale = TileScale.Player;

    public static int TOP = 2;
    public static int LEFT = 3;
    public static int RIGHT = 1;

    public static int pongTile;
    public static int chowTile;
    public static int winningEye;
    public static boolean isPong;
    public static boolean isChow;
    public static boolean isKong;
    public static boolean isWin;
    public static boolean selfDrawn;
    public static int fallbackTurn;
    public static boolean[] belowMinimumSeat = new boolean[4];
    public int KongTile;

    private static boolean concealed;

    /**
     * This is volatile, so a write made on one thread is seen by other threads without locking.
     */
    public static volatile boolean winUpliftClaimed = false;
    private boolean isError;
    private static boolean isSecJarWu;
    private float winUpliftBonus = 0f;
    public int newAchievement;

    public int tile = 0;

    public boolean chowRejected;
    public boolean pongRejected;

    public int selectedTile = 13;
    public int chowSelected = -1;
    public int pongPlayer = -1;
    public int chowPlayer = -1;
    public static boolean winRejected = false;
    public int[] displayDiscardTile = new int[4];
    public boolean InitialDeal = true;

    public int lastAction = 0;


    public static final int EAST = 0;
    public static final int SOUTH = 1;
    public static final int WEST = 2;
    public static final int NORTH = 3;
    public static final int HUMAN = 0;
    public static final int BOT = 1;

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

    public static boolean chickenLevel;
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
    public String   intro_text = game.getString(R.string.intro1_label) + " " + game.getString(R.string.intro2_label) + " " + game.getString(R.string.intro3_label);
    public String   chow_btn = game.getString(R.string.chow_btn);
    public String   pong_btn = game.getString(R.string.pong_btn);
    public String   kong_btn = game.getString(R.string.kong_btn);
    public String   win_btn = game.getString(R.string.win_btn);
    public String   jarwu_btn = game.getString(R.string.win_btn) + "?";
    public String   get_btn = game.getString(R.string.get_btn);
    public String   back_btn = game.getString(R.string.back_btn);
    public static boolean needsRefresh = true;
    static LinkedList<Tile> movingTile;
    static LinkedList<PopUp> popUp;

    // --- Help screen coach-course link ------------------------------------
    private List<String> coachLines = null;
    private boolean      coachHasLink = false;
    private static final String COACH_COURSE_URL =
            "https://www.mahjong-course.example/slides/how-to-play-hong-kong-style-mahjong-1";

    static LinkedList<String> gameLog;
    static LinkedList<String> playerLog;
    static LinkedList<String> aiLog;
    static LinkedList<String> timeLog;
    public long snapshotTime = System.nanoTime();
    public boolean oneTime = false;
    public boolean Resume = false;
    public int ResumeTurn = 0;

    Boolean touched = false;
	public boolean isDoingTurn = false;
	
	
    /**
     * This is static, so it is built once when the class loads, not for each screen. If game is
     * still null at that point, the array has 128 slots that are all null instead of the localized
     * names.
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
    private int toggleTile = -1;
    private String displayName; 
    public float delaytime;
    int pwidth;
    int width;
    int height;

    int[] playerX = new int[4];
    int[] playerY = new int[4];
    float elapsedTime = 0f;
    
    public GameScreen(Game game, boolean restart, int round, int tileset, boolean resume) {
        super(game);
        // These flags are static, so they keep their values from the previous GameScreen unless
        // they are cleared here.
        isPong = false;
        isChow = false;
        isWin = false;
        isKong = false;
        isError = false;
        isSecJarWu = false;
        Log.d("deviceName=", getDeviceName());
        Random r = new Random();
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
        // World.Hand and Assets.tileImage must already be filled, because the tile sizes are
        // measured from the player's second hand slot. The fixed amounts are trimmed from the
        // image size.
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
		// These lists are static and are recreated for every new screen, so any tiles, pop-ups or
		// log lines from an earlier game are discarded.
		movingTile = new LinkedList<Tile>();
		popUp = new LinkedList<PopUp>();
		gameLog = new LinkedList<String>();
    	playerLog = new LinkedList<String>();
    	aiLog = new LinkedList<String>();
    	timeLog = new LinkedList<String>();
    	
        // The delays are in nanoseconds, the same units as System.nanoTime(). Speed 0 waits 1 s
        // and speed 1 waits 0.5 s. Any faster speed waits 0.2 s with animation on, or 1 ms with it
        // off.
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

        Settings.load();


        // The tournament values are applied after Settings.load(). Moving them before the load
        // would let the saved settings overwrite them.
        if (World.tournamentMode) {
            Settings.level= World.firebaseMinimumLevel;
            Settings.tiles= World.firebaseTileset;
            Settings.specialHandsEnabled= World.firebaseSpecialHandsEnabled;
            Settings.flowersEnabled= World.firebaseFlowersEnabled;
            
        }
        
        // This reads Settings.tiles after the tournament override, so tournament games load the
        // tileset that was set for them.
        LoadingScreen.loadTiles(Settings.tiles);

        // The host listens for intents from every seat except its own, while a client follows the
        // host's snapshots instead. Spectators are not entered into MpStats.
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
            wasHost = MpSession.isHost();
            Log.d("MP", "multiplayer GameScreen; host=" + MpSession.isHost() +
                    " localSeat=" + MpSession.localSeat
                    + (MpSession.spectator ? " SPECTATOR viewSeat=" + MpSession.viewSeat : ""));
            if (!MpSession.spectator) MpStats.enterMultiplayer(MpSession.gameType, MpSession.tableId);
        }

        // A game is also restarted when resume is requested but no turn is in progress (turn ==
        // -1).
        if ((resume == false) || (World.turn == -1)) { //restart the game
            World.setupSeatsSinglePlayer();
            AndroidGame.mFirebaseAnalytics.setUserProperty("Mode", "Restart Game"); 
            Log.d("GameScreen", "RESTART game chosen");
            state = GameState.Ready;
        } else { //resume
        	Log.d("GameScreen", "Resume Mode");
            AndroidGame.mFirebaseAnalytics.setUserProperty("Mode", "Resume");
            Resume = resume;
            // This is turn minus pong and chow claims, the same index used below to read the last
            // discard from DiscardPile.
            ResumeTurn = (World.turn - World.pongCount - World.chowCount);
            // When reconciliation fails, the round restarts from round 0 with fresh banks.
            if (tileReconciliation() == false) {
            	Log.d("GameScreen", "Resume Failed, Restart instead");
                game.showToast("Resume was not possible, restarting instead");
                state = GameState.Ready;
                // Outside tournaments the round bank always goes back to 1000. The running bank is
                // reset only if resetBankEnabled is set or the bank has reached zero or less.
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
            	   for (int i=0; i<4 ; i++) {
            		   World.tournamentBank[i] = 1000;
            	   }
            	 if (World.tournamentBank[PLAYER] == 0) {
                	 World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                 }
               }
               World.round = 0; //START ALL OVER
               World.dong = r.nextInt(3);
            } else { //reconciliation succeeded
                isPong = false;
                isChow = false;
                isKong = false;
                isWin = false;
                isError = false;
                isSecJarWu = false;
                pongPlayer = -1;
                chowPlayer = -1;
                tile = World.CurrentTile-1;
                int discardTile = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
                // The wall tile at CurrentTile is checked first, as a self-draw win. The last
                // discard is tested only if that finds no winner.
                World.winningPlayer = CheckWin(World.Hand, World.Wall[World.CurrentTile], PLAYER);
                
                if (World.winningPlayer == -1) {
                	World.winningPlayer = CheckWin(World.Hand, discardTile, PLAYER);
                }
                if (World.winningPlayer == PLAYER) {
                	Log.d("GameScreen", "Resume Winning Player Detected");
                	isWin = true;
                } else {
                	isWin = false;
                	Log.d("GameScreen", "Resume Not Winning Player");
                	Log.d("GameScreen", "World.CurrentTile=" + World.CurrentTile);
                	Log.d("GameScreen", "Wall Tile=" + World.Wall[World.CurrentTile]);
                }
                pongPlayer = checkPong(World.playerTurn, discardTile);
                chowPlayer = checkChow(World.playerTurn, discardTile);
                //Level 3 and above: claims must also pass the level 3 checks
                if (Settings.level >= 3) {
                	//pong
                	if (pongPlayer != PLAYER) {
	                	if (checkLevel3Pong(World.playerTurn, discardTile)) {
	                		pongPlayer = checkPong(World.playerTurn, discardTile);
	                	} else {
	                		pongPlayer = -1;
	                	}
                	}
                	//chow
                	if (chowPlayer != PLAYER) {
	                	if (checkLevel3Chow(World.playerTurn, discardTile)) {
	                		chowPlayer = checkChow(World.playerTurn, discardTile);
	                	} else {
	                		chowPlayer = -1;
	                	}
					}
                	
                } 
                // When someone can win, any pong or chow claim from a different seat is cancelled.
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
                // Seats are set up only after the claim checks above, which read World.playerTurn
                // and the hands as they were resumed.
                World.setupSeatsSinglePlayer();
                // The tournament settings are applied again because a resumed tournament continues
                // in the Tournament state rather than Playing.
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
        // Level 0 gets 60 s. Levels 6 and 8 get 10 s. Every other level gets 30 s.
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
    private long mpSeatTimeoutNs(int pos) {
        int s = (pos >= 0 && pos < 4) ? mpStrikes[pos] : 0;
        // Each strike halves the seat's window, and it never drops below MP_MIN_TIMEOUT_NS. At
        // level 0 (60 s), two strikes give 15 s; five strikes would give 60/32 = 1.875 s, so the
        // floor of 5 s applies. A position outside 0..3 counts as zero strikes and gets the full
        // base time.
        return Math.max(MP_MIN_TIMEOUT_NS, mpTurnTimeoutNs() >> s);
    }
    private void mpStrike(int pos) {
        if (pos >= 0 && pos < 4) {
            // Strikes stop at MP_MAX_STRIKES, so the shift in mpSeatTimeoutNs is never more than
            // 5.
            if (mpStrikes[pos] < MP_MAX_STRIKES) mpStrikes[pos]++;
            // This runs only for a valid seat, so an out-of-range position leaves the wait clock
            // alone.
            mpWaitSeat = -1; // force re-seed of the wait-seat clock
            Log.d("MP", "timeout strike seat=" + pos + " strikes=" + mpStrikes[pos]
                    + " next=" + (mpSeatTimeoutNs(pos) / 1_000_000_000L) + "s");
        }
    }
    private static final int MP_MAX_STRIKES   = 5;
    private static final int MP_MAX_INTENT_RESENDS = 8;
    private static final float MP_HOST_LEFT_STALL_SECS = 35f;
    private static final float MP_SNAPSHOT_STALL_SECS = 15f;

    private String  mpLastSnapSig  = "";
    private String  mpHostClaimResolvedKey = "";

    private float mpWatchdogTimer = 0f;
    private boolean mpContinueLatched = false;
    private String mpContinueLatchKey = "";

    // Timeout strikes per seat.
    private final int[] mpStrikes = new int[4];

    // The seat we are waiting on and when the wait started.
    private long    mpWaitStartNanos = 0L;
    private String  mpWaitKey = "";
    /**
     * -1 means no seat is being waited on. Setting it to -1 makes the next wait start a new clock.
     */
    private int     mpWaitSeat = -1;
    private long    mpBotMoveNanos = 0L;
    private int     mpBotMoveTurn = -1;

    private int     mpLastRecordedWinTurn = -1;
    private boolean mpSubmittedThisTurn   = false;
    private boolean specKillArmed = false;
    private int     mpLastDiscardIdx = -1;
    private int     mpLastAnimatedPileIdx = -1;
    private int     mpAnimatingDiscardIdx = -1;
    private boolean mpCanPong             = false;
    private boolean mpCanKong             = false;
    private boolean mpCanChow             = false;
    private boolean mpCanWin              = false;
    private boolean mpChowSelecting       = false;

    private int mpClaimRespondedTurn = -2;
    // -1 sentinel, since 0 is a legal seat
    private int   mpKongPassedTurn = -1;

    private int mpAdGameCount = 0;
    private GameState mpAdPrevMirrorState = null;
    private int mpNamesLogTurn = -99;

    // ---- multiplayer: spectator control strip ---------------------------
    private static final int SPEC_Y   = 556, SPEC_H = 32;
    private static final int SPEC_SEAT_X = 470, SPEC_SEAT_W = 150;
    private static final int SPEC_KILL_X = 630, SPEC_KILL_W = 90;
    private static final int SPEC_EXIT_X = 730, SPEC_EXIT_W = 90;

}
