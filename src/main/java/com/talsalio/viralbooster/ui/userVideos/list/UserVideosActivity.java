/*
 * Screen listing the signed-in user's boosted videos, with a button to the search screen, a banner
 * ad and an interstitial ad. The view model and adapter are created lazily on first use and tied
 * together in onCreate: the view model's LiveData list is submitted to the adapter, and the
 * adapter's remove clicks open a confirm dialog that asks the view model to delete. The visible
 * flag on the view model is set on resume and cleared on pause, so the interstitial listener can
 * tell whether the screen is showing. Views are found through a per-activity cache keyed by
 * resource id.
 */
package com.talsalio.viralbooster.ui.userVideos.list;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.ResourceIds;
import com.talsalio.viralbooster.util.AdsHelper;
import com.talsalio.viralbooster.util.ExtensionsKt;
import com.talsalio.viralbooster.util.LocaleHelper;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.talsalio.viralbooster.ui.userVideos.search.SearchActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.List;

public final class UserVideosActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets the locale helper apply its language before any resources
        // are loaded for this screen.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    /**
     * The adapter is built on the first getUserVideosAdapter call, not when the activity is
     * constructed.
     */
    private final Lazy userVideosAdapter = LazyKt.lazy((Function0) AdapterFactory.instance);
    /**
     * Lazy so that ViewModelProviders is queried only after the activity exists; the provider
     * returns the same view model across configuration changes, so loading is not repeated on
     * rotation.
     */
    private final Lazy userVideosVm;
    private InterstitialAd interstitialAd;
    /**
     * Created on first lookup; holds each looked-up view by its id.
     */
    private HashMap viewCache;

    public UserVideosActivity() {
        final class VmInitializer extends Lambda implements Function0 {
            VmInitializer() {
                super(0);
            }

            @Override
            public Object invoke() {
                return create();
            }

            public final UserVideosVm create() {
                return ViewModelProviders.of(UserVideosActivity.this).get(UserVideosVm.class);
            }
        }
        // The initializer is an inner class because it must reach this activity through
        // UserVideosActivity.this.
        userVideosVm = LazyKt.lazy(new VmInitializer());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_videos);
        // The toolbar must be set as action bar after setContentView, since only then does
        // findViewById find it.
        setSupportActionBar((Toolbar) findCachedView(ResourceIds.Id.toolbar));
        setupViews();
    }

    // Looks each view up once and keeps it by id
    public View findCachedView(int id) {
        // Created lazily, so the first lookup pays for the map.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A failed lookup stores null, and get then returns null again, so a missing view is
        // looked up anew on every call rather than cached as absent.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private void setupViews() {
        ((FloatingActionButton) findCachedView(ResourceIds.Id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                startActivity(new Intent(UserVideosActivity.this, SearchActivity.class));
            }
        });
        // The recycler view gets its adapter before observeVideos starts, so the first list
        // delivered has an adapter to go to.
        setupRecyclerView();
        setupBannerAd();
        loadInterstitialAd();
        observeVideos();
    }

    private void observeVideos() {
        // Observing with this activity as lifecycle owner means updates arrive only while started
        // and the observer is removed on destroy.
        getUserVideosVm().getVideos().observe(this, new Observer<List<VideoOrChannel>>() {
            @Override
            public final void onChanged(List<VideoOrChannel> videos) {
                if (videos != null) {
                    // submitList diffs against the current list with the VideoOrChannel diff
                    // callback, so only changed rows are rebound.
                    getAdapter(UserVideosActivity.this).submitList(videos);
                }

            }
        });
    }

    private void loadInterstitialAd() {
        // A new interstitial is created on each onCreate; the listener set below decides when it
        // is shown.
        this.interstitialAd = new InterstitialAd(this);
        AdRequest.Builder requestBuilder = AdsHelper.instance.createAdRequestBuilder();
        InterstitialAd ad = this.interstitialAd;
        if(ad != null) {
            String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
            ad.setAdUnitId(adUnitId);
            InterstitialAd currentAd = this.interstitialAd;
            if(currentAd != null) {
                AdReloadListener listener = new AdReloadListener(ad, this, requestBuilder);
                // The listener gets the ad and this activity so it can read the view model's
                // visible flag when loading ends.
                currentAd.setAdListener(listener);
            }

            // The ad unit id and listener are set before loadAd so the load uses that unit and its
            // completion reaches the listener.
            AdRequest request = requestBuilder.build();
            ad.loadAd(request);
        }
    }

    private void setupRecyclerView() {
        // The listener is set before the adapter is attached; item clicks do nothing, only remove
        // clicks act.
        getUserVideosAdapter().setListener(new UserVideosAdapter.OnVideoActionListener() {
            @Override
            public void onRemoveClick(VideoOrChannel video) {
                requestRemove(UserVideosActivity.this, video);
            }

            @Override
            public void onItemClick(VideoOrChannel video) {
            }
        });
        RecyclerView rvSharedVideos = (RecyclerView) findCachedView(ResourceIds.Id.rv_user_videos);
        if(rvSharedVideos != null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            // A vertical linear layout, one row per video.
            rvSharedVideos.setLayoutManager(layoutManager);
            RecyclerView.Adapter adapter = this.getUserVideosAdapter();
            rvSharedVideos.setAdapter(adapter);
            // Tells the recycler view that adapter changes do not change its own size, so it can
            // skip a full relayout on updates.
            rvSharedVideos.setHasFixedSize(true);
        }
    }

    private void setupBannerAd() {
        AdView bannerAd = (AdView) findCachedView(ResourceIds.Id.banner_ad_user_video);
        ExtensionsKt.show(bannerAd);
        ((AdView) findCachedView(ResourceIds.Id.banner_ad_user_video)).loadAd(AdsHelper.instance.createAdRequestBuilder().build());
    }

    private void showRemoveDialog(final VideoOrChannel video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The OK button deletes through the view model; the list is not edited here, it refreshes
        // when the database listener reports the removal.
        builder.setMessage(this.getString(R.string.shared_video_remove_msg)).setTitle(this.getString(R.string.shared_video_remove_title)).setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface it, int which) {
                // getVm is used because this anonymous listener sits outside the activity's
                // private members.
                getVm(UserVideosActivity.this).deleteVideo(video);
                it.dismiss();
            }
        }).setNegativeButton(this.getString(R.string.cancel), DismissListener.instance);
        builder.create().show();
    }

    private UserVideosAdapter getUserVideosAdapter() {
        Lazy lazy = this.userVideosAdapter;
        return (UserVideosAdapter) lazy.getValue();
    }

    private UserVideosVm getUserVideosVm() {
        Lazy lazy = this.userVideosVm;
        return (UserVideosVm) lazy.getValue();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the ad listener could fire while another screen is in front, so a
        // late-loading ad is held back.
        getUserVideosVm().setVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserVideosVm().setVisible(true);
        InterstitialAd ad = this.interstitialAd;
        // Shows an interstitial that finished loading while the screen was paused; if it is not
        // yet loaded, the ad listener will show it when loading ends.
        if(ad != null && ad.isLoaded()) {
            ad.show();
        }

    }

    /**
     * Static accessors let the ad listener and the anonymous listeners reach the view model,
     * dialog and adapter from outside the private members.
     */
    public static final UserVideosVm getVm(UserVideosActivity activity) {
        return activity.getUserVideosVm();
    }

    public static final void requestRemove(UserVideosActivity activity, VideoOrChannel video) {
        activity.showRemoveDialog(video);
    }

    public static final UserVideosAdapter getAdapter(UserVideosActivity activity) {
        return activity.getUserVideosAdapter();
    }
}
