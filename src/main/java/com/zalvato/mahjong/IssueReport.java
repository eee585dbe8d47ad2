package com.zalvato.mahjong;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

/** A text report of the game state, kept by capture() and handed to an email app by send(). */
public class IssueReport {
	private static String report = "";

	/** Keeps a report of the game as it stands now: settings, hands, discards and the game log. */
	public static void capture() {
		StringBuilder sb = new StringBuilder();
		sb.append("Device ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(", Android ").append(Build.VERSION.RELEASE).append('\n');
		sb.append("Level ").append(Settings.level).append(", round ").append(World.round)
				.append(", dong ").append(World.dong).append(", turn ").append(World.turn)
				.append(", seat to play ").append(World.playerTurn).append(", wall ").append(World.CurrentTile)
				.append('/').append(World.totalTiles).append(", multiplayer ").append(World.isMultiplayer())
				.append('\n');
		for (int s = 0; s < 4; s++) {
			sb.append("Hand ").append(s).append(':');
			for (int j = 0; j < 13; j++)
				sb.append(' ').append(World.getShortTileString(World.Hand[s][j].Tile));
			sb.append('\n');
		}
		sb.append("Discards:");
		for (int t : World.DiscardPile)
			if (t != -1)
				sb.append(' ').append(World.getShortTileString(t));
		sb.append('\n');
		if (GameScreen.gameLog != null)
			for (String line : GameScreen.gameLog)
				sb.append(line).append('\n');
		report = sb.toString();
	}

	/** Opens an email app with the last report (captured now if there is none yet). */
	public static void send(Activity activity) {
		if (report.isEmpty())
			capture();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Mahjong issue report");
		intent.putExtra(Intent.EXTRA_TEXT, report);
		try {
			activity.startActivity(Intent.createChooser(intent, "Send report"));
		} catch (ActivityNotFoundException e) {
			Log.w("IssueReport", "no email app", e);
		}
	}
}
