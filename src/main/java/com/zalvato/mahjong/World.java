package com.zalvato.mahjong;

import com.zalvato.mahjong.ai.TileNames;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Random;

/**
 * The game model, all static. Tiles are 0-8 characters, 9-17 stones, 18-26 bamboo, 27-30 winds
 * (E S W N), 31-33 dragons (white, green, red), 34-37 flowers and 38-41 seasons.
 */
public class World {
	public enum AITargetType {
		ThirteenOrphans, Character, Stone, Bamboo, PongPongWu, BigPongPong, AllPairs, Level3, Building, Defensive
	}

	// The hand being played
	public static playerHand[][] Hand = new playerHand[4][14];
	public static int[] Wall = new int[147];		// 144 tiles; drawing may look up to slot 146
	public static int totalTiles = 136;			// tiles in the wall: 136, or 144 with flowers
	public static int CurrentTile = 0;			// index in Wall of the current draw
	public static int[] DiscardPile = new int[140];	// -1 = empty
	public static int[] discardSeat = new int[140];	// seat of each DiscardPile entry, -1 = none
	public static boolean[] DiscardConsidered = new boolean[140];
	public static int discardPlayer = 0;
	public static int turn = -1;				// -1 = no game in progress
	public static int playerTurn = 0;
	public static int chowCount = 0;
	public static int pongCount = 0;
	public static int kongCount = 0;
	public static int dong = 0;					// dealer offset
	public static int round = 0;				// 0..15; round wind is 27 + round / 4
	public static int[][] declaredHand = new int[4][18];
	public static int[] declaredIndex = new int[4];
	public static boolean[][] kongFlag = new boolean[4][14];
	public static boolean[][] kongTile = new boolean[4][42];
	public static int[][] flowers = new int[4][8];	// 0 = empty slot
	public static AITargetType[] AITarget = new AITargetType[4];

	// Results
	public static int winningPlayer = -1;
	public static int winningTile = 0;
	public static int winningAmount = 0;
	public static String winningString = "";
	public static String flowersString = "";
	public static String seasonsString = "";
	public static float[] winTable = new float[4];

	// Banks and experience
	public static int[] Bank = new int[4];
	public static int[] currentBank = new int[4];
	public static int[] tournamentBank = new int[4];
	public static int multiuserPlayerBank = 0;
	public static int xp = 0;

	// Tournament settings
	public static boolean tournamentMode = false;
	public static int firebaseMinimumLevel;
	public static int firebaseMaximumLevel;
	public static int firebaseTileset;
	public static int firebaseStartingBank;
	public static boolean firebaseSpecialHandsEnabled;
	public static boolean firebaseFlowersEnabled;
	public static String firebaseTournamentID;
	public static String firebaseTournamentName;
	public static String firebaseLeaderboardID;

	// Seats: 0 = human, 1 = bot
	public static int[] Players = {0, 1, 1, 1};
	public static String[] playerNames = {"", "", "", ""};

	// Multiplayer
	public static boolean multiplayer = false;
	public static boolean networkAvailable = false;
	public static int localSeat = 0;
	public static boolean hostLeft = false;
	public static int hostState = 0;			// GameScreen.GameState ordinal
	public static int timerSeat = -1;
	public static int timerSecs = 0;
	public static int claimSeat = -1;
	public static boolean claimPong, claimKong, claimChow, claimWin;
	public static int pendingMpMode = 0;
	public static int pendingPlayChoice = 0;
	public static String pendingMpCode = "";
	public static String pendingSpectateType = "";
	public static String pendingSpectateTable = "";

