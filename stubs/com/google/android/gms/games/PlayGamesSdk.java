// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.PlayGamesSdk), which the
// Maven registry here doesn't serve. Nothing needs setting up for the local stand-in.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {}

    public static void initialize(Context context) {}
}
