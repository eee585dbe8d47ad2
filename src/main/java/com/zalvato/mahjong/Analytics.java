package com.zalvato.mahjong;

import android.os.Bundle;

import com.zalvato.mahjong.framework.impl.AndroidGame;

/** Logs an app event with key/value parameters through Firebase Analytics. */
public class Analytics {
	public static void event(String name, String... keyValues) {
		if (AndroidGame.mFirebaseAnalytics == null)
			return;
		Bundle params = new Bundle();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			params.putString(keyValues[i], keyValues[i + 1]);
		AndroidGame.mFirebaseAnalytics.logEvent(name, params);
	}
}
