// Stand-in for the Google Mobile Ads SDK's rewarded video ad (play-services-ads), one instance from
// MobileAds.getRewardedVideoAdInstance. loadAd loads at once and reports onRewardedVideoAdLoaded;
// show() plays the whole video at once and reports opened, started, completed, onRewarded with a
// RewardItem of the amount set by setRewardAmount (1 unless set), then closed. The callbacks are
// posted to the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private int rewardAmount = 1;

    /**
     * Not in the real SDK, where the reward comes from the ad unit's settings; a test sets it
     * here.
     */
    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * adUnitId is ignored here.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        mainHandler.post(() -> listener.onRewardedVideoAdLoaded());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        mainHandler.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem(rewardAmount));
            listener.onRewardedVideoAdClosed();
        });
    }
}
