/*
 * Shows the interstitial as soon as it loads, but only while EarnTaskActivity reports itself
 * resumed; otherwise EarnTaskActivity.onResume shows it later.
 */
package com.talsalio.viralbooster.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdListener extends AdListener {
    final InterstitialAd interstitialAd;


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (EarnTaskActivity.isActivityResumed() && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }

    }

    InterstitialAdListener(InterstitialAd interstitialAd) {
        super();
        this.interstitialAd = interstitialAd;
    }
}
