package com.zalvato.mahjong;
import android.graphics.Color;
import android.util.Log;
import com.zalvato.mahjong.framework.Graphics;
import com.zalvato.mahjong.framework.Pixmap;
import com.zalvato.mahjong.framework.Screen;
import java.util.Arrays;
import java.util.Comparator;

public class GameScreen extends Screen {

	/**
	 * PLAYER has no initializer, so it is 0 unless assigned. These seat fields are static and not
	 * final, so assigning one changes it for every screen.
	 */
	public static int PLAYER;
	public static int RIGHT = 1;
	public static int TOP = 2;
	public static int LEFT = 3;

	public int displayDiscardTile[];

	public static boolean isKong;
	public static boolean isChow;
	public static boolean isPong;
	public static boolean selfDrawn;

	// Multiplayer state.
	private float mpSnapshotAge;
	private boolean mpSubmittedThisTurn;
	private boolean mpCanPong;
	private boolean mpCanChow;
	private int mpNamesLogTurn;

	// Spectator kill-game: armed by the first tap on Kill.
	private boolean specKillArmed;
	

	static enum GameState {
		Tournament,
		Ready,
		Init,
		Start,
		Playing,
		MultiWait,
		EndRoundWait,
		Win,
		Turn,       // player must take a tile
		Chow,       // a player can chow
		SelectChow,
		Pong,		// a player can pong  
		SecWu,      // Displays mah jongg after declaring another players mah jongg
		SecJarWu,   // Displays mah jong hand if player tries to sneak mah jongg
		GameWin,    // Displays for a winning game
		EndRound,   // Resets game for next round
		DrawnGame,	// Game with no winner
		GameOver
	}

	/**
	 * state is static and shared by all GameScreen instances.
	 */
	static GameState state = GameState.Ready;
	private class arrayComparator implements Comparator<playerHand> {
		/**
		 * Declared tiles go first, so the concealed tiles sit at indices at or above
		 * declaredIndex, the ones DisplayCurrentHand draws from Hand.
		 */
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


	public int[][] chows;
	public int selectedTile;
	public int chowSelected;
	public boolean chowRejected;
	public int pongPlayer;
	public int chowPlayer;
	int pwidth;
	int width;
	int height;

