/*
 * Shows an interstitial ad as soon as it finishes loading, but only if the user videos screen is
 * marked visible in its view model and the ad still reports itself loaded.
 */
package com.talsalio.viralbooster.ui.userVideos.list;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdReloadListener extends AdListener {
    final InterstitialAd ad;
    final UserVideosActivity activity;
    final AdRequest.Builder requestBuilder;

    AdReloadListener(InterstitialAd ad, UserVideosActivity activity, AdRequest.Builder requestBuilder) {
        this.ad = ad;
        this.activity = activity;
        this.requestBuilder = requestBuilder;
    }

    // Shows the ad only while the screen is visible
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // If loading ends while the screen is paused, nothing happens here; the activity's
        // onResume shows the loaded ad instead.
        if(UserVideosActivity.getVm(this.activity).isVisible() && this.ad.isLoaded()) {
            this.ad.show();
        }

    }
}
