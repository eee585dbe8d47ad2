package com.zalvato.mahjong;

import android.graphics.Color;
import android.util.Log;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameScreen extends Screen {
    private int mpLastDiscardIdx;

    /** Pile index of the entry currently animating in from another seat. */
    private int mpAnimatingDiscardIdx;
    private boolean mpSubmittedThisTurn;
    private MpSnapshot mpSnapshot;
    private String mpLastSnapSig;
    private String mpWaitKey;
    private long mpWaitStartNanos;
    private boolean mpContinueLatched;
    private String mpContinueLatchKey;

    /**
     * Only the local seat's own turn keeps an intent pending. When the world turn has moved past
     * the turn stamped on the intent, it is restamped with the current turn and submitted again,
     * at most 8 times before it is dropped.
     */
    private void maybeResendMirrorIntent() {
        if (mpPendingIntent == null) return;
        if (World.playerTurn != MpSession.localSeat) {
            mpPendingIntent = null;
            mpIntentResends = 0;
            return;
        }
        if (mpPendingIntent.turn != World.turn) {
            if (++mpIntentResends > 8) {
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
     * Index 13 and above means the freshly drawn tile at Wall[CurrentTile], and 0..12 are hand
     * slots. For example, handIdx 15 is clamped to 13 and discards the drawn tile. The per-turn
     * flag blocks a second submit until it is cleared elsewhere.
     */
    private void submitMirrorDiscard(int handIdx) {
        if (mpSubmittedThisTurn) return;
        if (handIdx < 0) return;
        int slot = handIdx > 13 ? 13 : handIdx;
        int tile = slot <= 12
            ? World.Hand[MpSession.localSeat][slot].Tile
            : World.Wall[World.CurrentTile];
        MahjongAction action = MahjongAction.discard(MpSession.localSeat, tile);
        action.turn = World.turn;
        MpIntent.submit(action);
        // Kept so maybeResendMirrorIntent can re-send it if the turn advances before the host
        // applies it.
        mpPendingIntent = action;
        mpIntentResends = 0;
        gameLog.add("DISCARD: P" + MpSession.localSeat + " " +
            World.getShortTileString(tile) + " (me)");
        mpSubmittedThisTurn = true;
        // Animation starts under the hand slot. Slot 13 starts one slot past the last hand tile.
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

    private void mpAnimateDiscard(int tile, int startX, int startY) {
        // Discard pile cell index: claimed chows and pongs take no pile cell, so they are
        // subtracted from the turn count. The pile runs 18 cells per row. For example, index 40
        // lands in column 4, row 2, at x = 4*width+125 and y = 2*height+175.
        int turnRef = World.turn - World.chowCount - World.pongCount;
        int myseat = 0;
        int pmodx = turnRef % 18;
        int pmody = Math.abs(turnRef / 18);
        movingTile.add(new Tile(Assets.tileImage[tile], startX, startY,
            pmodx * width + 125, pmody * height + 175, 55, 60, myseat, 0.0f, false));
    }

    /**
     * The pile index falling back to 0 or 1 after passing 2 means a new hand has started, so the
     * last-seen index is reset to let the first discard animate again. The 140 bound keeps the
     * DiscardPile read in range.
     */
    private void mpDetectDiscardAnimation() {
        int pileIdx = World.turn - World.chowCount - World.pongCount;
        if (pileIdx <= 1 && mpLastDiscardIdx > 2) mpLastDiscardIdx = -1;
        if (pileIdx > mpLastDiscardIdx && pileIdx >= 0 && pileIdx < 140
            && World.DiscardPile[pileIdx] != -1) {
            // The local seat's own discard was already animated when it was submitted.
            if (World.discardPlayer != MpSession.localSeat) {
                mpAnimateDiscardFromSeat(World.discardPlayer,
                    World.DiscardPile[pileIdx], pileIdx);
            }
            mpLastDiscardIdx = pileIdx;
        }
    }

    private void mpAnimateDiscardFromSeat(int seat, int tile, int pileIdx) {
        int startX, startY;
        // Start point depends on the screen slot the seat is drawn at, not on the seat number.
        switch (slotForSeat(seat)) {
            case 1:  startX = 820;        startY = width + 20; break;
            case 2:  startX = width;      startY = 30;  break;
            case 3:  startX = 65;         startY = width * 11 + 100; break;
            default: startX = 400;        startY = 600; break;
        }
        // The landing cell is the one before the given pile index.
        int turnRef = pileIdx - 1;
        int pmodx = turnRef % 18;
        int pmody = Math.abs(turnRef / 18);
        movingTile.add(new Tile(Assets.tileImage[tile], startX, startY,
            pmodx * width + 125, pmody * height + 175, 55, 60, 0, 0.1f, false));
        // Remember which pile entry is animating.
        mpAnimatingDiscardIdx = pileIdx;
    }

    private void applyRemoteDiscard(int discardPlayer, int tile) {
        // Nothing is drawn or discarded once the live wall, shortened by one tile per kong, is
        // used up.
        if (World.CurrentTile >= World.totalTiles - World.kongCount) return;

        // Tile values 34 and up are flowers or seasons. They go to the discarding seat, each into
        // its first empty slot scanning from the front, and the draw moves on to the next wall
        // tile.
        while (World.Wall[World.CurrentTile] >= 34) {
            int slot = 0;
            for (int s = 0; s < 8; s++) if (World.flowers[discardPlayer][slot] != 0) slot++;
            World.flowers[discardPlayer][slot] = World.Wall[World.CurrentTile];
            World.CurrentTile++;
        }
        int drawn = World.Wall[World.CurrentTile];

        // A discarded hand tile is replaced by the drawn tile; otherwise the
        // drawn tile itself goes to the pile.
        int turnIdx = World.turn - World.chowCount - World.pongCount;
        int handSlot = -1;
        // If the discarded tile equals the drawn one, the hand is left alone even if it holds the
        // same tile, because the outcome is identical.
        if (tile != drawn) {
            // Declared (melded) tiles are never taken as the discard.
            for (int s = 0; s < 13; s++)
                if (!World.Hand[discardPlayer][s].Declared
                    && World.Hand[discardPlayer][s].Tile == tile) { handSlot = s; break; }
        }
        if (handSlot != -1) {
            // The new discard goes one cell past turnIdx, and that earlier cell is marked as
            // already considered for claims.
            World.DiscardPile[turnIdx + 1] = World.Hand[discardPlayer][handSlot].Tile;
            World.discardSeat[turnIdx + 1] = discardPlayer;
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
        // A seat counts as human when its Players entry is 0.
        return seat >= 0 && seat < 4
            && World.Players[seat] == 0 && seat != MpSession.localSeat;
    }

    /** True if the seat's undeclared tiles hold three of the given tile
     *  and it is not already a declared kong. */
    private boolean mpCanKongDiscard(int seat, int tile) {
        // The 42-slot count array is indexed by tile value, and only values below 35 qualify.
        if (tile >= 35 || tile < 0) return false;
        int count = 0;
        int[] h = new int[42];
        for (int i = 0; i < 13; i++)
            if (!World.Hand[seat][i].isDeclared()) h[World.Hand[seat][i].Tile]++;
        if (h[tile] == 3 && !isDeclaredKong(seat, tile)) count++;
        // count is only ever 0 or 1.
        return count == 1;
    }

    /** Find a remote human who can kong the given discard, or -1. */
    private int mpRemoteDiscardKongSeat(int tile) {
        for (int s = 0; s < 4; s++) {
            // The discarder cannot kong its own discard. The lowest qualifying seat number wins.
            if (s == World.discardPlayer) continue;
            if (!isRemoteHumanSeat(s)) continue;
            if (mpCanKongDiscard(s, tile)) return s;
        }
        return -1;
    }

    private void mpHostMaybeSnapshot() {
        if (mpSnapshot == null) return;
        // State and win table are copied into World first so the signature and the snapshot both
        // include them.
        World.hostState = state.ordinal();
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
        // The snapshot is written only when one of the fields in the signature has changed, not on
        // every frame.
        if (sig.equals(mpLastSnapSig)) return;
        mpLastSnapSig = sig;
        mpSnapshot.writeFromWorld();
    }

    private void mpHostAutoContinue(List<Input.TouchEvent> touchEvents,
                                     int btnX, int btnY, int btnW, int btnH) {
        if (!World.isMultiplayer() || !MpSession.isHost()) return;
        // The latch is tied to the current state, so entering a new state clears any earlier
        // manual continue.
        String key = "cont:" + state;
        if (!key.equals(mpContinueLatchKey)) {
            mpContinueLatchKey = key;
            mpContinueLatched = false;
        }
        long remainingNs = mpWaitRemainingNs(key, -1);
        long elapsedNs = System.nanoTime() - mpWaitStartNanos;
        // Taps on the button during the first 5 seconds are swallowed and only latched, so nobody
        // skips the screen early. The latch takes effect at the 5 second mark. Later taps are left
        // in the list for the normal button handling.
        if (elapsedNs < 5_000_000_000L) {
            for (int i = touchEvents.size() - 1; i >= 0; i--) {
                Input.TouchEvent event = touchEvents.get(i);
                // type 1: touch up
                if (event.type == 1
                    && inBounds(event, btnX, btnY, btnW, btnH)) {
                    touchEvents.remove(i);
                    mpContinueLatched = true;
                    needsRefresh = true;
                }
            }
        }
        // Win screens stay up for at least 20 seconds.
        if (state == GameState.SecWu || state == GameState.SecJarWu)
            remainingNs = Math.max(remainingNs, 20_000_000_000L - elapsedNs);
        // A manual continue only counts once 5 seconds have passed.
        boolean manuallyContinued = mpContinueLatched && elapsedNs >= 5_000_000_000L;
        if (remainingNs > 0 && !manuallyContinued) {
            World.timerSeat = MpSession.localSeat;
            // Rounded up so the countdown never shows 0 while time remains. For example, 2.3 s
            // remaining shows 3.
            int secs = (int) (remainingNs / 1_000_000_000L) + 1;
            if (secs != World.timerSecs) needsRefresh = true;
            World.timerSecs = secs;
            return;
        }
        // Clearing the wait key makes the next wait start a fresh timer.
        mpWaitKey = "";
        mpContinueLatched = false;
        World.timerSecs = 0;
        // Simulate a tap on the continue button.
        Input.TouchEvent event = new Input.TouchEvent();
        event.type = 1;
        event.x = btnX + btnW / 2;
        event.y = btnY + btnH / 2;
        touchEvents.add(event);
    }

    private boolean mpShowContinue() {
        // Guests never show the button. The host hides it once a continue is latched.
        if (!World.isMultiplayer()) return true;
        if (!MpSession.isHost()) return false;
        return !mpContinueLatched;
    }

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

    private void updateTournament(float delta, List<Input.TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type != 1) continue;
            if (inBounds(event, 700, 500, 300, 70)) {
                oneTime = false;
                Log.d("updateTournament", "Settings.tournamentID=" + Settings.tournamentID);
                Log.d("updateTournament", "World.firebaseTournamentID=" + World.firebaseTournamentID);
                // A new tournament ID resets the player's bank to the starting amount and saves
                // the ID, so this happens once per tournament.
                if (!Settings.tournamentID.equals(World.firebaseTournamentID)) {
                    Log.d("updateTournament", "reset Bank");
                    World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                    Settings.tournamentID = World.firebaseTournamentID;
                    Settings.save();
                }
                // A negative bank ends the game instead of starting play.
                state = (World.tournamentBank[0] >= 0) ? GameState.Playing : GameState.GameOver;
                return;
            }
        }
    }

    /**
     * Runs every frame while Ready, re-resetting banks and dong. It moves to Init on any touch, or
     * after five times delaytime.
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
                // With bank reset off, only bankrupt seats are refilled.
                if (Settings.resetBankEnabled) World.Bank[i] = 1000;
                else if (World.Bank[i] <= 0) World.Bank[i] = 1000;
            }
        }
        World.dong = rand.nextInt(3);
        World.setupSeatsSinglePlayer();

        if (touchEvents.size() > 0
            || System.nanoTime() - snapshotTime > delaytime * 5)
        {
            Log.d("updateReady", "size: " + touchEvents.size());
            if (World.tournamentMode) {
                if (World.round == 0) {
                    for (int i = 0; i < 4; i++) World.tournamentBank[i] = 1000;
                    if (World.tournamentBank[0] == 0) World.tournamentBank[PLAYER] = World.firebaseStartingBank;
                    World.dong = rand.nextInt(3);
                }
            } else {
                if (World.round == 0) {
                    for (int i = 0; i < 4; i++) {
                        World.currentBank[i] = 1000;
                        if (Settings.resetBankEnabled) World.Bank[i] = 1000;
                        else if (World.Bank[i] <= 0) World.Bank[i] = 1000;
                    }
                    World.dong = rand.nextInt(3);
                }
            }
            drawPopup(100, 100, intro_text);
            state = GameState.Init;
        }
    }

    private void updateInit(List<Input.TouchEvent> touchEvents) {
        Log.d("updateInit", "updateInit");
        needsRefresh = true;
        adTriggeredForThisBreak = false;
        Resume = false;
        concealed = false;
        selfDrawn = false;
        new Random();
        Settings.getSettings(MainActivity.appContext);
        // Tournament values override the player's saved settings right after they are loaded.
        if (World.tournamentMode) {
            Settings.level = World.firebaseMinimumLevel;
            Settings.tiles = World.firebaseTileset;
            Settings.specialHandsEnabled = World.firebaseSpecialHandsEnabled;
            Settings.flowersEnabled = World.firebaseFlowersEnabled;
            Settings.tiles = World.firebaseTileset;
        }
        World.CurrentTile = 0;
        Log.d("updateInit", "buildWall");
        gameLog.add(new String("Building Wall"));
        World.buildWall();
        Log.d("updateInit", "shuffleWall");
        gameLog.add(new String("Shuffling Wall"));
        World.shuffleWall();
        {
            StringBuilder wsnap = new StringBuilder("WALL:");
            for (int wi = 0; wi < World.Wall.length; wi++) {
                if (wi != 0) wsnap.append(",");
                wsnap.append(World.Wall[wi]);
            }
            gameLog.add(wsnap.toString());
        }
        World.initialiseData();
        chowRejected = true;
        pongRejected = true;
        winRejected = true;
        Arrays.fill(belowMinimumSeat, false);
        pongPlayer = -1;
        chowPlayer = -1;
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
        for (int i = 0; i < 4; i++) winTable[i] = 0;
        winUpliftClaimed = false;
        winUpliftBonus = 0;
        selfDrawn = false;
        World.winningString = "";
        World.flowersString = "";
        World.seasonsString = "";
        winnings = 0;
        // First mover rotates with turn, dong and round, wrapped to seats 0..3.
        World.playerTurn = (World.turn + World.dong + World.round) % 4;
        fallbackTurn = World.playerTurn;
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                chows[i][j] = -1;
        for (int i = 0; i < 3; i++) displayDiscardTile[i] = -1;
        mpClaimTestRig();
        // delaytime is in nanoseconds: 1 s for speed 0, 0.5 s for speed 1, otherwise 0.2 s with
        // animation or 1 ms without.
        if (Settings.speed == 0) delaytime = 1 * 1000 * 1000000;
        else if (Settings.speed == 1) delaytime = 0.5f * 1000 * 1000000;
        else if (Settings.AnimationEnabled) delaytime = 0.2f * 1000 * 1000000;
        else delaytime = 1 * 1000000;
        state = GameState.Start;
        GameData tmp = new GameData();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 13; j++) {
                tmp.Hand[i][j] = new playerHand();
                tmp.Hand[i][j] = World.Hand[i][j];
            }
        }
        tmp.dong = World.dong;
        tmp.round = World.round;
        Settings.save();
    }

    private void updateStart(List<Input.TouchEvent> touchEvents) {
        // The first frame records the start time and starts the deal animation. Without animation,
        // the next frame goes straight to Playing.
        if (!oneTime) {
            snapshotTime = System.nanoTime();
            if (Settings.AnimationEnabled) displayDealingAnimation();
            oneTime = true;
        } else {
            if (!Settings.AnimationEnabled) {
                state = GameState.Playing;
                oneTime = false;
            }
            // 1E10 ns is 10 seconds. After that, leftover animations and logs are cleared before
            // play starts.
            if (System.nanoTime() - snapshotTime > 1E10F) {
                while (!movingTile.isEmpty()) movingTile.removeFirst();
                while (!gameLog.isEmpty()) gameLog.removeFirst();
                while (!playerLog.isEmpty()) playerLog.removeFirst();
                while (!aiLog.isEmpty()) aiLog.removeFirst();
                while (!timeLog.isEmpty()) timeLog.removeFirst();
                drawPopup(80, 220, GetGameStatus());
                for (int i = 0; i < 14; i++) World.Hand[PLAYER][i].dragged = false;
                state = GameState.Playing;
                oneTime = false;
            }
        }
    }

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

    private void updateSelectChow(List<Input.TouchEvent> touchEvents) {
        Graphics g = game.getGraphics();
        int tileWidth = Assets.tileImage[World.Hand[PLAYER][1].Tile].getWidth();
        int tileHeight = Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight();
        needsRefresh = true;
        for (int i = 0; i < touchEvents.size(); i++) {
            Input.TouchEvent event = touchEvents.get(i);
            // type 0: touch down
            if (event.type == 0) {
                if (inBounds(event, 380, 500, 100, 70)) {
                    Log.i("updateSelectChow", "Chow button pressed");
                    isChow = false;
                    state = GameState.Chow;
                    return;
                }
                if (inBounds(event, 280, 500, 100, 60)) {
                    // 13 means no hand tile is selected.
                    selectedTile = 13;
                    state = GameState.Playing;
                    return;
                }
                int pileRow = Math.abs((World.turn - World.chowCount - World.pongCount) / 18);
                tileHeight = Assets.tileImage[World.Hand[PLAYER][1].Tile].getHeight();
                int centerX = g.getWidth() / 2;
                // A chow option is only selectable if that slot was filled, with -1 marking an
                // empty option.
                if (inBounds(event, centerX - 300, 406, 150, 80) && chows[0][1] != -1) chowSelected = 0;
                if (inBounds(event, centerX - 180, 406, 150, 80) && chows[1][1] != -1) chowSelected = 1;
                if (inBounds(event, centerX - 4,   406, 150, 80) && chows[2][1] != -1) chowSelected = 2;
            }
        }
    }


    public static boolean[] belowMinimumSeat = new boolean[4];  // true = this seat is below minimum level
    public boolean chowRejected, pongRejected;
    public static boolean winRejected;
    public int selectedTile;
    private int toggleTile;
    public int chowSelected;
    private MahjongAction mpPendingIntent;
    private int mpIntentResends;

    private boolean adTriggeredForThisBreak = false;
    public long snapshotTime;
    public static volatile boolean winUpliftClaimed;
    private float winUpliftBonus;
    private static boolean concealed;
    public static boolean selfDrawn;
    private boolean isError;
    private static boolean isSecJarWu;

    public static boolean chickenLevel;

    /**
     * Static, so the state persists across GameScreen instances, starting at Ready.
     */
    static GameState state = GameState.Ready;
    public static int PLAYER;
    public static boolean needsRefresh = true;
    public float delaytime;
    public boolean Resume, oneTime;
    public float winnings;
    public float[] winTable;
    public static int pongTile, chowTile;
    public int KongTile;
    public int[][] chows;
    public int[] displayDiscardTile;
    public String intro_text;
    public static boolean isPong, isKong, isChow, isWin;
    public static int fallbackTurn;
    public int pongPlayer;
    public int chowPlayer;
    int pwidth;
    int width;
    int height;

    static LinkedList<String> aiLog;
    static LinkedList<String> gameLog;
    static LinkedList<String> playerLog;
    static LinkedList<String> timeLog;
    static LinkedList<Tile> movingTile;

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

}
