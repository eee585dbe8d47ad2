// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError); the code reads none of it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
