/*
 * Screen where a signed-in user earns view points by watching a rewarded video, or sends app
 * invitations, with banner and interstitial ads around it. onCreate inflates the layout, bindViews
 * fills the toolbar and video card fields, and initViews then wires the clicks, the toolbar and
 * the three ad loads, so bindViews must run first. A granted reward flows from onRewarded into
 * updateViewPoints, which changes the user's points inside a Firebase Realtime Database
 * transaction. Sent invitation ids come back through onActivityResult and are written to the
 * database, with listener objects reporting the outcome. A static resume flag, set by lifecycle
 * and video callbacks, tells InterstitialAdListener when an interstitial may appear.
 */
package com.talsalio.viralbooster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.talsalio.viralbooster.util.ExtensionsKt;
import com.talsalio.viralbooster.util.ViralPaths;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.HashMap;
import java.util.Map;

public final class EarnTaskActivity extends AppCompatActivity
                                    implements View.OnClickListener, com.google.android.gms.ads.reward.RewardedVideoAdListener {
    
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd;
    private CardView cardVideoAd;
    private Toolbar toolbar;

    private InterstitialAd interstitialAd;


    /**
     * Wires the video button and the invite card to onClick, styles the action bar, then starts
     * all three ad loads; the toolbar field must already be set by bindViews.
     */
    private void initViews() {
        ((TextView) findViewCached(ResourceIds.Id.btn_video_ad_watch)).setOnClickListener(this);
        ((CardView) findViewCached(ResourceIds.Id.card_invite)).setOnClickListener(this);
        setSupportActionBar(this.toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.tasks);
        }
        Toolbar currentToolbar = this.toolbar;
        if (currentToolbar != null) {
            currentToolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor((Context) this, android.R.color.white));
        }

        this.loadBannerAd();
        this.loadInterstitialAd();
        this.loadRewardedAd();

    }


    /**
     * Builds an App Invites intent from string resources and launches it; the result comes back to
     * onActivityResult under REQUEST_INVITE.
     */
    private final void sendInvite() {
        Intent intent = (new com.google.android.gms.appinvite.AppInviteInvitation.IntentBuilder((CharSequence) this.getString(R.string.invitation_title))).setMessage((CharSequence) this.getString(R.string.invitation_message)).setDeepLink(Uri.parse(this.getString(R.string.invitation_deep_link))).setCustomImage(Uri.parse(this.getString(R.string.invitation_custom_image))).setCallToActionText((CharSequence) this.getString(R.string.invitation_cta)).build();
        this.startActivityForResult(intent, REQUEST_INVITE);

    }

    /**
     * Gets the shared rewarded video instance, registers this activity for its callbacks and
     * requests an ad. It runs again after every reward and after every failed load, so a failure
     * triggers an immediate retry.
     */
    private void loadRewardedAd() {

        this.rewardedVideoAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance((Context) this);
        this.rewardedVideoAd.setRewardedVideoAdListener((com.google.android.gms.ads.reward.RewardedVideoAdListener) this);
        this.rewardedVideoAd.loadAd(ADMOB_VIDEO_ID, AdsHelper.instance.createAdRequestBuilder().build());
    }

    /**
     * Each call replaces the interstitial. Its listener shows it on load only while the activity
     * is resumed; otherwise onResume shows it.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd((Context) this);
        if (this.interstitialAd != null) {
            InterstitialAd ad = this.interstitialAd;
            ad.setAdUnitId(ADMOB_INTER_ID);
            ad.setAdListener((com.google.android.gms.ads.AdListener) (new InterstitialAdListener(ad)));
            ad.loadAd(AdsHelper.instance.createAdRequestBuilder().build());

        }
    }

    /**
     * Makes the banner view visible before requesting its ad; both lookups return the same cached
     * view.
     */
    private void loadBannerAd() {
        AdView adView = (AdView) this.findViewCached(ResourceIds.Id.adView);
        ExtensionsKt.show((View) adView);
        AdView bannerAdView = (AdView) this.findViewCached(ResourceIds.Id.adView);
        bannerAdView.loadAd(AdsHelper.instance.createAdRequestBuilder().build());
    }

    /**
     * Fills the fields that initViews and the ad callbacks read, so it must run before initViews.
     */
    private final void bindViews() {
        this.cardVideoAd = (CardView) this.findViewById(R.id.card_video_ad);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
    }

    /**
     * Every context this activity uses for resources passes through LocaleHelper.wrap first.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }


    /**
     * Adds viewPointsToAdd to the stored user's view points, or subtracts it when decrementPoints
     * is true, then recomputes the view factor and its negation from the updated user. Firebase
     * may run doTransaction more than once against fresh data, so the result is derived only from
     * mutableData.
     */
    private final void updateViewPoints(final int viewPointsToAdd, String uid, final boolean decrementPoints) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference().child(ViralPaths.instance.viralUsersPath(uid)).runTransaction((Transaction.Handler) (new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                ViralUser viralUser = (ViralUser) mutableData.getValue(ViralUser.class);
                if (viralUser != null) {
                    long currentPoints;
                    long newPoints;
                    Long storedPoints = viralUser.getViewPoints();
                    // Example: with 40 stored, adding 10 gives 50 and subtracting 10 gives 30;
                    // with nothing stored, adding 10 gives 10 and subtracting gives 0.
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
                    // The negated factor is null whenever the calculated factor is null.
                    viralUser.setNegativeViewFactor(viewFactor != null ? Double.valueOf(viewFactor * (-1)) : null);

                }

                // When no user is stored, the null is written back as is and the transaction still
                // commits.
                mutableData.setValue(viralUser);
                Transaction.Result result = Transaction.success(mutableData);
                return result;
            }

            @Override
            public void onComplete(com.google.firebase.database.DatabaseError databaseError, boolean committed, com.google.firebase.database.DataSnapshot dataSnapshot) {
                Toast toast;
                // On commit the toast reports the requested amount; otherwise it shows the
                // database error message.
                if (committed) {
                    toast = Toast.makeText((Context) EarnTaskActivity.this, (CharSequence) (" " + viewPointsToAdd + " view point added"), Toast.LENGTH_LONG);
                } else {
                    Context context = (Context) EarnTaskActivity.this;
                    toast = Toast.makeText(context, (CharSequence) databaseError.getMessage(), Toast.LENGTH_SHORT);
                }

                toast.show();
            }
        }));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * A loaded ad reveals the card that holds the watch button.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

        if (this.cardVideoAd != null)
            ExtensionsKt.show((View) this.cardVideoAd);
    }

    /**
     * Hiding the card after close means it reappears only once the next ad reports loaded. Setting
     * the flag back to true allows interstitials again.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (this.cardVideoAd != null) {
            ExtensionsKt.hide((View) this.cardVideoAd);
        }
        EarnTaskActivity.isResumedFlag = true;
    }

    /**
     * Clearing the flag while the video is on screen stops an interstitial that finishes loading
     * from showing over it.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        EarnTaskActivity.isResumedFlag = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        EarnTaskActivity.isResumedFlag = false;
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Retries at once with a fresh load, whatever the error code.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        this.loadRewardedAd();
    }

    /**
     * Hides the card until the replacement ad loads, then credits the reward item's amount to the
     * signed-in user; with no user, nothing is credited.
     */
    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        this.cardVideoAd.setVisibility(View.GONE);
        this.loadRewardedAd();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = mAuth.getCurrentUser();
        if (firebaseUser != null) {
            int amt = rewardItem.getAmount();
            String uid = firebaseUser.getUid();

            this.updateViewPoints(amt, uid, false);
        }

    }

    /**
     * Looks each id up once and keeps the result in viewCache. A null result is stored too, so a
     * missing view is looked up again on the next call.
     */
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

    /**
     * A resumed activity shows any interstitial that loaded while it was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EarnTaskActivity.isResumedFlag = true;
        if (this.interstitialAd != null) {
            InterstitialAd ad = this.interstitialAd;
            if (ad.isLoaded()) {
                ad.show();
            }
        }

    }

    /**
     * For a successful invite, maps every returned invitation id to the current user's uid and
     * writes all of them in one updateChildren call under the invite codes path, so each id
     * becomes a child key. With no ids or no signed-in user, nothing is written and no message
     * appears. Any RuntimeException raised while handling the result is logged instead of
     * propagated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Log.d("ContentValues", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
            if (requestCode == REQUEST_INVITE) {
                if (resultCode == Activity.RESULT_OK) {
                    final String[] ids = com.google.android.gms.appinvite.AppInviteInvitation.getInvitationIds(resultCode, data);
                    final HashMap sentMap = new HashMap();
                    if (ids != null) {

                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        String curUid = null;
                        if (auth != null) {
                            FirebaseUser firebaseUser = auth.getCurrentUser();
                            if (firebaseUser != null) {
                                curUid = firebaseUser.getUid();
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

                                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                                    database.getReference().child(DatabasePaths.inviteCodesPath()).updateChildren((Map) sentMap)
                                            .addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener) (new InviteSentListener(ids, this, sentMap)))
                                            .addOnFailureListener((OnFailureListener) (new InviteFailedListener(ids, this, sentMap)));
                                }
                            }
                        }
                    }
                } else {
                    // Any result other than OK for the invite request, including cancellation,
                    // shows the failure message.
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

                // Showing the ad returns early; an absent or unloaded ad falls through to the "not
                // available" toast.
                if (this.rewardedVideoAd != null) {

                    if (this.rewardedVideoAd.isLoaded()) {
                        this.rewardedVideoAd.show();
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
        // Together with onResume and the video callbacks, this keeps the flag true only while the
        // screen is visible and no rewarded video is playing.
        EarnTaskActivity.isResumedFlag = false;
    }

    /**
     * Keyed by resource id and created lazily by findViewCached.
     */
    private HashMap viewCache;
    private static final int REQUEST_INVITE = 121;
    /**
     * Static so that InterstitialAdListener can read it through isActivityResumed without holding
     * a reference to the activity.
     */
    private static boolean isResumedFlag;

    private static final String ADMOB_VIDEO_ID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
    private static final String ADMOB_INTER_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final boolean isActivityResumed() {
        return isResumedFlag;
    }
}
