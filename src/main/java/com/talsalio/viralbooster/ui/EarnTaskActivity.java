package com.talsalio.viralbooster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.ResourceIds;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.util.AdsHelper;
import com.talsalio.viralbooster.util.DatabasePaths;
import com.talsalio.viralbooster.util.LocaleHelper;
import com.talsalio.viralbooster.util.Logger;
import com.talsalio.viralbooster.util.ScoreCalculator;
import com.talsalio.viralbooster.util.ViewExtensionsUtils;
import com.talsalio.viralbooster.util.ViralPaths;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.g;
import com.google.android.gms.d.d;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.o;
import com.google.firebase.b.f;
import com.google.firebase.b.h;
import com.google.firebase.b.l;

import java.util.HashMap;
import java.util.Map;

public final class EarnTaskActivity extends c
                                    implements View.OnClickListener, com.google.android.gms.ads.reward.c {
    
    private com.google.android.gms.ads.reward.b_2 rewardedVideoAd;
    private CardView cardVideoAd;
    private Toolbar toolbar;

    private g interstitialAd;


    private void initViews() {
        ((TextView) findViewCached(ResourceIds.Id.btn_video_ad_watch)).setOnClickListener(this);
        ((CardView) findViewCached(ResourceIds.Id.card_invite)).setOnClickListener(this);
        a(this.toolbar);
        android.support.v7.app.a_2 actionBar = g();
        if (actionBar != null) {
            actionBar.a(R.string.tasks);
        }
        Toolbar currentToolbar = this.toolbar;
        if (currentToolbar != null) {
            currentToolbar.setTitleTextColor(android.support.v4.a.b_2.c((Context) this, android.R.color.white));
        }

        this.loadBannerAd();
        this.loadInterstitialAd();
        this.loadRewardedAd();

    }


    private final void sendInvite() {
        Intent intent = (new com.google.android.gms.appinvite.a_2.a_3((CharSequence) this.getString(R.string.invitation_title))).a((CharSequence) this.getString(R.string.invitation_message)).a(Uri.parse(this.getString(R.string.invitation_deep_link))).b(Uri.parse(this.getString(R.string.invitation_custom_image))).b((CharSequence) this.getString(R.string.invitation_cta)).a();
        this.startActivityForResult(intent, REQUEST_INVITE);

    }

    private void loadRewardedAd() {

        this.rewardedVideoAd = com.google.android.gms.ads.h.a((Context) this);
        this.rewardedVideoAd.a((com.google.android.gms.ads.reward.c) this);
        this.rewardedVideoAd.a(ADMOB_VIDEO_ID, AdsHelper.instance.createAdRequestBuilder().a());
    }

    private void loadInterstitialAd() {
        this.interstitialAd = new g((Context) this);
        if (this.interstitialAd != null) {
            g ad = this.interstitialAd;
            ad.a(ADMOB_INTER_ID);
            ad.a((com.google.android.gms.ads.a_2) (new InterstitialAdListener(ad)));
            ad.a(AdsHelper.instance.createAdRequestBuilder().a());

        }
    }

    private void loadBannerAd() {
        AdView adView = (AdView) this.findViewCached(ResourceIds.Id.adView);
        ViewExtensionsUtils.show((View) adView);
        AdView bannerAdView = (AdView) this.findViewCached(ResourceIds.Id.adView);
        bannerAdView.a(AdsHelper.instance.createAdRequestBuilder().a());
    }

    private final void bindViews() {
        this.cardVideoAd = (CardView) this.findViewById(R.id.card_video_ad);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }


    private final void updateViewPoints(final int viewPointsToAdd, String uid, final boolean decrementPoints) {
        f database = f.a();
        database.b().a(ViralPaths.instance.viralUsersPath(uid)).a((l.a_2) (new l.a_2() {
            @Override
            public l.b_2 a(h mutableData) {
                ViralUser viralUser = (ViralUser) mutableData.a(ViralUser.class);
                if (viralUser != null) {
                    long currentPoints;
                    long newPoints;
                    Long storedPoints = viralUser.getViewPoints();
                    if (storedPoints != null) {
                        currentPoints = storedPoints;
                        if (decrementPoints) {
                            newPoints = currentPoints - (long) viewPointsToAdd;
                        } else {
                            newPoints = currentPoints + (long) viewPointsToAdd;
                        }
                    } else if (decrementPoints) {
                        newPoints = 0L;
                    } else {
                        newPoints = (long) viewPointsToAdd;
                    }
                    viralUser.setViewPoints(newPoints);
                    ScoreCalculator scoreCalculator = ScoreCalculator.instance;
                    viralUser.setViewFactor(scoreCalculator.calculateScore(viralUser));
                    Double viewFactor = viralUser.getViewFactor();
                    viralUser.setNegativeViewFactor(viewFactor != null ? Double.valueOf(viewFactor * (-1)) : null);

                }

                mutableData.a(viralUser);
                l.b_2 result = l.a(mutableData);
                return result;
            }

            @Override
            public void a(com.google.firebase.b.b_2 databaseError, boolean committed, com.google.firebase.b.a_2 dataSnapshot) {
                Toast toast;
                if (committed) {
                    toast = Toast.makeText((Context) EarnTaskActivity.this, (CharSequence) (" " + viewPointsToAdd + " view point added"), Toast.LENGTH_LONG);
                } else {
                    Context context = (Context) EarnTaskActivity.this;
                    toast = Toast.makeText(context, (CharSequence) databaseError.b(), Toast.LENGTH_SHORT);
                }

                toast.show();
            }
        }));
    }

    @Override
    public void o() {
    }

    @Override
    public void k() {

        if (this.cardVideoAd != null)
            ViewExtensionsUtils.show((View) this.cardVideoAd);
    }

    @Override
    public void n() {
        if (this.cardVideoAd != null) {
            ViewExtensionsUtils.hide((View) this.cardVideoAd);
        }
        EarnTaskActivity.isResumedFlag = true;
    }

    @Override
    public void l() {
        EarnTaskActivity.isResumedFlag = false;
    }

    @Override
    public void m() {
        EarnTaskActivity.isResumedFlag = false;
    }

    @Override
    public void p() {
    }

    @Override
    public void c(int i) {
        this.loadRewardedAd();
    }

    @Override
    public void a(com.google.android.gms.ads.reward.a_2 rewardItem) {
        this.cardVideoAd.setVisibility(View.GONE);
        this.loadRewardedAd();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        o firebaseUser = mAuth.a();
        if (firebaseUser != null) {
            int amt = rewardItem.b();
            String uid = firebaseUser.a();

            this.updateViewPoints(amt, uid, false);
        }

    }

    public View findViewCached(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View existingView = (View) this.viewCache.get(Integer.valueOf(resId));
        if (existingView == null) {
            existingView = this.findViewById(resId);
            this.viewCache.put(resId, existingView);
        }
        return existingView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.talsalio.viralbooster.R.layout.activity_earn_tasks);
        this.bindViews();
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EarnTaskActivity.isResumedFlag = true;
        if (this.interstitialAd != null) {
            g ad = this.interstitialAd;
            if (ad.a()) {
                ad.b();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Log.d("ContentValues", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
            if (requestCode == REQUEST_INVITE) {
                if (resultCode == Activity.RESULT_OK) {
                    final String[] ids = com.google.android.gms.appinvite.a_2.a(resultCode, data);
                    final HashMap sentMap = new HashMap();
                    if (ids != null) {

                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        String curUid = null;
                        if (auth != null) {
                            o firebaseUser = auth.a();
                            if (firebaseUser != null) {
                                curUid = firebaseUser.a();
                            }
                        }

                        if (curUid != null) {
                            if (!(ids.length == 0)) {
                                int count = ids.length;

                                for (int index = 0; index < count; ++index) {
                                    String str = ids[index];
                                    Logger.instance.log("onActivityResult: sent invitation " + str + " ");

                                    Map invites = (Map) sentMap;
                                    invites.put(str, curUid);
                                }

                                if (!((Map) sentMap).isEmpty()) {
                                    //add invite code to the database

                                    f database = f.a();
                                    database.b().a(DatabasePaths.inviteCodesPath()).a((Map) sentMap)
                                            .a((com.google.android.gms.d.e) (new InviteSentListener(ids, this, sentMap)))
                                            .a((d) (new InviteFailedListener(ids, this, sentMap)));
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText((Context) this, R.string.invite_sent_failed, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (RuntimeException e) {
            Logger.instance.log(e.getLocalizedMessage());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_invite:
                Toast.makeText((Context) this, R.string.preparing, Toast.LENGTH_LONG).show();
                sendInvite();
                break;
            case R.id.btn_video_ad_watch:

                if (this.rewardedVideoAd != null) {

                    if (this.rewardedVideoAd.a()) {
                        this.rewardedVideoAd.b();
                        return;
                    }
                }

                Toast.makeText((Context) this, (CharSequence) "Not available! Try again later", Toast.LENGTH_LONG).show();
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        EarnTaskActivity.isResumedFlag = false;
    }

    private HashMap viewCache;
    private static final int REQUEST_INVITE = 121;
    private static boolean isResumedFlag;

    private static final String ADMOB_VIDEO_ID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
    private static final String ADMOB_INTER_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

    }

    public static final boolean isResumed() {
        return isResumedFlag;
    }
}
