/*
 * Singleton ad helpers: a fresh Google Mobile Ads request builder on every call, and AdColony
 * setup with an app id and three zone ids.
 */
package com.talsalio.viralbooster.util;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.ads.AdRequest;

public final class AdsHelper {
  public static final AdsHelper instance = new AdsHelper();

  private AdsHelper() {
  }

  /**
   * Every call returns a new AdRequest.Builder.
   */
  public final AdRequest.Builder createAdRequestBuilder() {
    return new AdRequest.Builder();
  }

  public final void initAdColony(Activity context) {
    AdColony.configure(context, "YOUR_ADCOLONY_APP_ID", " YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2",
        "YOUR_ADCOLONY_ZONE_ID_3");
  }
}
