package com.zalvato.mahjong;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import com.zalvato.mahjong.ai.AIEngine;
import com.zalvato.mahjong.ai.Coach;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Pixmap;
import com.zalvato.mahjong.framework.Screen;
import com.zalvato.mahjong.framework.impl.AndroidGame;
import com.zalvato.mahjong.framework.impl.AndroidGraphics;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameScreen extends Screen {
	public float winnings;
	int width, height;
	public static boolean needsRefresh = true;
	public int tile, selectedTile;
	private static boolean isSecJarWu;
	public static boolean winRejected = false;
	public static boolean isWin;
	public static boolean[] belowMinimumSeat = new boolean[4];
	
	public int[] displayDiscardTile;

	// Player Index
	public static int PLAYER = 0;
	public static int RIGHT = 1;
	public static int TOP = 2;
	public static int LEFT = 3;

	static LinkedList<PopUp> popUp;
	static LinkedList<String> gameLog;
	static LinkedList<Tile> movingTile;
	
	// Coach tip panel (single player only); when coachHasLink is set the last
	// line is a link to the course.
	private List<String> coachLines;
	private boolean coachHasLink;

	// Discard pile index whose tile is still sliding in; the static pile skips it
	// so the tile isn't drawn twice.
	private int mpAnimatingDiscardIdx;
	private static int winlevel;

	public static boolean isChow;
	public static boolean isPong;

	enum TileScale {
		Player,
		Discard,
		Other
	}

	public static int CheckWinDiscard(playerHand[][] hand,int Tile) {
		// Only the array is copied and the playerHand objects are shared. Slot 13 gets a fresh
		// object, so the caller's hands are not touched.
		playerHand[][] tempHand = new playerHand[4][14];

		if (winRejected == true) {
			return -1;
		}

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 14; j++) {
				tempHand[i][j] = hand[i][j];
			}
		}

		// Seats are tried in order 0 to 3, and the first one that qualifies takes the discard.
		for (int i = 0; i < 4; i++) {
			if (!belowMinimumSeat[i]) {
				tempHand[i][13] = new playerHand();
				tempHand[i][13].Tile = Tile;
				tempHand[i][13].Declared = false;

				if (AI.wellFormed(i, tempHand)) {
					World.winningTile = Tile;
					int fanpoints = GameScreen.getWinnings(i, World.Hand);

					// Minimum fan per level is 4 at level 1, 16 at level 3, 64 at level 6 and 128
					// at level 8; any other level has none. At level 3 a well-formed hand worth 8
					// is refused.
					if ((Settings.level == 1 && fanpoints < 4)
							|| (Settings.level == 3 && fanpoints < 16)
							|| (Settings.level == 6 && fanpoints < 64)
							|| (Settings.level == 8 && fanpoints < 128)) {
						Log.d("CheckWin", "Sec Jar Woo win");
						GameScreen.gameLog.add(new String(
								"SEC JAR WOO: for player:" + i));

						// For the player the flag flips on each refused win, so the toast shows on
						// every other one.
						if (i == GameScreen.PLAYER) {
							if (!GameScreen.isSecJarWu) {
								GameScreen.isSecJarWu = true;
								game.showToast("Win detected below mimimum level (HINT:Try level 0 Setting)");
							} else {
								GameScreen.isSecJarWu = false;
							}
						}

						isWin = false;
						// Once set, the seat is skipped by both win checks, and nothing in this
						// class clears it.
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

		// A flower win for this seat skips the hand check and the minimum and returns the seat
		// directly.
		if (checkFlowersWin() != seat) {
			if (belowMinimumSeat[seat])
				return -1;

			// Unlike CheckWinDiscard, this writes the tile into the caller's hand array itself.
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
				GameScreen.gameLog.add(new String(
						"SEC JAR WOO: for player:" + seat));

				if (seat == GameScreen.PLAYER && !GameScreen.isSecJarWu) {
					GameScreen.isSecJarWu = true;
					game.showToast("Win detected below mimimum level (HINT:Try level 0 Setting)");
				}
				isWin = false;
				// Clears any winner already recorded, so no winner stays set for a refused hand.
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
				// lastIndexOf searches back from index 78, so a piece is at most 78 characters and
				// the split space is dropped by the trim. A 100-character line whose last such
				// space is at 70 splits into 70 and 29 characters.
				int cut = line.lastIndexOf(' ', 78);
				// A space at 0, or none at all, would give an empty piece or no split, so the line
				// is cut hard at 78.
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
		// Each line takes 24 px plus 40 overall, capped at 420. Ten lines give 280, and 16 or more
		// give 420.
		return Math.min(coachLines.size() * 24 + 40, 420);
	}

	private void coachClaim(int tile, boolean pong, boolean chow) {
		if (Settings.coachEnabled && !World.isMultiplayer() && tile >= 0) {
			Coach.Review review = AIEngine.coachReviewClaim(PLAYER, tile, pong, chow);
			if (review.mistake)
				coachShow(review.lines, false);
		}
	}

	private void drawCoachPanel() {
		Graphics graphics = game.getGraphics();
		int panelHeight = coachPanelHeight();
		((AndroidGraphics) graphics).drawStyledPanel(30, 60, 900, panelHeight);
		// Lines below the capped panel are not drawn, so a long tip can hide the link line.
		for (int i = 0, y = 92; i < coachLines.size() && y <= panelHeight + 52; i++, y += 24) {
			// The course link is the last line and gets its own colour
			boolean isLink = coachHasLink && i == coachLines.size() - 1;
			graphics.drawText(coachLines.get(i), 50, y, isLink ? -1975146 : -659224, 20);
		}
	}

	private boolean checkLevel3Chow(int seat, int tile) {
		// When the engine handles this level its answer is final and the target rules below are
		// not used.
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
		// Honour tiles are judged before the suit checks, so seats aiming for one suit still pong
		// honours.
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
		// The last kongCount wall tiles are held back, so no discard happens once the draw pointer
		// reaches them.
		if (World.CurrentTile >= World.totalTiles - World.kongCount)
			return;

		// Flowers drawn from the wall go to the seat's flower row
		while (World.Wall[World.CurrentTile] >= 34) {
			// Flower slots fill from 0 without gaps, so counting the non-zero entries gives the
			// next free slot.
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

		// Pile entries are 1-based, so the discard goes to pileIndex + 1. Claimed turns (chows and
		// pongs) do not advance the pile.
		int pileIndex = World.turn - World.chowCount - World.pongCount;
		if (computerDiscard != -1) {
			Log.d("discardTile", "Player: " + seat + " Discards: "
					+ World.getTileString(World.Hand[seat][computerDiscard].getTile()));
			gameLog.add("DISCARD: Player: " + seat + " Discards: "
					+ World.getShortTileString(World.Hand[seat][computerDiscard].getTile()));
			World.DiscardPile[pileIndex + 1] = World.Hand[seat][computerDiscard].Tile;
			World.discardSeat[pileIndex + 1] = seat;
			World.DiscardConsidered[pileIndex] = true;
			// The chosen hand slot takes the drawn tile. When computerDiscard is -1 the drawn tile
			// itself is thrown and the hand is unchanged.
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
			// (2 * width + 125, height + 175).
			int col = pileIndex % 18;
			int row = Math.abs(pileIndex / 18);
			if (seat == PLAYER) {
				movingTile.add(new Tile(Assets.tileImage[displayDiscardTile[PLAYER]],
						World.Hand[PLAYER][selectedTile].posX, World.Hand[PLAYER][selectedTile].posY,
						col * width + 125, row * height + 175, 55, 60, 0, 0.0f, false));
			} else if (seat == RIGHT) {
				movingTile.add(new Tile(Assets.tileImage[displayDiscardTile[RIGHT]], 820.0f, width + 20,
						col * width + 125, row * height + 175, 55, 60, 0, 0.1f, false));
			} else if (seat == TOP) {
				movingTile.add(new Tile(Assets.tileImage[displayDiscardTile[TOP]], width, 30.0f,
						col * width + 125, row * height + 175, 55, 60, 0, 0.2f, false));
			} else if (seat == LEFT) {
				movingTile.add(new Tile(Assets.tileImage[displayDiscardTile[LEFT]], 65.0f, width * 11 + 100,
						col * width + 125, row * height + 175, 55, 60, 0, 0.3f, false));
			}
		}
		// Selection resets to slot 13, where a drawn tile sits.
		selectedTile = 13;
	}

	private void DisplayDiscards() {
		game.getGraphics();
		boolean settled = true;
		for (Tile moving : movingTile) {
			// Tiles in state 9 or 10 are still moving.
			if (moving.getState() == 10 || moving.getState() == 9)
				settled = false;
		}

		// Outside multiplayer clients, the newest discard is held back while a tile is still sliding in
		if ((!World.isMultiplayer() || MpSession.isHost()) ? settled : true) {
			for (int i = 0; i < World.turn - World.chowCount - World.pongCount; i++) {
				int col = i % 18;
				int row = Math.abs(i / 18);
				// -1 marks an empty pile entry.
				if (i + 1 != mpAnimatingDiscardIdx && World.DiscardPile[i + 1] != -1)
					drawTile(World.DiscardPile[i + 1], col * (width - 5) + 125, row * height + 175, TileScale.Discard);
			}
		} else {
			// While a tile is still sliding, the loop stops one short so the newest discard is
			// drawn only by the animation.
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
			// SystemProperties is not public API, so it is reached by reflection. Any failure
			// reads as no scenario.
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
		// Every concealed copy of tile 22 is sent to the wall first, so only the copies placed
		// below are in hands.
		mpRigPurgeFromHands(22);
		mpRigSwapIn(PLAYER, 0, 22);
		if (scenario.equals("chow")) {
			// The seat after the host in turn order is the one that may chow the host's discard.
			int seat = (PLAYER + 1) % 4;
			if (World.Players[seat] != 0) {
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
			// The copies are counted again because mpRigSwapIn returns false, unchecked here, when
			// no copy is left to take.
			int count = 0;
			for (int slot = 0; slot < 13; slot++)
				if (World.Hand[seat][slot].Tile == 22)
					count++;
			Log.d("MP", "CLAIMTEST kong: seat " + seat + " now has " + count + "x 5B; host discards 5B; names=" + names);
			return;
		}
		if (scenario.equals("pong")) {
			// Seat 1 and seat 2 must both have a Players entry of 0.
			if (World.Players[1] == 0 && World.Players[2] == 0) {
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
					// Swaps with the first different wall tile after CurrentTile, so the wall
					// keeps the same number of tiles. If none differs, the copy stays in the hand.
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
		// Only concealed tiles are taken, and never from the target seat or the host. False means
		// no copy was found.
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
		// Width is counted in characters with a minimum of 4, so "OK" and "CHOW" both give a 100
		// px button.
		int width = Math.max(text.length(), 4);
		((AndroidGraphics) game.getGraphics()).drawStyledButton(x, y, width * 20 + 20, 80, text);
	}

	/**
	 * The banner slides in from (800, 0) to (x, y).
	 */
	private void drawPopup(int x, int y, String text) {
		int width = text.length();

		// Text is padded to at least 35 characters, so the banner is at least (35 - 10) * 12 + 450
		// = 750 px wide. A 50-character text gives 930.
		if (width < 35)
			width = 35;

		// Nothing is shown when animations are off.
		if (Settings.AnimationEnabled)
			popUp.add(new PopUp(Assets.banner, text, 800.0f, 0.0f, x, y, (width - 10) * 12 + 450, 150, 0.0f, 3.0f));
	}

	/**
	 * Same banner sizing, but the popup starts at its target and shows the given pixmap.
	 */
	private void drawPopup(Pixmap pixmap, int x, int y, String text) {
		int width = text.length();

		if (width < 35)
			width = 35;

		if (Settings.AnimationEnabled)
			popUp.add(new PopUp(pixmap, text, (float) x, (float) y, (float) x, (float) y, (width - 10) * 12 + 450, 150, 0.0f, 3.0f));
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

		// The dialog is not cancelable, so only OK closes it. The empty listener leaves dismissal
		// to the dialog.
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
		// Increments below 1 are sent as 1.
		if(points <= 0)
			points = 1;
		
		// A missing client is skipped, so local progress, XP and the save still happen.
		try {
			if(MainActivity.mAchievementsClient != null)
				MainActivity.mAchievementsClient.increment(id, points);
		} catch (NullPointerException e) {
		}

		// The local count rises by one per call, whatever points were sent.
		Settings.Achievements[achievementIndex]+=1.0f;
		int xp = Ranking.xpPoints[achievementIndex];
		
		// Win XP is scaled by winlevel.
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

		// One-time achievements are stored as 1.0 rather than counted.
		Settings.Achievements[achievementIndex]=1.0f;
		int xp = Ranking.xpPoints[achievementIndex];
		if(achievementIndex == Settings.TOTAL_GAME_WINS)
			xp *= winlevel;
		
		World.xp += xp; 
		game.showToast("New Achievement " + achievementStrings[achievementIndex] + " XP Points Added " + xp);
		Log.d("add_achievement", "Added XP "+ xp +" Achievement:"+achievementIndex );
		Settings.save();
	}
}
