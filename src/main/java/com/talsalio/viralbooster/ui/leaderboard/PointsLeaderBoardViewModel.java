/*
 * Reads the highest-scoring users from Firebase Realtime Database once, when the view model is
 * built, and publishes them through two LiveData values the activity observes. The query returns
 * at most 50 users ordered by viewPoints ascending; updateLeaderBoard re-sorts them highest first,
 * derives the top three names, and posts both the list and the top three.
 */
package com.talsalio.viralbooster.ui.leaderboard;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.talsalio.viralbooster.models.LeaderBoardTop;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.util.DatabasePaths;
import com.talsalio.viralbooster.viewModels.BaseViewModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class PointsLeaderBoardViewModel extends BaseViewModel {
   /**
    * Database reference to the viral users path, set by loadTopUsers.
    */
   private DatabaseReference pointsQuery;
   private final Map<String, Integer> pointsCache;
   private final int leaderboardLimit;
   private final MutableLiveData<LeaderBoardTop> topThreeLiveData;
   private final MutableLiveData<List<ViralUser>> usersLiveData;

   public PointsLeaderBoardViewModel(Application application) {
      super(application);
      // Caps the query at the 50 highest-scoring users.
      this.leaderboardLimit = 50;
      this.usersLiveData = new MutableLiveData<>();
      this.topThreeLiveData = new MutableLiveData<>();
      this.pointsCache = new HashMap<>(1);
      this.loadTopUsers();
   }

   private final void loadTopUsers() {
      FirebaseDatabase database = FirebaseDatabase.getInstance();
      this.pointsQuery = database.getReference().child(DatabasePaths.viralUsersPath());
      DatabaseReference reference = this.pointsQuery;
      // limitToLast keeps the highest values of the ordered child, and Firebase delivers them in
      // ascending order, hence the later sort. A single-value listener reads once, so later
      // database changes do not refresh the board.
      reference.orderByChild("viewPoints").limitToLast(this.leaderboardLimit).addListenerForSingleValueEvent(new ValueEventListener() {
         @Override
         public void onDataChange(DataSnapshot snapshot) {
            if (snapshot.exists()) {
               List<ViralUser> users = new ArrayList<>();
               Iterable<DataSnapshot> children = snapshot.getChildren();
               for (DataSnapshot child : children) {
                  // Children with no value map to null and are skipped.
                  ViralUser user = child.getValue(ViralUser.class);
                  if (user != null) {
                     users.add(user);
                  }
               }

               // An empty list can reach here; updateLeaderBoard then publishes only the empty list.
               PointsLeaderBoardViewModel.this.updateLeaderBoard(users);
            } else {
               PointsLeaderBoardViewModel.this.updateLeaderBoard(new ArrayList<ViralUser>());
            }
         }

         @Override
         public void onCancelled(DatabaseError error) {
            // Errors are ignored
         }
      });
   }

   /**
    * Receives every loaded user, not just three. Sorts and trims the list in place. An empty list
    * is published as it is and leaves the top three unchanged.
    */
   private final void updateLeaderBoard(List<ViralUser> users) {
      if (!users.isEmpty()) {
         if (users.size() > 1) {
            // Highest view points first
            CollectionsKt.sortWith(users, new ViewPointsComparator<ViralUser>());
         }

         LeaderBoardTop leaderBoardTop;
         // Missing places become empty names. For example, users with 30 and 10 points sort to
         // [30, 10] and give the first two names plus an empty third.
         if (users.size() >= 3) {
            leaderBoardTop = new LeaderBoardTop(users.get(0).getUserName(), users.get(1).getUserName(), users.get(2).getUserName());
         } else if (users.size() == 2) {
            leaderBoardTop = new LeaderBoardTop(users.get(0).getUserName(), users.get(1).getUserName(), "");
         } else if (users.size() == 1) {
            leaderBoardTop = new LeaderBoardTop(users.get(0).getUserName(), "", "");
         } else {
            leaderBoardTop = new LeaderBoardTop("", "", "");
         }

         if (users.size() > this.leaderboardLimit) {
            users.remove(users.size() - 1);
         }

         // postValue delivers the value on the main thread, whatever thread runs the listener.
         this.usersLiveData.postValue(users);
         this.topThreeLiveData.postValue(leaderBoardTop);
      } else {
         this.usersLiveData.postValue(users);
      }
   }

   public final MutableLiveData<List<ViralUser>> getUsersLiveData() {
      return this.usersLiveData;
   }

   public final MutableLiveData<LeaderBoardTop> getTopThreeLiveData() {
      return this.topThreeLiveData;
   }
}
