// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdError); the code reads none of it.
package com.google.android.gms.ads;

public class AdError {
}
