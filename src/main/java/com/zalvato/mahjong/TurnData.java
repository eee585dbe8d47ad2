package com.zalvato.mahjong;

/** What a recorded turn did. */
public class TurnData {
	public enum event {
		DrawnGame, Win, Pong, Chow, Kong, KongInHand, Discard
	}
}
