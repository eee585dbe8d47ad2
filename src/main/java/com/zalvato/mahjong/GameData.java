package com.zalvato.mahjong;

/** The hands dealt for a round, with its dealer offset and round. */
public class GameData {
	public playerHand[][] Hand = new playerHand[4][14];
	public int dong;
	public int round;
}
