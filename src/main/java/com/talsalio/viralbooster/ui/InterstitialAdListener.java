package com.talsalio.viralbooster.ui;

import com.google.android.gms.ads.g;

public final class InterstitialAdListener extends com.google.android.gms.ads.a_2 {
    final g interstitialAd;


    @Override
    public void a() {
        super.a();
        if (EarnTaskActivity.isResumed() && this.interstitialAd.a()) {
            this.interstitialAd.b();
        }

    }

    InterstitialAdListener(g interstitialAd) {
        super();
        this.interstitialAd = interstitialAd;
    }
}
