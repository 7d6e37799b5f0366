// Stand-in for the Google Mobile Ads SDK's banner view (play-services-ads): a plain view for layouts
// that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real AdView fetches and shows a banner ad.
     */
    public void loadAd(AdRequest request) {
    }
}