	// Status line for spectators. The age turns orange past 12s and red
	// past 30s without a fresh snapshot.
	private void mpDrawSpectatorHud() {
		Graphics g = game.getGraphics();
		int mint = Color.rgb(240, 240, 240);
		// The age is truncated to whole seconds, so 12.9s still counts as 12 and stays in the
		// normal colour.
		int age = (int) mpSnapshotAge;
		int c = age > 30 ? Color.rgb(235, 90, 90)
				: age > 12 ? Color.rgb(235, 180, 80)
				: mint;
		int vs = viewRefSeat();
		String vn = World.playerNames[vs];
		if (vn == null || vn.isEmpty()) vn = "seat " + vs;
		g.drawRect(0, 556, 960, 32, Color.rgb(20, 40, 30));
		g.drawText("SPECTATING " + MpSession.gameType, 10, 578, mint, 18);
		g.drawText("turn " + World.turn + "  on:" + World.playerTurn + "  "
				+ age + "s", 210, 578, c, 18);
		g.drawText("View: " + vn, 470, 578, Color.rgb(235, 225, 185), 18);
		g.drawText(specKillArmed ? "KILL?" : "Kill", 630, 578,
				specKillArmed ? Color.rgb(235, 90, 90) : mint, 18);
		g.drawText("Exit", 730, 578, mint, 18);
		if (specKillArmed) {
			StringBuilder sb = new StringBuilder();
			// The confirmation line lists the seats whose World.Players entry is 0.
			for (int s = 0; s < 4; s++) {
				if (World.Players[s] != 0) continue;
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
		// Logs once per turn change, not on every frame.
		if (World.turn != mpNamesLogTurn) {
			mpNamesLogTurn = World.turn;
			Log.d("MPName", "seat=" + World.localSeat + " host=" + MpSession.isHost()
					+ " names=[" + World.playerNames[0] + "," + World.playerNames[1]
					+ "," + World.playerNames[2] + "," + World.playerNames[3] + "]");
		}
		int c = Color.rgb(235, 225, 185);
		// Slot 0 is the local seat and slots 1 to 3 run right, top and left. seatAtSlot maps each
		// slot back to an absolute seat.
		for (int slot = 1; slot < 4; slot++) {  // local seat gets no overlay
			int s = seatAtSlot(slot);
			String n = World.playerNames[s];
			if (n == null || n.isEmpty()) continue;
			switch (slot) {
				case 1 -> g.drawText(n, 850, 300, c, 20, 90);   // right (down)
				case 2 -> g.drawText(n, 360, 134, c, 20);       // top
				case 3 -> g.drawText(n, 95, 420, c, 20, 270);   // left (up)
			}
		}
		// The game number is gameType with its first five characters dropped. substring throws if
		// gameType is shorter than five.
		if (MpSession.isPrivate()) // private game number
			g.drawText("Game #" + MpSession.gameType.substring(5), 795, 714, c, 20);
	}
	//draw all hands
	private void DisplayCurrentHand() {
		Graphics g = game.getGraphics();
		int rightSeat, topSeat, leftSeat, localSeat;

		rightSeat = seatAtSlot(1);
		topSeat = seatAtSlot(2);
		leftSeat = seatAtSlot(3);
		localSeat = seatAtSlot(0);	 

		//Display other players hands		
		SortCurrentHand();
		
		// Other hands are revealed only while a mah jongg screen is shown. Otherwise roundWinner
		// stays -1 and matches no seat.
		int roundWinner = (state == GameState.SecWu || state == GameState.SecJarWu)
				? World.winningPlayer : -1;
		int winSlot = roundWinner >= 0 ? slotForSeat(roundWinner) : -1;
		// Frame the winner's hand
		if (winSlot == 1)
			g.drawBox(860, 0, 900, 800, Color.BLACK, Color.DKGRAY);
		else if (winSlot == 2)
			g.drawBox(80, 25, 800, 90, Color.BLACK, Color.DKGRAY);
		else if (winSlot == 3)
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
				// Slots at or past declaredIndex are concealed, so their Declared flag is cleared
				// here. The comparator reads this flag on the next sort.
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
		// A non-host client draws its own drawn tile here, because DisplayInPlay returns early for
		// it. The tile is hidden after a move is submitted, while a claim is open, once the wall
		// index reaches the end of the live wall, and for wall values of 34 or more.
		if (World.isMultiplayer()
				&& !MpSession.isHost()
				&& World.playerTurn == MpSession.localSeat
				&& !mpSubmittedThisTurn
				&& !claimPending
				&& (World.CurrentTile < World.totalTiles - World.kongCount)
				&& (World.Wall[World.CurrentTile] < 34)) {
			int tile = World.Wall[World.CurrentTile];
			// dragged is a Boolean object and can be null before any drag, so it is checked before
			// unboxing.
			Boolean didrag = World.Hand[localSeat][13].dragged;
			if (selectedTile == 13 && didrag != null && didrag) {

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

	static enum TileScale {
		Player,     //Player tiles
		Discard,
		Other
	}

	private void drawTile (int id, int x, int y, TileScale scale) {
		Graphics g = game.getGraphics();
		// Each scale uses an image prepared at that size, unlike the six-argument overload, which
		// scales and rotates at draw time.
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
		Pixmap ts[] = Assets.tileImage;
		int won = 0;
		int offset = ts[World.Hand[PLAYER][0].Tile].getWidth() - 26;
		int discardedtile = 0;
		// The current discard sits at turn minus one per chow and per pong. A negative index or an
		// exhausted wall leaves nothing to show.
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
			// A position of 0 means not placed yet, and the drawn tile then defaults to slot 13.
			// With offset 30 that is x = 13*30 + 90 = 480, y = 660.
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
	private void DisplayDiscardedTile(int i) {
		Graphics g = game.getGraphics();

		// With no discards counted yet there is no current discard to show.
		if ((World.turn - World.chowCount - World.pongCount) == 0) {
			return;
		}
		
		if (i == PLAYER) {

			//	Local player's current discard is not drawn here

		} else if (i == RIGHT ) {

			//Right player's current discard
			if (displayDiscardTile[RIGHT] == -1) {

				// A value of -1 draws a blank tile back instead of a tile face.
				g.drawScaledRotatedPixmap(Assets.tileblanklarge[Settings.tiles], 
						820, width + 20, 70, 60, 270);
			} else {
				drawTile (displayDiscardTile[RIGHT], 820, width + 20, 70, 60, 270);
			}


		} else if (i == TOP) {

			//Top player's current discard
			if (displayDiscardTile[TOP] == -1) {
				g.drawScaledPixmap(Assets.tileblanklarge[Settings.tiles],	
						13*width + 250, 30, 50, 80);
			} else {
				drawTile (displayDiscardTile[TOP], 13*width + 250, 30, TileScale.Other);
			}

			//Left player's current discard
		} else if (i == LEFT ) {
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
		// Only the first 13 slots are sorted, so slot 13, used for the drawn tile, keeps its
		// place. Arrays.sort on objects is stable, so equal tiles keep their order.
		playerHand[] sortlist = new playerHand[13];
		for (int i = 0; i < 13; i++) {
			// Sorting replaces the references in World.Hand, so an index into a hand may point at
			// a different tile after this call.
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
	private int checkChow(int wind, int atile) {
		// Counts only undeclared tiles of the offered tile's suit, so tiles already melded cannot
		// be reused in a chow. The chow is checked against the hand of the seat whose turn it is,
		// and that seat is returned.
		int tileCount[] = new int[42];
		boolean moreMoves = false;
		wind = wind % 4;

		// Once the player has turned a chow down, no option is offered while this flag stays set.
		if (chowRejected) {
			return -1;
		}
		// No chow is offered once the wall index has passed the end of the live wall, which is
		// totalTiles minus one per kong.
		if (World.CurrentTile > World.totalTiles - World.kongCount) {
			return -1;
		}
		// Every option starts at -1, so a type not marked on this call reads as unavailable and no
		// chow from an earlier discard survives.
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

				markChow(World.playerTurn, atile, 0);
				moreMoves = true;
			}
		}
		// A middle chow needs a neighbour on both sides, so only suit positions 1 to 7 qualify.
		// For atile 17, 17%9 is 8, and 18 already belongs to the next suit.
		if (atile%9 >= 1 &&(atile%9 <= 7)) { // Check for Second Set
			if (tileCount[atile -1] > 0 && tileCount[atile +1] > 0) {
				markChow(World.playerTurn, atile, 1);
				moreMoves = true;
			}
		}
		// Position 6 is the highest that still keeps atile+2 in the suit: atile 15 uses 16 and 17.
		if (atile%9 <= 6) {            // Check for Third Set
			if (tileCount[atile + 1] > 0 && tileCount[atile +2] > 0) {

				markChow(World.playerTurn, atile, 2);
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
		// When several types fit, chowSelected ends on the last one marked, so type 2 beats 1 and
		// 1 beats 0 as the default. The hand loop only checks that a matching tile exists; the row
		// written is the same whichever tile matched.
		switch (type) {
		case 0:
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
		case 1:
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

		case 2:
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

}
