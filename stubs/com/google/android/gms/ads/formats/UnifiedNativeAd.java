package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' native ad, only a type here; none is ever made.
 */
public abstract class UnifiedNativeAd {
}
