/*
 * Shows the points leaderboard: a ranked user list, initials of the top three, and a banner ad.
 * prepareViews creates the adapter, loadData sets up the RecyclerView with it and loads the ad,
 * and onInitialized observes the view model's two LiveData values, pushing users into the adapter
 * and top-three names into the header. The adapter must be created before loadData attaches it, or
 * the list is left without one. Views are looked up through findCachedView.
 */
package com.talsalio.viralbooster.ui.leaderboard;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.ResourceIds;
import com.talsalio.viralbooster.models.LeaderBoardTop;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.ui.ToolbarActivity;
import com.talsalio.viralbooster.util.AdsHelper;
import com.talsalio.viralbooster.util.BottomSpaceDecoration;
import com.talsalio.viralbooster.util.ExtensionsKt;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class PointsLeaderBoardActivity extends ToolbarActivity {
   private LeaderBoardAdapter adapter;
   /**
    * Map from view id to the view found for it, created on first lookup.
    */
   private HashMap<Integer, View> viewCache;
   private final Lazy<PointsLeaderBoardViewModel> mPointsLeaderBoardViewModel;

   public PointsLeaderBoardActivity() {
      // The view model is resolved on first access
      this.mPointsLeaderBoardViewModel = LazyKt.lazy(new Function0<PointsLeaderBoardViewModel>() {
         @Override
         public PointsLeaderBoardViewModel invoke() {
            // ViewModelProviders scopes the view model to this activity, so it outlives
            // configuration changes and its database load is not repeated on rotation.
            return ViewModelProviders.of(PointsLeaderBoardActivity.this).get(PointsLeaderBoardViewModel.class);
         }
      });
   }

   /**
    * Fills each header slot with the initials of one name; places with no user arrive as empty
    * names from the view model.
    */
   private final void bindTopThree(LeaderBoardTop leaderBoardTop) {
      TextView firstRankView = (TextView) this.findCachedView(ResourceIds.Id.iv_first_rank);
      String nameWinner = leaderBoardTop.getNameWinner();
      firstRankView.setText(ExtensionsKt.initials(nameWinner));
      TextView secondRankView = (TextView) this.findCachedView(ResourceIds.Id.iv_second_rank);
      String nameRunnerUp = leaderBoardTop.getNameRunnerUp();
      secondRankView.setText(ExtensionsKt.initials(nameRunnerUp));
      TextView thirdRankView = (TextView) this.findCachedView(ResourceIds.Id.iv_third_rank);
      String nameSecondRunnerUp = leaderBoardTop.getNameSecondRunnerUp();
      thirdRankView.setText(ExtensionsKt.initials(nameSecondRunnerUp));
   }

   private final PointsLeaderBoardViewModel getMPointsLeaderBoardViewModel() {
      return this.mPointsLeaderBoardViewModel.getValue();
   }

   private final void loadBannerAd() {
      // The ad view is made visible first and then loads a request built by AdsHelper; the second
      // lookup is served from the cache.
      AdView adView = (AdView) this.findCachedView(ResourceIds.Id.banner_ad_leaderboard_screen);
      ExtensionsKt.show(adView);
      ((AdView) this.findCachedView(ResourceIds.Id.banner_ad_leaderboard_screen))
            .loadAd(AdsHelper.instance.createAdRequestBuilder().build());
   }

   /**
    * Returns the cached view for an id, falling back to findViewById and storing the result. A
    * missing id stores null, which reads back as a miss, so it is searched again on the next call.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_leaderboard;
   }

   @Override
   protected String getToolbarTitle() {
      String title = this.getString(R.string.leader_board);
      return title;
   }

   @Override
   protected boolean isHomeAsUpEnabled() {
      return true;
   }

   @Override
   protected void loadData() {
      super.loadData();
      RecyclerView recyclerView = (RecyclerView) this.findCachedView(ResourceIds.Id.rv_leader_board);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      recyclerView.setHasFixedSize(true);
      // Vertical dividers, matching the vertical LinearLayoutManager.
      recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
      recyclerView.setAdapter(this.adapter);
      // getDimension gives pixels as a float, truncated to int for the bottom spacing decoration.
      float dimension = recyclerView.getResources().getDimension(R.dimen.spacing_large);
      recyclerView.addItemDecoration(new BottomSpaceDecoration((int) dimension));
      this.loadBannerAd();
   }

   @Override
   protected void onInitialized() {
      super.onInitialized();
      // Observers use the activity as lifecycle owner, so they only receive values while it is
      // active and are dropped when it is destroyed. The progress bar hides on the first list,
      // empty or not.
      this.getMPointsLeaderBoardViewModel().getUsersLiveData().observe(this, new Observer<List<ViralUser>>() {
         @Override
         public void onChanged(List<ViralUser> users) {
            ProgressBar progressBar = (ProgressBar) PointsLeaderBoardActivity.this.findCachedView(ResourceIds.Id.progressbar);
            ExtensionsKt.hide(progressBar);
            LeaderBoardAdapter leaderBoardAdapter = PointsLeaderBoardActivity.this.adapter;
            // adapter is null if prepareViews has not run; the list is then dropped.
            if (leaderBoardAdapter != null) {
               leaderBoardAdapter.submitList(users);
            }
         }
      });
      this.getMPointsLeaderBoardViewModel().getTopThreeLiveData().observe(this, new Observer<LeaderBoardTop>() {
         @Override
         public void onChanged(LeaderBoardTop leaderBoardTop) {
            if (leaderBoardTop != null) {
               PointsLeaderBoardActivity.this.bindTopThree(leaderBoardTop);
            }
         }
      });
   }

   @Override
   protected void prepareViews() {
      super.prepareViews();
      this.adapter = new LeaderBoardAdapter();
   }
}
