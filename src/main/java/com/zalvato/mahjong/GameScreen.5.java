package com.zalvato.mahjong;

import android.app.Activity;
import android.util.Log;
import com.zalvato.mahjong.ai.AIEngine;
import com.zalvato.mahjong.framework.Input;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameScreen extends Screen {

	public static int HelpScreen=0;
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
	public static boolean needsRefresh = true;
	private int toggleTile;
	public float delaytime;

	public int selectedTile;
	public long snapshotTime;
	public boolean oneTime;
	Boolean touched;


	public boolean chowRejected;
	public boolean pongRejected;

	public int KongTile;


	public int[][] chows;
	public int chowSelected;
	public static int chowTile;
	public static int pongTile;

	public static boolean isWin;
	public static boolean isChow;
	public static boolean isPong;
	public static boolean isKong;
	private static boolean isSecJarWu;
	public static boolean winRejected;
	public static int PLAYER;
	public int chowPlayer;
	public int pongPlayer;

	public int lastAction;
	public static int fallbackTurn;
	int pwidth;
	int height;

	static LinkedList<String> gameLog;
	static LinkedList<String> timeLog;

	// Key of the multiplayer wait currently running.
	private String mpWaitKey;


	private void handlePlayingTouchEvents(List<Input.TouchEvent> touchEvents) {
		// Only the seat whose turn it is gets full touch handling; other seats can only end an
		// exhausted round.
		if (World.playerTurn == PLAYER) {
			for (int i = 0; i < touchEvents.size(); i++) {
				Input.TouchEvent event = touchEvents.get(i);
				// Type 0 picks a tile, type 2 drags it and type 1 releases it.
				if (event.type == 0) {
					// No tiles left: the drawn-game button ends the round
					if (World.totalTiles - World.CurrentTile - World.kongCount <= 0
							&& inBounds(event, 480, 500, 200, 70)) {
						oneTime = false;
						state = GameState.DrawnGame;
						return;
					}
					// The touch area starts after the declared melds, but the index below is
					// counted from x = 50, so a declared slot can still be selected; only dragging
					// checks declaredIndex.
					if (inBounds(event, World.declaredIndex[PLAYER] * pwidth + 50, 550, pwidth * 14, height + 50)
							&& !isChow && !isPong && !isWin) {
						Log.d("Touch", "...in Tile Area");
						if (isFullScreen((Activity) AndroidGame.appContext)) {
							// Slot from x: with pwidth 60, x = 230 gives (230 - 50) / 60 = 3;
							// clamped below to 0..13.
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
					// selectedTile keeps its old value when the touch misses the hand, so it is
					// range-checked before indexing Hand.
					if (selectedTile >= 0 && selectedTile < 14) {
						World.Hand[PLAYER][selectedTile].dragged = false;
					}
				} else if (event.type == 2) {
					// Drag the selected tile with the finger
					if (touched && selectedTile >= World.declaredIndex[PLAYER] && selectedTile < 14
							&& !isChow && !isPong) {
						World.Hand[PLAYER][selectedTile].posX = event.x;
						World.Hand[PLAYER][selectedTile].posY = event.y + 70;
						World.Hand[PLAYER][selectedTile].dragged = true;
						needsRefresh = true;
					}
				} else if (event.type == 1) {
					needsRefresh = true;
					if (selectedTile < 14) {
						// dragged is a Boolean object; a null would throw when unboxed in the next
						// test, so it is set to false first.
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
									// Snap back to the slot's rest position; slot 3 with pwidth 60
									// goes to x = 265, y = 700.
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

					boolean cux = inBounds(event, 800, 20, 60, 60);
					if (Settings.helpEnabled & cux) {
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
						// Kong checks run in order and the first match returns: drawn tile
						// completing a hidden kong, a kong already in hand, drawn tile matching
						// declared tiles, then the latest discard.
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
							// Consumes the drawn wall tile that made the kong.
							World.CurrentTile++;
							isKong = false;
							selectedTile = 13;
							isPong = false;
							pongPlayer = -1;
							chowRejected = true;
							state = GameState.Playing;
							return;
						}
						// The latest discard sits at index turn minus the claims made so far; e.g.
						// turn 10 with 2 chows and 1 pong reads DiscardPile[7].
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
							// A chow row whose first tile is -1 is empty; exactly one filled row
							// melds directly, otherwise the player picks.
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
						// A pending win is declined first and returns, so a pending pong or chow
						// needs a second press.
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
			// Same exhaustion rule as the drawn-game check: with totalTiles 100 and 2 kongs, play
			// stops once CurrentTile reaches 98.
			if (World.CurrentTile >= World.totalTiles - World.kongCount) {
				oneTime = false;
				return;
			}
		} else if (World.totalTiles - World.CurrentTile - World.kongCount <= 0) {
			for (int i = 0; i < touchEvents.size(); i++) {
				Input.TouchEvent event = touchEvents.get(i);
				if (event.type == 0 && inBounds(event, 480, 500, 200, 70)) {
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

		// -1 means no seat holds a pending pong, so play resumes.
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
			// Only the multiplayer host times the claim window.
			if (World.isMultiplayer() && MpSession.isHost()) {
				long toPong = mpWaitRemainingNs("pong" + World.turn, PLAYER);
				// On timeout the seat gets a strike and the default runs: a pending recorded win
				// is taken, otherwise the pong is melded as a computer seat would.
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
				// Whole seconds rounded up, so a running window never shows 0: 2.5e9 ns shows 3,
				// 0.4e9 ns shows 1; the screen refreshes only when that number changes.
				int secs = (int)(toPong/1000000000L)+1;
				if (secs != World.timerSecs) needsRefresh = true;
				World.timerSecs = secs;
			}
			for (int i = 0; i < len; i++) {
				Input.TouchEvent event = touchEvents.get(i);
				if (event.type == 1) {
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

					boolean cux = inBounds(event, 800, 20, 60, 60);
					if (Settings.helpEnabled & cux) {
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
	 * True when each of the three tiles is either in seat p's hand or equal to the latest discard;
	 * the same discard can satisfy more than one tile.
	 */
	private boolean validateChow(int p, int meld1, int meld2, int meld3) {

		if (findInHand(p, meld1) != -1 ||
				meld1 == World.DiscardPile[World.turn-World.chowCount-World.pongCount] ) {
			if (findInHand(p, meld2) != -1 ||
					meld2 == World.DiscardPile[World.turn-World.chowCount-World.pongCount] ) {
				if (findInHand(p, meld3) != -1 ||
						meld3 == World.DiscardPile[World.turn-World.chowCount-World.pongCount] ) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Two phases: the first call advances turn and starts the timer; later calls wait until
	 * delaytime * 2 nanoseconds have passed, then clear pending claims and hand play to the next
	 * seat.
	 */
	private void updateTurn(List<Input.TouchEvent> touchEvents) {
		needsRefresh = true;
		if (oneTime == false) {

			// playerTurn is incremented below without wrapping, so the modulo maps it back to a
			// seat.
			if (World.playerTurn%4 == PLAYER) {
				// Records in seconds how long the human took since the previous snapshot.
				timeLog.add("" + ((System.nanoTime() - snapshotTime)/1000000000.0));
			}
			snapshotTime = System.nanoTime();
			oneTime = true;
			World.turn++;
		} else {
			// delaytime is compared with a nanoTime difference, so it is in nanoseconds; 5e8 gives
			// a one-second pause.
			if (System.nanoTime() - snapshotTime > delaytime * 2.f) {
				isChow =false;
				isPong=false;
				isWin=false;
				winRejected=true;
				chowRejected =true;
				World.CurrentTile++;
				World.playerTurn++;
				// Keeps the seat that now has the turn.
				fallbackTurn = World.playerTurn;
				state = GameState.Playing;
				Settings.save();
				oneTime=false;
			}
		}
	}
}
