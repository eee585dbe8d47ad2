package com.zalvato.mahjong;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zalvato.mahjong.framework.impl.AndroidGame;

/**
 * Whether the player owns "remove ads": bought in the app (recorded by BillingManager through
 * setOwnsRemoveAds) or credited because the separate paid app is installed.
 */
public class RemoveAdsEntitlement {
	public static final String PAID_PACKAGE = "com.zalvato.mahjong.paid";
	private static final String PREFS = "remove_ads";
	private static final String PURCHASED = "purchased";
	private static final String PAID_CREDIT = "paidCredit";
	private static final String NOTE_SHOWN = "paidCreditNoteShown";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean ownsRemoveAds(Context ctx) {
		SharedPreferences p = prefs(ctx);
		return p.getBoolean(PURCHASED, false) || p.getBoolean(PAID_CREDIT, false);
	}

	/** Records the state of the in-app purchase, as BillingManager finds it. */
	public static void setOwnsRemoveAds(Context ctx, boolean owned) {
		prefs(ctx).edit().putBoolean(PURCHASED, owned).apply();
	}

	public static boolean adsEnabled(Context ctx) {
		return ctx == null || !ownsRemoveAds(ctx);
	}

	public static boolean adsEnabled() {
		return adsEnabled(AndroidGame.appContext != null ? AndroidGame.appContext : MainActivity.appContext);
	}

	/**
	 * Credits remove-ads when the paid app is installed. Returns true only when the credit is new.
	 * With quiet set, no note about the credit is shown.
	 */
	public static boolean creditFromPaidPackageIfPresent(Context ctx, boolean quiet) {
		SharedPreferences p = prefs(ctx);
		if (p.getBoolean(PAID_CREDIT, false))
			return false;
		try {
			ctx.getPackageManager().getPackageInfo(PAID_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		p.edit().putBoolean(PAID_CREDIT, true).putBoolean(NOTE_SHOWN, quiet).apply();
		return true;
	}

	public static boolean shouldShowPaidCreditNote(Context ctx) {
		SharedPreferences p = prefs(ctx);
		return p.getBoolean(PAID_CREDIT, false) && !p.getBoolean(NOTE_SHOWN, false);
	}

	public static void markPaidCreditNoteShown(Context ctx) {
		prefs(ctx).edit().putBoolean(NOTE_SHOWN, true).apply();
	}
}
