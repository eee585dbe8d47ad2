package com.zalvato.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import com.zalvato.mahjong.framework.impl.AndroidGraphics;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameScreen extends Screen {
	enum GameState {
		Tournament, Ready, Init, Start, Playing, MultiWait, EndRoundWait, Win, Turn, Chow, SelectChow, Pong, SecWu, SecJarWu, GameWin, EndRound, DrawnGame, GameOver
	}
	/**
	 * Static, so the state outlives any one screen instance and is shared by all of them.
	 */
	static GameState state = GameState.Ready;

	/**
	 * Seat indices into the four-entry per-player arrays. PLAYER defaults to 0.
	 */
	public static int LEFT = 3;
	public static int RIGHT = 1;
	public static int TOP = 2;
	public static int PLAYER;
	
	public int selectedTile;
	public String continue_btn;

	public static float[] Achievements = new float[41];
	
	public float[] winTable; //keep track of banks
	private float winUpliftBonus; //20% bonus on a regular win when the player chooses to watch a rewarded ad
	/**
	 * Volatile because the ad callback may run on a different thread from the game update.
	 */
	public static volatile boolean winUpliftClaimed; //set from the ad callback, read in updateEndRound
	public static boolean isWin;
	public static boolean winRejected;
	private List<String> coachLines;
	
	public static boolean isPong;
	public static boolean isChow;
	public static boolean isKong;
	public static boolean selfDrawn;
	public static boolean needsRefresh = true;
	public static int pongTile;
	public static int fallbackTurn; //back to the correct turn
	
	public int pongPlayer;
	public int chowPlayer;
	public boolean pongRejected;
	public boolean chowRejected;
	public boolean oneTime;

	public int tile;
	public int adRotator;

	float elapsedTime;

	private boolean mpMirrorStarted;
	private String mpWaitKey;
	private int mpLastRecordedWinTurn;
	
	static LinkedList<PopUp> popUp;
	static LinkedList<Tile> movingTile;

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
			// Rounds up to whole seconds, so 1.2 s left shows 2 and 0.5 s shows 1; the countdown
			// never shows 0 while time remains.
			int remSecs = (int) (rem / 1000000000L) + 1;
			if (remSecs != World.timerSecs) needsRefresh = true;
			World.timerSecs = remSecs;
		}
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == 0) { // touch down
				if (isPong) {
					// Pong accept, win and pass each sit in their own box along the bottom;
					// accepting pong clears every pending claim.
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
					// Marks the win as declined so the same discard is not offered again.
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
		// When the hand pays nothing, the table keeps whatever values it already held.
		if (wAmt != 0) {
			for (int i = 0; i < 4; i++) {
				if (World.winningPlayer == i) {
					// A win on a self-draw (or when the winner is also the discarder) pays three
					// times wAmt, otherwise twice. With wAmt=10 on a discard, the winner gets +20,
					// the discarder -10 and the other two -5 each. With loserPaysAll the discarder
					// pays -20 and the others 0.
					winTable[i] = (selfDrawn || (World.winningPlayer == World.discardPlayer)) ? wAmt * 3 : wAmt * 2;
				} else if (selfDrawn || (World.winningPlayer == World.discardPlayer)) {
					winTable[i] = -wAmt;
				} else if (World.discardPlayer == i) {
					winTable[i] = Settings.loserPaysAll ? -wAmt * 2 : -wAmt;
				} else {
					// Integer division rounds toward zero, so an odd wAmt such as 5 charges each
					// bystander -2.
					winTable[i] = Settings.loserPaysAll ? 0 : (-wAmt / 2);
				}
			}
		}
	}
	private void updateSecWu(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		Graphics g = game.getGraphics();
		
		needsRefresh = true;
		// -1 means the claim was passed, so play resumes with the win marked as rejected.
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
		// Pending tile animations are dropped so none carry over onto the win screen.
		while (!movingTile.isEmpty()) {
			movingTile.removeFirst();
		}
		// Host auto-advances from the win screen.
		mpHostAutoContinue(touchEvents, 720, 500, 300, 70);
		len = touchEvents.size();
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == 1) { // touch up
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
			if (event.type == 1) { // touch up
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
					if (event.type == 1) { // touch up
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
			if (event.type == 1) { // touch up
				// Offer a rewarded ad for a 20% bonus on this win.
				if (canOfferUplift() && inBounds(event, 660, 200, 220, 70)) {
					// The bonus is fixed from the table as it stands when the offer is tapped,
					// before the rebuild below. A table value of 17 gives round(3.4) = 3.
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
					// Tournament results go only to tournamentBank. Regular games update both Bank
					// and currentBank.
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
					// Cleared on every continue, claimed or not, so a bonus never carries into the
					// next round.
					winUpliftClaimed = false;
					winUpliftBonus = 0f;
					// Strictly greater than all three opponents; a tie for the top amount does not
					// count as a win.
					if (winTable[PLAYER] > winTable[LEFT] && winTable[PLAYER] > winTable[RIGHT] && winTable[PLAYER] > winTable[TOP]) {
						add_achievement(game.getString(R.string.achievement_1000_total_game_wins),Settings.TOTAL_GAME_WINS,1);
					}

					if (World.Bank[PLAYER] > Settings.Achievements[Settings.TOTAL_BANK]) {
						Settings.Achievements[Settings.TOTAL_BANK] = World.Bank[0];
					}
					// Only levels 0, 1, 3 and 6 have a high-score slot; any other level records
					// none.
					if (Settings.level == 0) {
						Settings.Achievements[Settings.LEVEL0HIGHSCORE] = World.currentBank[0];
					} else if (Settings.level == 1) {
						Settings.Achievements[Settings.LEVEL1HIGHSCORE] = World.currentBank[0];
					} else if (Settings.level == 3) {
						Settings.Achievements[Settings.LEVEL2HIGHSCORE] = World.currentBank[0];
					} else if (Settings.level == 6) {
						Settings.Achievements[Settings.LEVEL3HIGHSCORE] = World.currentBank[0];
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

					// Counts round ends.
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
					// A false return ends the match instead of starting another round.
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
			// The cast drops any fraction of the float table value.
			World.winningAmount = (int) winTable[World.winningPlayer];
			boolean localWon = World.winningPlayer == World.localSeat;
			// Both round end and game over call this method. Keying on the turn counts a local
			// win's earnings at most once for a given turn.
			if (localWon && World.turn != mpLastRecordedWinTurn) {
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
			if (event.type == 1) { // touch up
				
				
				
				if (inBounds(event, 720, 400, 200, 70) && Settings.DebugEnabled){
					Intent email_intent = new Intent((Activity) AndroidGame.appContext,SendEmail.class);
	    			((Activity)AndroidGame.appContext).startActivity(email_intent);
				}
				if (inBounds(event, 720, 500, 200, 70)) {
					if (Settings.soundEnabled)
						Assets.deal.play(1);
					// A drawn game passes 5 rather than a seat index from 0 to 3.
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
		
		// This runs on every update while in GameOver, so the turn reset and the save repeat until
		// the button is pressed.
		World.turn = -1;
		Settings.save();
		for (int i=0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == 1) { // touch up
				if (inBounds(event, 125, 480, 300, 80)) {

					if (Settings.soundEnabled)
						Assets.deal.play(1);
					
					// Strictly less than all three opponents; sharing last place does not qualify.
					if (winTable[PLAYER] < winTable[LEFT] && winTable[PLAYER] < winTable[RIGHT] && winTable[PLAYER] < winTable[TOP]) {
						add_achievement(game.getString(R.string.achievement_oops___i_came_last),Settings.TOTAL_LAST,(int)Settings.Achievements[Settings.TOTAL_LAST]);
					}
					
					// The round counter and state are reset before the banks are credited. The
					// current update call still finishes this block.
					World.round = 0;
					GameScreen.state = GameState.Ready;
					if (World.tournamentMode) {
						for (int i2=0; i2 < 4; i2++) {
							World.tournamentBank[i2] += winTable[i2];
						}
					} else {
						for (int i2=0; i2 < 4; i2++) {
							World.Bank[i2] += winTable[i2];
						}
						for (int i2=0; i2 < 4; i2++) {
							World.currentBank[i2] += winTable[i2];
						}

					}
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

			// The background and state UI are redrawn only when needsRefresh is set and more than
			// 0.04 s has passed (about 25 per second). elapsedTime resets only on such a redraw.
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
					// This return also skips the moving tiles, pop-ups and help icon.
					return;
				}

				// The checks are independent, but state holds one value, so exactly one of these
				// draws runs.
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

		// Moving tiles and pop-ups are drawn on every frame once the 0.04 s gate is open, whether
		// or not the background was redrawn.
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
			for (int i=0; i < numTiles * 1; i++) {

				int idx = r.nextInt(numTiles);

				// Tiles land at x 100–799 and y 100–499 with an angle from 1 to 360 degrees,
				// freshly randomised on each redraw.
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
		g.drawText("Current Bank: " + World.tournamentBank[0],200,500,0xff0000ff,30);
		
		
		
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
}
