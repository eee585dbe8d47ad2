// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardItem); the code reads
// none of it.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    RewardItem() {}
}
