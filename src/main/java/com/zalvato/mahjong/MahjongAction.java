package com.zalvato.mahjong;

/**
 * What a seat asks the host to do: discard a tile, claim the discard (pong, kong, chow, win) or
 * pass. Stored in the database by its public fields, so it keeps a no-argument constructor.
 */
public class MahjongAction {
    /** "DISCARD", "PONG", "KONG", "CHOW", "WIN" or "PASS". */
    public String type;
    public int seat;
    /** The World.turn the action answers; the sender stamps it. */
    public int turn;
    /** The tile discarded or claimed; -1 for a pass. */
    public int tile = -1;
    /** Which offered chow (0..2); -1 lets the host take the first. */
    public int chowChoice = -1;

    public MahjongAction() {}

    private MahjongAction(String type, int seat, int tile) {
        this.type = type;
        this.seat = seat;
        this.tile = tile;
    }

    public static MahjongAction discard(int seat, int tile) { return new MahjongAction("DISCARD", seat, tile); }

    public static MahjongAction pong(int seat, int tile) { return new MahjongAction("PONG", seat, tile); }

    public static MahjongAction kong(int seat, int tile) { return new MahjongAction("KONG", seat, tile); }

    /** The host finds the runs itself and picks by chowChoice, so the run's other two tiles aren't sent. */
    public static MahjongAction chow(int seat, int tile, int second, int third) {
        return new MahjongAction("CHOW", seat, tile);
    }

    /** The host scores the win itself, so selfDrawn isn't sent. */
    public static MahjongAction win(int seat, int tile, boolean selfDrawn) {
        return new MahjongAction("WIN", seat, tile);
    }

    public static MahjongAction pass(int seat) { return new MahjongAction("PASS", seat, -1); }
}
