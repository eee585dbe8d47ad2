/*
 * Builds a plain-text line about the last won hand from World, hands it to the system share
 * chooser and finishes at once, so the activity shows no screen of its own.
 */
package com.zalvato.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shares the result of the hand just won through the system's share chooser, then closes. */
public class DisplayFacebook extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = World.winningPlayer == World.localSeat ? "I won a hand of Hong Kong Mahjong"
				: "A hand of Hong Kong Mahjong was won";
		// Strips leading commas and spaces out the rest, so ",,Pong,Kong" becomes "Pong, Kong".
		String hands = World.winningString == null ? "" : World.winningString.replaceAll("^,+", "").replace(",", ", ");
		if (!hands.isEmpty())
			text += ": " + hands;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "Share"));
		finish();
	}
}
