package com.zalvato.mahjong;

import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps xp and the achievement counters in the realtime database under stats/<Play Games player
 * id>, and brings them back on a fresh install. Nothing is read or written while signed out.
 */
public class CloudStats {
	private static final int COUNTERS = 41;
	// Player whose cloud copy restoreIfFresh has checked in this run. Backups wait for it, so an
	// empty fresh install never overwrites the copy before it is restored.
	private static volatile String checkedFor = "";
	// Player and values of the last backup, so unchanged values are not written again.
	private static String lastBackup = "";

	private static DatabaseReference ref(String playerId) {
		return FirebaseDatabase.getInstance().getReference().child("stats").child(playerId);
	}

	/** Writes xp and the counters if they changed since the last backup. */
	public static void backup() {
		String id = MainActivity.mPlayerId;
		if (id == null || id.isEmpty() || !id.equals(checkedFor))
			return;
		Map<String, Object> values = new HashMap<>();
		StringBuilder sig = new StringBuilder(id).append(':').append(World.xp);
		values.put("xp", World.xp);
		for (int i = 0; i < COUNTERS; i++) {
			int count = (int) Settings.Achievements[i];
			values.put("achievement" + i, count);
			sig.append(',').append(count);
		}
		if (sig.toString().equals(lastBackup))
			return;
		lastBackup = sig.toString();
		ref(id).setValue(values);
	}

	/** After sign-in: if the local xp and counters are all zero, reads them back from the cloud. */
	public static void restoreIfFresh() {
		final String id = MainActivity.mPlayerId;
		if (id == null || id.isEmpty() || id.equals(checkedFor))
			return;
		final SharedPreferences prefs = MainActivity.appContext.getSharedPreferences("game", 0);
		if (!isEmpty(prefs)) {
			checkedFor = id;
			return;
		}
		ref(id).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snap) {
				if (!id.equals(MainActivity.mPlayerId))
					return;
				if (snap.exists() && isEmpty(prefs)) {
					// Same keys and string form as Settings.save.
					SharedPreferences.Editor editor = prefs.edit();
					World.xp = intOf(snap.child("xp").getValue());
					editor.putString("xp", Integer.toString(World.xp));
					for (int i = 0; i < COUNTERS; i++) {
						int count = intOf(snap.child("achievement" + i).getValue());
						Settings.Achievements[i] = count;
						editor.putString("achievement" + i, Integer.toString(count));
					}
					editor.commit();
				}
				checkedFor = id;
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
	}

	private static boolean isEmpty(SharedPreferences prefs) {
		if (Integer.parseInt(prefs.getString("xp", "0")) != 0)
			return false;
		for (int i = 0; i < COUNTERS; i++)
			if (Integer.parseInt(prefs.getString("achievement" + i, "0")) != 0)
				return false;
		return true;
	}

	private static int intOf(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
