// Stand-in for the Google Mobile Ads SDK's ad listener (play-services-ads): the callbacks that
// InterstitialAd reports.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the real AdListener also has onAdFailedToLoad and onAdOpened.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
