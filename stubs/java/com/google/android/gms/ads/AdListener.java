// Stand-in for Google Mobile Ads' AdListener, which no registry serves.
package com.google.android.gms.ads;

/**
 * Events of an InterstitialAd; every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {}

    public void onAdClosed() {}
}