	static {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 14; j++)
				Hand[i][j] = new playerHand();
		Arrays.fill(DiscardPile, -1);
		Arrays.fill(discardSeat, -1);
	}

	public static boolean isMultiplayer() {
		return multiplayer;
	}

	/** Lays the tiles out in order: four of each of the 34 kinds, then the flowers if in play. */
	public static void buildWall() {
		totalTiles = Settings.flowersEnabled ? 144 : 136;
		Arrays.fill(Wall, 0);
		for (int i = 0; i < 136; i++)
			Wall[i] = i / 4;
		for (int i = 136; i < totalTiles; i++)
			Wall[i] = 34 + i - 136;
	}

	public static void shuffleWall() {
		Random rand = new Random();
		for (int i = totalTiles - 1; i > 0; i--) {
			int j = rand.nextInt(i + 1);
			int t = Wall[i];
			Wall[i] = Wall[j];
			Wall[j] = t;
		}
	}

	/**
	 * Clears the hand state and deals 13 tiles to each seat from the wall. A flower dealt goes to
	 * the seat's flower row and is replaced by the next tile. CurrentTile is left on the dealer's
	 * first draw.
	 */
	public static void initialiseData() {
		turn = 0;
		chowCount = 0;
		pongCount = 0;
		kongCount = 0;
		discardPlayer = 0;
		Arrays.fill(DiscardPile, -1);
		Arrays.fill(discardSeat, -1);
		Arrays.fill(DiscardConsidered, false);
		CurrentTile = 0;
		for (int s = 0; s < 4; s++) {
			declaredIndex[s] = 0;
			Arrays.fill(declaredHand[s], 0);
			Arrays.fill(kongFlag[s], false);
			Arrays.fill(kongTile[s], false);
			Arrays.fill(flowers[s], 0);
			int f = 0;
			for (int j = 0; j < 14; j++) {
				playerHand h = Hand[s][j];
				h.Declared = false;
				h.Chow = false;
				h.Pong = false;
				h.Kong = false;
				h.dragged = false;
				h.Ranking = 0;
				if (j == 13)
					continue;
				while (Wall[CurrentTile] >= 34)
					flowers[s][f++] = Wall[CurrentTile++];
				h.Tile = Wall[CurrentTile++];
			}
		}
	}

	/** Single player: seat 0 is the human, the others are bots. A multiplayer seat map is kept. */
	public static void setupSeatsSinglePlayer() {
		if (isMultiplayer())
			return;
		for (int s = 0; s < 4; s++) {
			Players[s] = (s == 0) ? 0 : 1;
			playerNames[s] = "";
		}
	}

	/** Marks the seat as the local human's. In multiplayer the seat map comes from the table. */
	public static void setPlayerState(int seat) {
		if (!isMultiplayer())
			Players[seat] = 0;
	}

	/** Re-indexes every seat so that seat s becomes (s - offset) mod 4. */
	public static void rotateSeats(int offset) {
		Object[] perSeat = {Hand, declaredHand, declaredIndex, kongFlag, kongTile, flowers, AITarget,
				winTable, Bank, currentBank, tournamentBank, Players, playerNames};
		for (Object array : perSeat) {
			Object copy = Array.newInstance(array.getClass().getComponentType(), 4);
			System.arraycopy(array, 0, copy, 0, 4);
			for (int s = 0; s < 4; s++)
				Array.set(array, seat(s, offset), Array.get(copy, s));
		}
		for (int i = 0; i < discardSeat.length; i++)
			if (discardSeat[i] >= 0)
				discardSeat[i] = seat(discardSeat[i], offset);
		playerTurn = seat(playerTurn, offset);
		discardPlayer = seat(discardPlayer, offset);
		localSeat = seat(localSeat, offset);
		dong = seat(dong, offset);
		if (winningPlayer >= 0 && winningPlayer < 4)
			winningPlayer = seat(winningPlayer, offset);
		if (claimSeat >= 0)
			claimSeat = seat(claimSeat, offset);
		if (timerSeat >= 0)
			timerSeat = seat(timerSeat, offset);
	}

	private static int seat(int s, int offset) {
		return ((s - offset) % 4 + 4) % 4;
	}

	public static boolean isCharacter(int tile) {
		return tile >= 0 && tile < 9;
	}

	public static boolean isStone(int tile) {
		return tile >= 9 && tile < 18;
	}

	public static boolean isBamboo(int tile) {
		return tile >= 18 && tile < 27;
	}

	public static boolean isHonor(int tile) {
		return tile >= 27 && tile < 34;
	}

	/** e.g. "5 Bamboo", "East Wind", "Flower 2". */
	public static String getTileString(int tile) {
		if (tile >= 34 && tile < 38)
			return "Flower " + (tile - 33);
		if (tile >= 38 && tile < 42)
			return "Season " + (tile - 37);
		return TileNames.of(tile);
	}

	/** e.g. "5B", "E", "Rd", "F2"; "-" for an empty slot. */
	public static String getShortTileString(int tile) {
		if (tile >= 0 && tile < 27)
			return (tile % 9 + 1) + "CSB".substring(tile / 9, tile / 9 + 1);
		if (tile >= 27 && tile < 31)
			return "ESWN".substring(tile - 27, tile - 26);
		if (tile >= 31 && tile < 34)
			return new String[] {"Wd", "Gd", "Rd"}[tile - 31];
		if (tile >= 34 && tile < 38)
			return "F" + (tile - 33);
		if (tile >= 38 && tile < 42)
			return "S" + (tile - 37);
		return "-";
	}
}
