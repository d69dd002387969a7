package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener; the stand-in ads never call it.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
