/*
 * Shows leaderboard users as rows in a RecyclerView, diffing each submitted list against the
 * previous one so only changed rows rebind. onCreateViewHolder inflates a row and the holder finds
 * its three text views once; onBindViewHolder hands the item at the position to bind, which fills
 * name, points and rank. The rank comes from the row position, so the list must arrive already
 * sorted best first.
 */
package com.talsalio.viralbooster.ui.leaderboard;

import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.ViralUser;

import kotlin.jvm.internal.Intrinsics;

public final class LeaderBoardAdapter extends ListAdapter<ViralUser, LeaderBoardAdapter.LeaderBoardViewHolder> {
   /**
    * Two users are the same item when their user ids match, with two nulls counting as a match;
    * they have the same contents when equals on the whole users says so.
    */
   private static final DiffUtil.ItemCallback<ViralUser> DIFF_CALLBACK = new DiffUtil.ItemCallback<ViralUser>() {
      @Override
      public boolean areItemsTheSame(ViralUser oldUser, ViralUser newUser) {
         String oldUserId;
         if (oldUser != null) {
            oldUserId = oldUser.getUserId();
         } else {
            oldUserId = null;
         }

         String newUserId;
         if (newUser != null) {
            newUserId = newUser.getUserId();
         } else {
            newUserId = null;
         }

         return Intrinsics.areEqual(oldUserId, newUserId);
      }

      @Override
      public boolean areContentsTheSame(ViralUser oldUser, ViralUser newUser) {
         return Intrinsics.areEqual(oldUser, newUser);
      }
   };

   public LeaderBoardAdapter() {
      super(DIFF_CALLBACK);
   }

   @Override
   public void onBindViewHolder(LeaderBoardAdapter.LeaderBoardViewHolder holder, int position) {
      holder.bind(this.getItem(position));
   }

   @Override
   public LeaderBoardAdapter.LeaderBoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The parent supplies layout params but attachToRoot is false, since RecyclerView adds the
      // row itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard, parent, false);
      return new LeaderBoardAdapter.LeaderBoardViewHolder(view);
   }

   public final class LeaderBoardViewHolder extends RecyclerView.ViewHolder {
      private final TextView pointsView;
      private final TextView rankView;
      private final TextView userNameView;

      public LeaderBoardViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.txt_leaderboard_user_name);
         this.userNameView = (TextView) view;
         view = itemView.findViewById(R.id.txt_leaderboard_points);
         this.pointsView = (TextView) view;
         view = itemView.findViewById(R.id.txt_leaderboard_user_rank);
         this.rankView = (TextView) view;
      }

      public final void bind(ViralUser user) {
         // A null item leaves the row's text as it was.
         if (user != null) {
            this.userNameView.setText(user.getUserName());
            this.pointsView.setText(String.valueOf(user.getViewPoints()));
            // Adapter positions start at zero, so position 0 shows 01, position 8 shows 09 and
            // position 9 shows 10.
            int rank = this.getAdapterPosition() + 1;
            TextView rankTextView = this.rankView;
            String rankText;
            // Ranks below 10 get a leading zero
            if (rank < 10) {
               rankText = "0" + rank;
            } else {
               rankText = String.valueOf(rank);
            }

            rankTextView.setText(rankText);
         }
      }
   }
}
