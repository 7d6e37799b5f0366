/*
 * Shows channel rows in a paging RecyclerView list, in one of two layouts chosen by a mode flag.
 * In channel mode the LoadMoreAdapter view types apply, and item rows get a compact ChannelHolder.
 * Otherwise every row uses the searched-channel layout with a description. Row taps and add-icon
 * taps go to a ChannelActionListener, which also gets the paging requests the base class raises
 * when scrolling nears the end.
 */
package com.talsalio.viralbooster.adapters;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.VideoOrChannel;

import java.util.List;

public class ChannelAdapter extends LoadMoreAdapter<VideoOrChannel> {

  private ChannelActionListener listener;
  /**
   * False by default, so a new adapter shows every row as a search result until
   * setChannelMode(true) is called.
   */
  private boolean channelMode;

  public ChannelAdapter(List<VideoOrChannel> items, RecyclerView recyclerView) {
    super(items, R.layout.row_channels, recyclerView);
  }

  /**
   * Holder for view type 2, which the base class inflates from row_channels.
   */
  @Override
  RecyclerView.ViewHolder createItemHolder(View v) {
    return new ChannelHolder(v);
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, VideoOrChannel item) {

    // The holder type, not the mode flag, decides which fields are filled. The matching branch
    // therefore runs even if the mode changed after the holder was created.
    if (holder instanceof SearchResultHolder) {
      SearchResultHolder resultHolder = (SearchResultHolder) holder;
      resultHolder.titleView.setText(item.getTitle());
      // TextUtils.isEmpty treats null and an empty string alike. Visibility is set in both
      // branches because recycled holders keep the state of the item they showed before.
      if (TextUtils.isEmpty(item.getDescription())) {
        resultHolder.descriptionView.setVisibility(View.GONE);
      } else {
        resultHolder.descriptionView.setText(item.getDescription());
        resultHolder.descriptionView.setVisibility(View.VISIBLE);
      }

      // Glide loads the thumbnail asynchronously into the image view, replacing whatever a
      // recycled holder showed.
      Glide.with(holder.itemView.getContext())
          .load(item.getThumbnailUrl())
          .into(resultHolder.thumbnail);
    } else if (holder instanceof ChannelHolder) {
      ChannelHolder channelHolder = (ChannelHolder) holder;
      channelHolder.titleView.setText(item.getTitle());
      Glide.with(holder.itemView.getContext())
          .load(item.getThumbnailUrl())
          .into(channelHolder.thumbnail);
    }
  }

  public void setListener(ChannelActionListener listener) {
    this.listener = listener;
  }

  /**
   * Does not notify the adapter, so the flag only affects view types requested after this call.
   */
  public void setChannelMode(boolean isMode) {
    this.channelMode = isMode;
  }

  // Outside channel mode every row is shown as a search result (view type 3)
  @Override
  public int getItemViewType(int position) {
    return channelMode ? super.getItemViewType(position) : 3;
  }

  @Override
  protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
    // Type 3 comes only from getItemViewType outside channel mode. Types 1 and 2 go to the base
    // class for the progress row and the row_channels row.
    if (viewType == 3) {
      View channelSearchView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_searched_channel, parent, false);
      return new SearchResultHolder(channelSearchView);

    } else {
      return super.createHolder(parent, viewType);
    }
  }

  @Override
  void onLoadMore() {
    Log.d("SearchAdapter", "loadMore");
    // Called without a null check. A RuntimeException thrown here is caught by the base scroll
    // listener, which then leaves loading unset, so the next scroll tries again.
    listener.onLoadMoreRequested();
  }

  /**
   * Implemented by the screen that owns the list. The holders pass the item at the clicked adapter
   * position.
   */
  public interface ChannelActionListener {
    void onChannelSelected(VideoOrChannel channel);

    void onChannelAdded(VideoOrChannel channel);

    void onLoadMoreRequested();
  }

  /**
   * Search-result row: the whole row is clickable and reports its item through onChannelSelected.
   */
  private class SearchResultHolder extends RecyclerView.ViewHolder {
    private AppCompatImageView thumbnail;
    private TextView titleView;
    private TextView descriptionView;
    private AppCompatButton addButton;

    public SearchResultHolder(View v) {
      super(v);
      thumbnail = (AppCompatImageView) v.findViewById(R.id.im_thumbnail);
      titleView = (TextView) v.findViewById(R.id.tv_title);
      descriptionView = (TextView) v.findViewById(R.id.channel_desc);
      addButton = (AppCompatButton) v.findViewById(R.id.btn_add_channel);

      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onChannelSelected(getItem(getAdapterPosition()));
          }
        }
      });
    }
  }

  /**
   * Channel-mode row: only the add icon reacts to clicks, and it reports the item through
   * onChannelAdded.
   */
  private class ChannelHolder extends RecyclerView.ViewHolder {
    AppCompatImageView thumbnail, addIcon;
    TextView titleView;

    public ChannelHolder(View v) {
      super(v);
      thumbnail = (AppCompatImageView) v.findViewById(R.id.im_thumbnail);
      addIcon = (AppCompatImageView) v.findViewById(R.id.im_add);
      titleView = (TextView) v.findViewById(R.id.tv_title);

      addIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onChannelAdded(getItem(getAdapterPosition()));
          }
        }
      });

    }
  }
}
