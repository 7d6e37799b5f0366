// Stand-in for the AdColony SDK: configuring does nothing.
package com.adcolony.sdk;

import android.app.Activity;

public final class AdColony {
    private AdColony() {
    }

    public static void configure(Activity activity, String appId, String... zoneIds) {
    }
}
