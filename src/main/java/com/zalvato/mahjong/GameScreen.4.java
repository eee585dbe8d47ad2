package com.zalvato.mahjong;

import android.util.Log;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GameScreen extends Screen {
    enum GameState {
        Tournament, Ready, Init, Start, Playing, MultiWait, EndRoundWait, Win, Turn, Chow, SelectChow, Pong, SecWu, SecJarWu, GameWin, EndRound, DrawnGame, GameOver
    }

    static GameState state = GameState.Ready;
    public static boolean[] belowMinimumSeat = new boolean[4];
    public float winnings;
    public int selectedTile;
    private boolean isError;
    public boolean pongRejected;
    public boolean chowRejected;
    static LinkedList<String> gameLog;
    public static boolean winRejected;
    public float[] winTable;
    public boolean oneTime;
    public static int PLAYER;
    public int tile;
    private static boolean isSecJarWu;
    public static boolean isPong;
    public static boolean isChow;
    public static boolean isKong;
    public static boolean isWin;
    public static boolean selfDrawn;
    public int pongPlayer;
    public int chowPlayer;
    public int[][] chows;
    public static int fallbackTurn;
    public int ResumeTurn; //Pongs and Chows are fake turns. Create a variable to resume from the pong or Chow
    public static boolean needsRefresh = true;
    public static int chowTile;
    public int lastAction;
    /** Multiplayer: turn on which a remote seat passed on its in-hand kong offer. */
    private int mpKongPassedTurn;
    /** Multiplayer host: key of the discard claim window that has already been resolved. */
    private String mpHostClaimResolvedKey;
    /** Multiplayer host: state key currently being timed for a remote human (identity, not time). */
    private String mpWaitKey;
    /** Multiplayer host: turn the BOT-discard wind-up was started for. */
    private int mpBotMoveTurn;
    /**
     * This holds the System.nanoTime value at which the wind-up for mpBotMoveTurn began.
     */
    private long mpBotMoveNanos;
    /** Multiplayer host: actions sent by remote seats, taken per seat and turn. */
    private MpIntent mpIntent;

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
        // The field `tile` remembers the wall position already handled. The per-draw reset below
        // therefore runs once for each new draw, not on every frame.
        if (tile != World.CurrentTile) {
            needsRefresh = true;
            if (!tileReconciliation() && Settings.DebugEnabled && !isError) {
                isError = true;
            }
            tile = World.CurrentTile;

            // The turn is wrapped into seats 0..3 before being used as an index.
            World.playerTurn = World.playerTurn % 4;
            fallbackTurn = World.playerTurn;
            // Wall values of 34 and above are not playable tiles, since only values under 34 are
            // checked for claims. Each one is moved to the current seat's flower row and the next
            // wall tile is drawn. Drawing stops at position 146 so CurrentTile never moves past
            // it.
            while ((World.Wall[World.CurrentTile]) >= 34) {
                int flowerloc = 0;
                // This finds the first empty flower slot. Slots fill from index 0, so the number
                // of filled slots is the next free index.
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
            chowRejected = false;
            pongRejected = false;
            winRejected = false;
            Arrays.fill(belowMinimumSeat, false);
            // Rejecting all three claims here stops the unresolved discard from being offered
            // again after a pong.
            if (lastAction == World.turn) {
                //There wasn't really a new discard tile here, we're back from a pong.  But the tile we started with wasn't fully resolved.
                Log.d("updatePlay","lastAction == World.turn, so cancel checking");
                chowRejected = true;
                pongRejected = true;
                winRejected = true;
            }

            isKong = false;
            isWin = false;
            isSecJarWu = false;
            oneTime = false;
            // 14 is outside the 1..13 range that marks a tile as dragged below, so no tile is
            // shown selected after a new draw.
            selectedTile = 14;
        }

        // This local hides the field of the same name. From here on `tile` is the latest discard,
        // or -1 when there is none, while the field still holds the wall position last processed.
        int tile = -1;
        // Pongs and chows count as turns but add no discard, so the latest discard sits at turn
        // minus claimed melds. For example, turn 10 after one pong and two chows reads
        // DiscardPile[7]. A negative index means nothing has been discarded yet.
        if ((World.turn - World.chowCount - World.pongCount) >= 0) {
            tile =  World.DiscardPile[World.turn - World.chowCount - World.pongCount];
            chowTile = tile;
            if (tile != -1 && tile < 34) {
                if (!winRejected) {
                    // The discard win is checked before pong and chow so that a pending win can
                    // strip those claims below.
                    World.winningPlayer = CheckWinDiscard(World.Hand, tile);
                    if (World.winningPlayer != -1) {
                        Log.d("updatePlay", "Player:" + World.winningPlayer + " winningPlayer Tile:" + World.getTileString(tile));
                        gameLog.add(new String("WinningPlayer Detected " + World.winningPlayer + " Winning Tile:" + World.getTileString(tile)));
                        selfDrawn = false;
                    }
                }
                // Pong and chow claimants are worked out only once for each discard. Later frames
                // keep the values already found.
                if (!World.DiscardConsidered[World.turn - World.chowCount - World.pongCount]) {


                    pongPlayer = checkPong(World.playerTurn, tile);
                    chowPlayer = checkChow(World.playerTurn, tile);

                    // From level 3, AI claims must also pass the level-3 check: the claimant is
                    // recomputed when it passes and cleared when it fails. The local player, and
                    // seat 2 on a multiplayer host, are exempt.
                    if (Settings.level >= 3) {
                        boolean mpHumanPong =
                                World.isMultiplayer() && MpSession.isHost() && pongPlayer == 2;
                        if (pongPlayer != PLAYER && !mpHumanPong) {
                            if (checkLevel3Pong(World.playerTurn, tile))
                                pongPlayer = checkPong(World.playerTurn, tile);
                            else
                                pongPlayer = -1;
                        }
                        boolean mpHumanChow =
                                World.isMultiplayer() && MpSession.isHost() && chowPlayer == 2;
                        if (chowPlayer != PLAYER && !mpHumanChow) {
                            if (checkLevel3Chow(World.playerTurn, tile))
                                chowPlayer = checkChow(World.playerTurn, tile);
                            else
                                chowPlayer = -1;
                        }
                    }
                }
                // While a win is pending, only the winner may keep a pong or chow.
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
                // For the local player, once a kong is offered it stays offered for the rest of
                // this draw. isKong is reset only when the wall advances.
                if (World.playerTurn == PLAYER) {
                    if (checkKonginHand() != -1 || isKong) {
                        isKong = true;
                    } else {
                        isKong = false;
                    }
                } else {
                    if (World.isMultiplayer() && MpSession.isHost()
                            && World.Players[World.playerTurn % 4] == 0) {
                        // Remote human with a concealed kong: left to their own timed offer
                        // instead of AI-melding instantly.
                    } else if (checkComputerKong(World.playerTurn) != -1)
                        meldInHandKong(World.playerTurn, checkComputerKong(World.playerTurn));
                }

            }
        }
        // A self-draw win is only checked when nobody claims the discard and no discard win is
        // pending. selfDrawn is set before the check and cleared when it fails, so it stays true
        // only for a self-drawn win.
        if ((World.turn - World.chowCount - World.pongCount) > 0 && pongPlayer == -1 && chowPlayer == -1 && World.winningPlayer == -1) {
            selfDrawn = true;
            World.winningPlayer = CheckWin(World.Hand, World.Wall[World.CurrentTile], World.playerTurn);
            if (World.winningPlayer != -1) {
                Log.d("updatePlay", "winningPlayer Tile:" + World.getTileString(World.Wall[World.CurrentTile]));
                gameLog.add(new String("Self Drawn WinningPlayer Detected " + World.winningPlayer + " Winning Tile:" + World.getTileString(World.Wall[World.CurrentTile])));
            } else {
                selfDrawn = false;
            }
        }
        // Multiplayer host: a remote human who may claim the discard gets a timer to
        // answer; on expiry the AI decides for that seat.
        if (World.isMultiplayer() && MpSession.isHost()) {
            World.claimSeat = -1;
            World.timerSecs = 0;
            // This key names one discard, as wall position, discarder and tile, for example
            // "52:1:17". Once it is stored in mpHostClaimResolvedKey, the same discard is never
            // offered or timed again. A new draw or a new discard gives a new key.
            String claimWindow = World.CurrentTile + ":" + World.discardPlayer + ":" + tile;
            boolean windowResolved = claimWindow.equals(mpHostClaimResolvedKey);
            int kongCandidate = mpRemoteDiscardKongSeat(tile);
            boolean winAvailable =
                    World.winningPlayer != -1 && World.winningPlayer != World.discardPlayer
                            && isRemoteHumanSeat(World.winningPlayer);
            // Any live win, pong or kong, AI ones included, blocks a chow offer to a remote human.
            boolean realClaimLive = World.winningPlayer != -1 || pongPlayer != -1
                    || kongCandidate != -1;
            // Claim priority: win, then pong, then kong, then chow (only when nothing stronger is live).
            int supremeKongSeat = -1;
            if (winAvailable) supremeKongSeat = World.winningPlayer;
            else if (isRemoteHumanSeat(pongPlayer)) supremeKongSeat = pongPlayer;
            else if (kongCandidate != -1) supremeKongSeat = kongCandidate;
            else if (isRemoteHumanSeat(chowPlayer) && !realClaimLive)
                supremeKongSeat = chowPlayer;
            boolean winAvail = false, pongAvail = false, kongAvail = false, chowAvail = false;
            // The chosen seat may hold more than one option, for example both pong and kong, so
            // each is worked out for that seat alone.
            if (supremeKongSeat != -1) {
                winAvail = World.winningPlayer == supremeKongSeat
                        && World.winningPlayer != World.discardPlayer;
                pongAvail = mpSeatCanPong(supremeKongSeat, tile);
                kongAvail = mpCanKongDiscard(supremeKongSeat, tile);
                chowAvail = chowPlayer == supremeKongSeat;
            }
            if (supremeKongSeat != -1 && !windowResolved) {
                // Answers are matched by seat and turn, so an answer sent for an earlier turn
                // never settles this claim.
                MahjongAction claim = mpIntent.takePending(supremeKongSeat, World.turn);
                if (claim == null) {
                    // The wait key includes the seat so a change of claimant gets its own timer.
                    String claimWaitKey = "c" + claimWindow + ":" + supremeKongSeat;
                    long remaining = mpWaitRemainingNs(claimWaitKey,
                            supremeKongSeat);
                    if (remaining > 0) {
                        // Hold off until the remote human answers or the timer runs out
                        World.claimSeat = supremeKongSeat;
                        World.timerSeat = supremeKongSeat;
                        World.claimPong = pongAvail;
                        World.claimWin = winAvail;
                        World.claimKong = kongAvail;
                        World.claimChow = chowAvail;
                        // The whole seconds left are rounded up so the display never shows 0 while
                        // still waiting. For example, 2.4 s shows 3 and 0.3 s shows 1. A redraw is
                        // only requested when the shown number changes.
                        int secs = (int) (remaining / 1000000000L) + 1;
                        if (secs != World.timerSecs) {
                            needsRefresh = true;
                        }
                        World.timerSecs = secs;
                        return;
                    }
                    // Remote human timed out: AI decides win/kong/pong/chow, then play resumes.
                    Log.d("MP", "claim timed out, AI decides seat " + supremeKongSeat);
                    // The window is marked resolved before the AI acts, so a later frame does not
                    // start a fresh timer for the same discard.
                    mpHostClaimResolvedKey = claimWindow;
                    mpStrike(supremeKongSeat);
                    mpWaitKey = "";
                    boolean aiIsL3 = Settings.level >= 3;
                    if (winAvail) {
                        isWin = false;
                        oneTime = false;
                        state = GameState.SecWu;
                        return;
                    } else if (kongAvail) {
                        if (Settings.soundEnabled) Assets.pong.play(1.0f);
                        meldKong(supremeKongSeat, tile);
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else if (pongAvail && (!aiIsL3
                            || checkLevel3Pong(supremeKongSeat, tile))) {
                        if (Settings.soundEnabled) Assets.pong.play(1.0f);
                        meldPong(supremeKongSeat, tile);
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else if (chowAvail && (!aiIsL3
                            || checkLevel3Chow(supremeKongSeat, tile))) {
                        // The AI takes the first chow option that exists.
                        int chance = chows[0][0] != -1 ? 0 : (chows[1][0] != -1 ? 1 : (chows[2][0] != -1 ? 2 : -1));
                        if (chance != -1) {
                            if (Settings.soundEnabled) Assets.chow.play(1.0f);
                            meldChow(supremeKongSeat, chows[chance][0], chows[chance][1], chows[chance][2]);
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
                            + " seat=" + supremeKongSeat + " turn=" + World.turn);
                    if (winAvail && "WIN".equals(claim.type)) {
                        isWin = false;
                        oneTime = false;
                        state = GameState.SecWu;
                        return;
                    } else if (kongAvail && "KONG".equals(claim.type)) {
                        if (Settings.soundEnabled) Assets.pong.play(1.0f);
                        meldKong(supremeKongSeat, tile);
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else if (pongAvail && "PONG".equals(claim.type)) {
                        if (Settings.soundEnabled) Assets.pong.play(1.0f);
                        meldPong(supremeKongSeat, tile);
                        pongRejected = true; chowRejected = true;
                        isPong = false; isKong = false; isChow = false;
                        pongPlayer = -1; chowPlayer = -1;
                        state = GameState.Playing;
                        return;
                    } else if (chowAvail && "CHOW".equals(claim.type)) {
                        int c = claim.chowChoice;
                        // A choice that is out of range, or that points at an empty option, falls
                        // back to the first chow that exists.
                        if (c < 0 || c >= 3 || chows[c][0] == -1)
                            c = chows[0][0] != -1 ? 0 : (chows[1][0] != -1 ? 1 : (chows[2][0] != -1 ? 2 : -1));
                        if (c != -1) {
                            if (Settings.soundEnabled) Assets.chow.play(1.0f);
                            meldChow(supremeKongSeat, chows[c][0], chows[c][1], chows[c][2]);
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
        // Payment rule: a self-draw, or a win by the discarder, costs each loser `winnings` and
        // pays the winner three times that. For example, 8 pays the winner +24 and each loser -8.
        // A discard win pays the winner double. With winnings of 0 the winTable entries are left
        // as they were.
        if (World.winningPlayer != -1 && !winRejected) {
            winnings = getWinnings(World.winningPlayer, World.Hand);
            // With loserPaysAll, a discard win of 8 gives the winner +16 and the discarder -16,
            // and the other two pay 0.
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
                // For example, with winnings of 8 the winner gets +16, the discarder -8 and each
                // other loser -4, so the four entries sum to zero. Self-draws settle as in the
                // branch above.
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
            // A win by the discarder is settled here only when the turn equals ResumeTurn plus all
            // claimed melds.
            if ((World.winningPlayer != World.discardPlayer) || ((ResumeTurn + World.pongCount + World.chowCount) == World.turn)) {
                Log.d("updatePlay", "Pass Discard Check");
                if (World.winningPlayer == PLAYER) {
                    Log.d("updatePlay", "PLAYER win");
                    isWin = true;
                    state = GameState.Win;
                } else if (World.isMultiplayer() && MpSession.isHost()
                        && World.Players[World.winningPlayer] == 0) {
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
                        // Keying the timer by seat and turn gives each win confirmation its own
                        // countdown.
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
                    if (World.Players[World.winningPlayer] == 1) {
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
                // A pong by any seat other than the local player on their own turn is handled in
                // the Pong state.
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
                // A chow claimed while it is not the local player's turn is handled in the Chow
                // state.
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


        // Only positions 1..13 mark a hand tile as dragged. The values 13 and 14 used elsewhere
        // fall outside or at the edge of this range.
        if (selectedTile > 0 && selectedTile < 14) {
            World.Hand[PLAYER][(selectedTile)].dragged = true;
            needsRefresh = true;
        }
        // Multiplayer host: the local player offered a pong or chow gets a timer;
        // on expiry the AI decides for them.
        if (World.isMultiplayer() && MpSession.isHost()
                && (isPong || isChow)) {
            int claimTile = World.DiscardPile[World.turn - World.chowCount - World.pongCount];
            // The offer timer is keyed by turn, so each pong or chow offer gets one countdown that
            // does not restart each frame.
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
                    int chance = chows[0][0] != -1 ? 0 : (chows[1][0] != -1 ? 1 : (chows[2][0] != -1 ? 2 : -1));
                    if (chance != -1) {
                        if (Settings.soundEnabled) Assets.chow.play(1.0f);
                        meldChow(PLAYER, chows[chance][0], chows[chance][1], chows[chance][2]);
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
                // After a timed-out claim the selection is set to 13 before play resumes.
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
            // This timer uses its own key prefix, so it never shares a countdown with the
            // claim-offer timer of the same turn.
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
                // When the wall is empty the state stays Playing, and the draw check at the top
                // ends the round on the next frame.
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
                    && World.Players[World.playerTurn % 4] == 0) {
                // Remote human's turn: apply their kong or discard, otherwise time them out.
                int remoteSeat = World.playerTurn % 4;
                int remoteConcealedKong = remoteKongTile(remoteSeat);
                MahjongAction intent = mpIntent.takePending(remoteSeat, World.turn);
                // A kong answer is applied only while the concealed kong still exists. Otherwise
                // it falls through as a pass.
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
                    // The kong offer stays up until the seat answers this turn. mpKongPassedTurn
                    // keeps it from coming back within the same turn.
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
            } else if (World.Players[World.playerTurn % 4] == 1) {
                // A bot's pending win, pong or chow is handled before any discard.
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
                    // The wind-up start is recorded once per turn, so repeated frames do not
                    // restart the wait.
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
                // When the wall runs out after the bot discards, the state stays Playing instead
                // of moving to Turn.
                if (World.CurrentTile >= (World.totalTiles - World.kongCount)) {
                    oneTime = false;
                    return;
                }else{
                state = GameState.Turn;}
            }

        }

    }

}
