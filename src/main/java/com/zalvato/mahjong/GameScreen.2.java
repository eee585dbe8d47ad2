package com.zalvato.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GameScreen extends Screen {
    // Helpscreen and PLAYER variable to check if the help screen is on and which player currently
    public static int HelpScreen = 0;
    public static int PLAYER;

    // Winner values, mirrored from World.winTable
    public float[] winTable;

    //Different states of the game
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

    static GameState state = GameState.Ready;

    int              width;
    int              height;
    public int 		        tile;
    int              pwidth;
    public int              selectedTile;

    public int pongPlayer;
    public int chowPlayer;

    // Chows available for the current discard
    public int[][] chows;
    public int chowSelected;

    // Whether the current touch started on the player's hand
    Boolean touched;

    public static boolean needsRefresh = true;

    // Whether the chow offer was rejected
    public boolean chowRejected;

    static LinkedList<Tile> movingTile;

    private List<String> coachLines;
    private boolean coachHasLink;

    static LinkedList<PopUp> popUp;

    public boolean oneTime;

    // Pending claim flags
    public static boolean   isWin;
    public static boolean   isPong;
    public static boolean   isKong;
    public static boolean   isChow;

    // Discarded tile being considered for a chow
    public static int chowTile;

    static LinkedList<String> gameLog;

    // Tile chosen for discard; choosing it a second time confirms the discard
    private int toggleTile;

    private boolean mpMirrorStarted;
    private float mpSnapshotAge;
    private float mpWatchdogTimer;
    private boolean wasHost;
    private boolean wasMultiplayer;

    private String mpLastSnapSig;

    // Timeout strikes per seat
    private final int[] mpStrikes;

    private long mpWaitStartNanos;
    private String mpWaitKey;
    private int mpWaitSeat;

    private boolean mpSubmittedThisTurn;

    // Claims the local seat may make on the current discard
    private boolean mpCanPong;
    private boolean mpCanKong;
    private boolean mpCanChow;
    private boolean mpCanWin;
    private boolean mpChowSelecting;
    private int mpClaimRespondedTurn;

    private int mpAdGameCount;
    private GameState mpAdPrevMirrorState;

    private MpSnapshot mpSnapshot;
    private MpIntent mpIntent;

    /**
     * Only a seat with at least one strike is cleared; seat -1, the value when nothing is awaited,
     * is ignored by the range check.
     */
    private void mpUnstrike(int seat) {
        if (seat < 0 || seat >= 4 || mpStrikes[seat] <= 0) return;
        mpStrikes[seat] = 0;
        Log.d("MP", "timeout cleared seat=" + seat + " (in-time decision) next="
                + (mpSeatTimeoutNs(seat) / 1_000_000_000L) + "s");
    }

    // Restarts the wait clock whenever the awaited decision changes
    private long mpWaitRemainingNs(String key, int seat) {
        // The clock restarts only when the awaited decision key changes, and the seat awaited
        // before gets its strikes cleared then. The result is negative once the seat's timeout has
        // passed.
        if (!key.equals(mpWaitKey)) {
            mpUnstrike(mpWaitSeat);
            mpWaitKey = key;
            mpWaitSeat = seat;
            mpWaitStartNanos = System.nanoTime();
        }
        return mpSeatTimeoutNs(seat) - (System.nanoTime() - mpWaitStartNanos);
    }

    @Override
    public void update(float deltaTime) {
        boolean multiplayer = World.isMultiplayer();
        // Strike counts and the awaited seat start fresh each time a multiplayer game begins, so
        // strikes from an earlier match never shorten this one's timeouts.
        if (multiplayer && !wasMultiplayer) {
            Arrays.fill(mpStrikes, 0);
            mpWaitSeat = -1;
        }
        wasMultiplayer = multiplayer;

        // Migration runs once, on the frame this device first becomes host; wasHost stops it
        // repeating every frame.
        if (World.isMultiplayer() && MpSession.isHost() && !wasHost) {
            becomeHost();
        }
        wasHost = World.isMultiplayer() && MpSession.isHost();

        // A departed host only ends the session once no new snapshot has arrived for 35 seconds,
        // so a short gap while another seat takes over as host does not drop this player to the
        // menu.
        if (World.isMultiplayer() && World.hostLeft && !MpSession.isHost() && mpSnapshotAge >= 35f) {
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

        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        // Key events are read and dropped so they do not pile up in the input queue.
        game.getInput().getKeyEvents();

        // The first touch-up dismisses the coach panel, opening the course link if it was tapped
        if (coachLines != null) {
            // Only the first touch-up is handled; it closes the panel whether or not it hit the
            // link.
            for (Input.TouchEvent e : touchEvents) {
                if (e.type != Input.TouchEvent.TOUCH_UP) continue;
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
                coachLines = null;
                GameScreen.needsRefresh = true;
                break;
            }
        }

        //Set Player as default for local hands.
        World.setPlayerState(PLAYER);

        // A non-host multiplayer client only mirrors the host's snapshots and sends intents; the
        // local state machine runs only offline or on the host.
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
                popUp.remove(p);
                break;
            }
        }

    }

    // Takes over as host: re-indexes the seats so the local player is seat 0 and resumes the host's state
    private void becomeHost() {
        int oldSeat = MpSession.localSeat;
        Log.d("MP", "MIGRATION: promoted at seat " + oldSeat + " -> re-index to seat 0");
        // Seats are rotated so the new host becomes seat 0, because the host logic assumes it
        // plays seat 0.
        if (oldSeat != 0) {
            World.rotateSeats(oldSeat);
            MpSession.localSeat = 0;
            MpMatch.rewriteSeatsRotated(oldSeat, MpSession.localUid);
        }
        if (mpSnapshot != null) mpSnapshot.detach();
        mpIntent = new MpIntent();
        // The host listens for intents from the three other seats, 1 to 3.
        for (int seat = 1; seat < 4; seat++) {
            mpIntent.listenForSeat(seat);
        }
        GameState[] all = GameState.values();
        // The host's last known state is resumed when it is in range and not Tournament; otherwise
        // play resumes at Playing.
        if (World.hostState > 0 && World.hostState < all.length
                && all[World.hostState] != GameState.Tournament) {
            state = all[World.hostState];
        } else {
            state = GameState.Playing;
        }
        // Pending claims are cleared so the new host does not act on choices half-made under the
        // old one.
        pongPlayer = -1;
        chowPlayer = -1;
        isPong = false;
        isChow = false;
        isKong = false;
        isWin = false;
        oneTime = false;
        // Empty keys make the next wait restart its clock and the next snapshot count as changed.
        mpWaitKey = "";
        mpWaitSeat = -1;
        mpLastSnapSig = "";
        needsRefresh = true;
    }

    private int mpLastRecordedWinTurn;

    private void updateMpMirror(float deltaTime, List<Input.TouchEvent> touchEvents) {
        if (!mpMirrorStarted) needsRefresh = true;
        if (mpSnapshot == null) return;

        maybeResendMirrorIntent();

        mpSnapshotAge += deltaTime;
        mpWatchdogTimer += deltaTime;
        // After 15 seconds with no snapshot applied, the connection, listener and seat claim are
        // rebuilt; the timer is reset first so this repeats at most every 15 seconds.
        if (mpWatchdogTimer > 15f) {
            mpWatchdogTimer = 0f;
            Log.w("MP", "mirror watchdog: nothing heard for 15s - cycling connection, rebuilding listener, reasserting seat");
            MpMatch.unlatchSelfHeal();
            mpSnapshot.reattach();
            MpMatch.reassertSeat();
        }

        if (Settings.helpEnabled) {
            for (int i = 0; i < touchEvents.size(); i++) {
                Input.TouchEvent event = touchEvents.get(i);
                if (event.type == Input.TouchEvent.TOUCH_UP && inBounds(event, 800, 20, 60, 60)) {
                    IssueReport.capture();
                    game.setScreen(new HelpScreen(game));
                    return;
                }
            }
        }

        if (mpSnapshot.applyPendingToWorld()) {
            mpMirrorStarted = true;
            mpWatchdogTimer = 0f;
            // Only a new snapshot resets the age used for host-left detection; re-applying an old
            // one does not.
            if (mpSnapshot.lastApplyWasNew) { mpSnapshotAge = 0f; World.hostLeft = false; }
            for (int i = 0; i < 4; i++) winTable[i] = World.winTable[i];
            if (mpHostInWinScreen()) {
                GameState[] all = GameState.values();
                GameState hs = (World.hostState >= 0 && World.hostState < all.length)
                        ? all[World.hostState] : GameState.GameWin;
                // The host's Win state is shown as Playing here; the other end states are mirrored
                // as they are.
                state = (hs == GameState.Win) ? GameState.Playing : hs;
            } else {
                state = GameState.Playing;
            }
            needsRefresh = true;
            mpMaybeShowEndGameAd();
            mpDetectClaim();
            if (state == GameState.Playing || state == GameState.Turn) {
                mpDetectDiscardAnimation();
            }
            // Earnings are added once per winning turn, even when the same win snapshot is applied
            // again.
            if (mpHostInWinScreen() && World.winningPlayer == MpSession.localSeat
                    && World.turn != mpLastRecordedWinTurn) {
                mpLastRecordedWinTurn = World.turn;
                MpStats.addEarnings(World.winningAmount);
            }
        }

        // The chow picker closes if the host withdrew the chow offer.
        if (mpChowSelecting && !mpCanChow) mpChowSelecting = false;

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
            // When it is not the local seat's turn, the submitted flag is cleared so a discard is
            // allowed again on its next turn.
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
            // Returning here keeps mpAnimatingDiscardIdx set until every tile has finished moving.
            if (m.getState() == 10 || m.getState() == 9) { needsRefresh = true; return; }
        }
        if (mpAnimatingDiscardIdx != -1) { mpAnimatingDiscardIdx = -1; needsRefresh = true; }
    }

    private void handleMirrorTouchEvents(List<Input.TouchEvent> touchEvents) {
        int local = MpSession.localSeat;
        for (int i = 0; i < touchEvents.size(); i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type == Input.TouchEvent.TOUCH_DOWN) {
                if (inBounds(event, (World.declaredIndex[local] * pwidth) + 50, 550,
                        pwidth * 14, height + 50)) {
                    // The touched column maps to a hand slot clamped to 0..13, e.g. with pwidth 60
                    // a touch at x=200 gives (200-50)/60 = 2.
                    selectedTile = (event.x - 50) / pwidth;
                    if (selectedTile > 13) selectedTile = 13;
                    if (selectedTile < 0) selectedTile = 0;
                    touched = true;
                    needsRefresh = true;
                } else {
                    touched = false;
                }

                if (selectedTile < 14 && selectedTile >= 0) {
                    World.Hand[local][selectedTile].dragged = false;
                }
            } else if (event.type == Input.TouchEvent.TOUCH_DRAGGED) {
                // Only tiles from declaredIndex onward can be dragged; declared melds stay fixed.
                if (touched && selectedTile >= World.declaredIndex[local] && selectedTile < 14) {
                    World.Hand[local][selectedTile].posX = event.x;
                    World.Hand[local][selectedTile].posY = event.y + 70;
                    World.Hand[local][selectedTile].dragged = true;
                    needsRefresh = true;
                }
            } else if (event.type == Input.TouchEvent.TOUCH_UP) {
                needsRefresh = true;
                if (selectedTile < 14) {
                    // dragged is a Boolean and may be null; it is treated as false.
                    if (World.Hand[local][selectedTile].dragged == null)
                        World.Hand[local][selectedTile].dragged = false;
                    if (World.Hand[local][selectedTile].dragged) {
                        World.Hand[local][selectedTile].dragged = false;
                        // Dropping a tile back in the hand area selects it, and dropping the same
                        // tile there again discards it. Dropping it anywhere else discards it at
                        // once.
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
                if (selectedTile >= 0 && selectedTile < 14) {
                    // The tile returns to its rest spot in the row, e.g. slot 2 with pwidth 60
                    // goes to x=205, y=700.
                    World.Hand[local][selectedTile].posX =
                            (selectedTile * pwidth) + 85;
                    World.Hand[local][selectedTile].posY = 700;
                }
            }
        }
    }

    private void mpDetectClaim() {
        if (MpSession.spectator) {
            mpCanWin = mpCanChow = mpCanKong = mpCanPong = false;
            return;
        }
        // A claim is offered only to the seat the host named, and only once per turn; submitting a
        // response stores the turn so the same offer is not shown again.
        boolean fresh = (World.claimSeat == MpSession.localSeat)
                && mpClaimRespondedTurn != World.turn;
        mpCanPong = fresh && World.claimPong;
        mpCanKong = fresh && World.claimKong;
        mpCanChow = fresh && World.claimChow;
        mpCanWin  = fresh && World.claimWin;
    }

    private boolean mpAdDueThisGame() {
        // Pre-increment makes every second finished game due: count 1 is skipped, count 2 shows.
        return (++mpAdGameCount % 2) == 0;
    }

    private void mpMaybeShowEndGameAd() {
        boolean prevEnd = (mpAdPrevMirrorState == GameState.SecWu
                || mpAdPrevMirrorState == GameState.GameWin
                || mpAdPrevMirrorState == GameState.EndRound
                || mpAdPrevMirrorState == GameState.SecJarWu
                || mpAdPrevMirrorState == GameState.DrawnGame);
        boolean nowPlaying = (state == GameState.Playing
                || state == GameState.Turn
                || state == GameState.Ready);
        // An ad shows only on the move from an end screen back into play.
        if (prevEnd && nowPlaying && mpAdDueThisGame()
                && AndroidGame.interstitialAd != null) {
            showInterstitial();
        }
        mpAdPrevMirrorState = state;
    }

    private boolean mpHostInWinScreen() {
        GameState[] all = GameState.values();
        if (World.hostState < 0 || World.hostState >= all.length) return false;
        GameState hs = all[World.hostState];
        return hs == GameState.GameWin || hs == GameState.Win || hs == GameState.SecWu
                || hs == GameState.SecJarWu || hs == GameState.EndRound
                || hs == GameState.EndRoundWait || hs == GameState.DrawnGame
                || hs == GameState.GameOver;
    }

    private boolean mpMirrorPlayLive() {
        return !mpHostInWinScreen()
                && (state == GameState.Playing || state == GameState.Turn)
                && World.CurrentTile < World.totalTiles - World.kongCount;
    }

    private int mpLastAnimatedPileIdx;

    private int mpAnimatingDiscardIdx;

    private void mpAnimateLocalDiscard() {
        int newest = -1;
        // Slot 0 is never scanned; the newest discard is the highest filled slot from 139 down to
        // 1.
        for (int i = 139; i >= 1; i--) {
            if (World.DiscardPile[i] != -1) { newest = i; break; }
        }
        // When the pile did not grow, only the marker moves, so the same discard is not animated
        // twice.
        if (newest <= mpLastAnimatedPileIdx) { mpLastAnimatedPileIdx = newest; return; }
        if (World.discardPlayer == MpSession.localSeat && World.DiscardPile[newest] < 34) {
            // Discards are laid in rows of 18, e.g. slot 20 gives i=19, column 1, row 1, landing
            // at (width+125, height+175).
            int i = newest - 1, x = i % 18, y = Math.abs(i / 18);
            movingTile.add(new Tile(Assets.tileImage[World.DiscardPile[newest]],
                    400, 600, (x * width) + 125, (y * height) + 175, 55, 60, 0, 0, false));
        }
        mpLastAnimatedPileIdx = newest;
    }

    private void handleMirrorClaimEvents(List<Input.TouchEvent> touchEvents) {
        for (int i = 0; i < touchEvents.size(); i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type != Input.TouchEvent.TOUCH_UP) continue;
            // The buttons are checked win, kong, pong, chow, pass, and the first hit ends the
            // frame, so each touch sends at most one response.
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

    private int mpCurrentDiscardTile() {
        // The discard index is the turn minus the number of chows and pongs, e.g. turn 10 with 1
        // chow and 2 pongs gives slot 7; -1 is returned outside 0..139.
        int idx = World.turn - World.chowCount - World.pongCount;
        return (idx >= 0 && idx < 140) ? World.DiscardPile[idx] : -1;
    }

    private void beginMirrorChowSelect() {
        chowTile = mpCurrentDiscardTile();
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
        // With at most one possible chow, there is nothing to choose and the claim goes out with
        // no sequence (-1).
        if (num <= 1) {
            submitMirrorClaim("CHOW");
            return;
        }
        // The first available sequence is preselected so confirming right away is always valid.
        if (chows[0][0] != -1) chowSelected = 0;
        else if (chows[1][0] != -1) chowSelected = 1;
        else chowSelected = 2;
        mpChowSelecting = true;
        needsRefresh = true;
    }

    private void handleMirrorChowSelectEvents(List<Input.TouchEvent> touchEvents) {
        int graphicsWidth = game.getGraphics().getWidth();
        int middle = graphicsWidth / 2;
        // The three options are placed relative to the screen centre, e.g. width 1000 gives x=200,
        // 320 and 496.
        int left = middle - 300;

        for (int i = 0; i < touchEvents.size(); i++) {
            Input.TouchEvent event = touchEvents.get(i);
            if (event.type != Input.TouchEvent.TOUCH_UP) continue;
            if (inBounds(event, 380, 500, 100, 70)) {
                mpChowSelecting = false;
                submitMirrorClaim("CHOW", chowSelected);
                return;
            }
            // Cancel closes only the picker; the claim buttons show again because the chow offer
            // is still open.
            if (inBounds(event, 280, 500, 100, 60)) {
                mpChowSelecting = false;
                needsRefresh = true;
                return;
            }
            if (inBounds(event, left, 406, 150, 80) && chows[0][1] != -1) chowSelected = 0;
            if (inBounds(event, middle - 180, 406, 150, 80) && chows[1][1] != -1) chowSelected = 1;
            if (inBounds(event, middle - 4, 406, 150, 80) && chows[2][1] != -1) chowSelected = 2;
            needsRefresh = true;
        }
    }

    private void submitMirrorClaim(String claim) {
        submitMirrorClaim(claim, -1);
    }

    private void submitMirrorClaim(String claim, int chowSeq) {
        int tile = mpCurrentDiscardTile();
        MahjongAction claimAction;
        if ("PONG".equals(claim)) claimAction = MahjongAction.pong(MpSession.localSeat, tile);
        else if ("KONG".equals(claim)) claimAction = MahjongAction.kong(MpSession.localSeat, tile);
        else if ("CHOW".equals(claim)) {
            claimAction = MahjongAction.chow(MpSession.localSeat, tile, -1, -1);
            claimAction.chowChoice = chowSeq;
        }
        else if ("WIN".equals(claim)) claimAction = MahjongAction.win(MpSession.localSeat, tile, false);
        else claimAction = MahjongAction.pass(MpSession.localSeat);
        // The action carries the turn it answers.
        claimAction.turn = World.turn;
        MpIntent.submit(claimAction);
        mpClaimRespondedTurn = World.turn;
        // All offers are cleared at once so a second tap cannot send a conflicting claim for the
        // same discard.
        mpCanPong = mpCanKong = mpCanWin = mpCanChow = false;
        mpChowSelecting = false;
        if (Settings.soundEnabled) Assets.deal.play(1);
        Log.d("MP", "mirror submitted claim " + claim + " tile=" + tile + " turn=" + World.turn);
        gameLog.add("CLAIM: P" + MpSession.localSeat + " " + claim + " (me)");
        needsRefresh = true;
    }
}
