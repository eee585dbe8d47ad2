/*
 * Turns the host's static World state into one JSON string and writes such a string back into
 * World on a guest. toJson and applyJson use the same keys. Scalars are copied directly; arrays go
 * through array and come back through fill, which writes into World's existing arrays and keeps
 * their sizes. Hand is flattened to one entry per tile and read back as 14 slots per seat. A
 * failure is logged and gives null or false, and in applyJson any fields set before the failing
 * key keep their new values.
 */
package com.zalvato.mahjong;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * The table as the host publishes it: every World field a guest or spectator mirrors, as one JSON
 * object with the turn under "t".
 */
public class MahjongTurn {
    private static final String TAG = "MahjongTurn";

    /** The host's World as JSON, or null if it can't be written. */
    public static String toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("t", World.turn);
            o.put("playerTurn", World.playerTurn);
            o.put("CurrentTile", World.CurrentTile);
            o.put("totalTiles", World.totalTiles);
            o.put("chowCount", World.chowCount);
            o.put("pongCount", World.pongCount);
            o.put("kongCount", World.kongCount);
            o.put("discardPlayer", World.discardPlayer);
            o.put("winningPlayer", World.winningPlayer);
            o.put("winningTile", World.winningTile);
            // The host sets World.winningAmount only when it closes the hand, after the win
            // screens went out, so the amount is taken from the win table it mirrors into World.
            boolean won = World.winningPlayer >= 0 && World.winningPlayer < 4;
            // The range check keeps the winTable index inside its four seats. For example,
            // winningPlayer 2 sends winTable[2] cast to int, while -1 sends World.winningAmount as
            // it stands.
            o.put("winningAmount", won ? (int) World.winTable[World.winningPlayer] : World.winningAmount);
            // org.json drops a key whose value is null, and applyJson's optString then falls back
            // to its empty default.
            o.put("winningString", World.winningString);
            o.put("flowersString", World.flowersString);
            o.put("seasonsString", World.seasonsString);
            o.put("round", World.round);
            o.put("dong", World.dong);
            o.put("hostState", World.hostState);
            o.put("claimSeat", World.claimSeat);
            o.put("claimPong", World.claimPong);
            o.put("claimKong", World.claimKong);
            o.put("claimChow", World.claimChow);
            o.put("claimWin", World.claimWin);
            o.put("timerSeat", World.timerSeat);
            o.put("timerSecs", World.timerSecs);
            // Arrays of any depth become nested JSON arrays through array.
            o.put("Wall", array(World.Wall));
            o.put("DiscardPile", array(World.DiscardPile));
            o.put("discardSeat", array(World.discardSeat));
            o.put("declaredIndex", array(World.declaredIndex));
            o.put("declaredHand", array(World.declaredHand));
            o.put("kongFlag", array(World.kongFlag));
            o.put("kongTile", array(World.kongTile));
            o.put("flowers", array(World.flowers));
            o.put("winTable", array(World.winTable));
            o.put("Bank", array(World.Bank));
            o.put("currentBank", array(World.currentBank));
            o.put("tournamentBank", array(World.tournamentBank));
            o.put("Players", array(World.Players));
            o.put("playerNames", array(World.playerNames));
            JSONArray hand = new JSONArray();
            for (playerHand[] seat : World.Hand) {
                for (playerHand h : seat) {
                    // Boolean.TRUE.equals writes a null flag as false. Each tile becomes [Tile,
                    // Declared, Chow, Pong, Kong], the order applyJson reads back.
                    hand.put(new JSONArray().put(h.Tile).put(Boolean.TRUE.equals(h.Declared))
                            .put(Boolean.TRUE.equals(h.Chow)).put(Boolean.TRUE.equals(h.Pong))
                            .put(Boolean.TRUE.equals(h.Kong)));
                }
            }
            o.put("Hand", hand);
            return o.toString();
        } catch (JSONException e) {
            Log.w(TAG, "snapshot not written: " + e.getMessage());
            return null;
        }
    }

    /** Writes a snapshot from {@link #toJson} into World; false if it can't be read. */
    public static boolean applyJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // getInt and getBoolean throw when a key is missing, so a snapshot without any scalar
            // key fails as a whole; the three strings use optString instead.
            World.turn = o.getInt("t");
            World.playerTurn = o.getInt("playerTurn");
            World.CurrentTile = o.getInt("CurrentTile");
            World.totalTiles = o.getInt("totalTiles");
            World.chowCount = o.getInt("chowCount");
            World.pongCount = o.getInt("pongCount");
            World.kongCount = o.getInt("kongCount");
            World.discardPlayer = o.getInt("discardPlayer");
            World.winningPlayer = o.getInt("winningPlayer");
            World.winningTile = o.getInt("winningTile");
            World.winningAmount = o.getInt("winningAmount");
            World.winningString = o.optString("winningString", "");
            World.flowersString = o.optString("flowersString", "");
            World.seasonsString = o.optString("seasonsString", "");
            World.round = o.getInt("round");
            World.dong = o.getInt("dong");
            World.hostState = o.getInt("hostState");
            World.claimSeat = o.getInt("claimSeat");
            World.claimPong = o.getBoolean("claimPong");
            World.claimKong = o.getBoolean("claimKong");
            World.claimChow = o.getBoolean("claimChow");
            World.claimWin = o.getBoolean("claimWin");
            World.timerSeat = o.getInt("timerSeat");
            World.timerSecs = o.getInt("timerSecs");
            // fill copies into World's arrays in place and never replaces them.
            fill(o.getJSONArray("Wall"), World.Wall);
            fill(o.getJSONArray("DiscardPile"), World.DiscardPile);
            fill(o.getJSONArray("discardSeat"), World.discardSeat);
            fill(o.getJSONArray("declaredIndex"), World.declaredIndex);
            fill(o.getJSONArray("declaredHand"), World.declaredHand);
            fill(o.getJSONArray("kongFlag"), World.kongFlag);
            fill(o.getJSONArray("kongTile"), World.kongTile);
            fill(o.getJSONArray("flowers"), World.flowers);
            fill(o.getJSONArray("winTable"), World.winTable);
            fill(o.getJSONArray("Bank"), World.Bank);
            fill(o.getJSONArray("currentBank"), World.currentBank);
            fill(o.getJSONArray("tournamentBank"), World.tournamentBank);
            fill(o.getJSONArray("Players"), World.Players);
            fill(o.getJSONArray("playerNames"), World.playerNames);
            JSONArray hand = o.getJSONArray("Hand");
            // The bound of 56 is 4 seats of 14 slots. i / 14 picks the seat and i % 14 the slot,
            // so i = 17 goes to Hand[1][3].
            for (int i = 0; i < hand.length() && i < 56; i++) {
                JSONArray t = hand.getJSONArray(i);
                playerHand h = World.Hand[i / 14][i % 14];
                h.Tile = t.getInt(0);
                h.Declared = t.getBoolean(1);
                h.Chow = t.getBoolean(2);
                h.Pong = t.getBoolean(3);
                h.Kong = t.getBoolean(4);
            }
            return true;
        } catch (JSONException e) {
            Log.w(TAG, "snapshot not applied: " + e.getMessage());
            return false;
        }
    }

    /** A Java array (of any depth) as a JSON array. */
    private static JSONArray array(Object a) throws JSONException {
        JSONArray j = new JSONArray();
        for (int i = 0; i < Array.getLength(a); i++) {
            Object v = Array.get(a, i);
            // Floats are widened to double; fill reads them back with getDouble and narrows them
            // again.
            if (v instanceof Float) j.put(((Float) v).doubleValue());
            else j.put(v != null && v.getClass().isArray() ? array(v) : v);
        }
        return j;
    }

    /** Copies a JSON array written by {@link #array} back into a Java array of the same shape. */
    private static void fill(JSONArray j, Object a) throws JSONException {
        // The component type picks the reader: for an int[][] it is int[], so each row recurses,
        // and inside a row it is int, so getInt is used.
        Class<?> t = a.getClass().getComponentType();
        // Copying stops at the shorter of the two lengths, so a longer JSON array can't overrun,
        // and Java slots past its end keep their old values.
        for (int i = 0; i < Array.getLength(a) && i < j.length(); i++) {
            if (t.isArray()) fill(j.getJSONArray(i), Array.get(a, i));
            else if (t == int.class) Array.setInt(a, i, j.getInt(i));
            else if (t == boolean.class) Array.setBoolean(a, i, j.getBoolean(i));
            else if (t == float.class) Array.setFloat(a, i, (float) j.getDouble(i));
            else Array.set(a, i, j.isNull(i) ? "" : j.getString(i));
        }
    }
}
