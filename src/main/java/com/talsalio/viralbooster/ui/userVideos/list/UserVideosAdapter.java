/*
 * RecyclerView adapter for the user videos list, fed whole lists through submitList and diffed by
 * the VideoOrChannel diff callback. Each row holds a thumbnail loaded with Glide, a title, the
 * viral count and a remove button. Clicks on a row or its remove button are passed to the listener
 * set by the activity, with the item looked up at the row's current adapter position at click
 * time. Without a listener, clicks are ignored.
 */
package com.talsalio.viralbooster.ui.userVideos.list;

import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.diffing.VideoOrChannelDiff;
import com.talsalio.viralbooster.models.VideoOrChannel;

/**
 * Raw ListAdapter, so getItem returns Object and every read casts it to VideoOrChannel.
 */
public final class UserVideosAdapter extends ListAdapter {

    /**
     * Null until setListener is called; click handlers check for that.
     */
    private OnVideoActionListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a VideoViewHolder, so the cast holds.
        bindVideoHolder((VideoViewHolder) holder, position);
    }

    public void bindVideoHolder(VideoViewHolder holder, int videoPosition) {
        // getItem reads the list last handed to submitList.
        VideoOrChannel video = (VideoOrChannel) this.getItem(videoPosition);
        holder.bind(video);
    }


    public VideoViewHolder createVideoHolder(ViewGroup parent, int position) {
        // attachToRoot is false because the recycler view adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shared_videos, parent, false);
        VideoViewHolder vHolder = new VideoViewHolder(v);
        return vHolder;
    }

    public final OnVideoActionListener getListener() {
        return this.listener;
    }

    public final void setListener(OnVideoActionListener listener) {
        this.listener = listener;
    }

    public UserVideosAdapter() {
        // The diff callback decides which items and contents are the same when a new list is
        // submitted.
        super(VideoOrChannelDiff.instance.getCallback());
    }


    /**
     * Static helper used by the click handlers of the inner holder class.
     */
    public static final VideoOrChannel itemAt(UserVideosAdapter adapter, int position) {
        return (VideoOrChannel) adapter.getItem(position);
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView thumbnail;
        private AppCompatImageView removeButton;
        private TextView titleView;
        private TextView viralCountView;

        public final void bind(VideoOrChannel video) {
            // A null item leaves the views as they were; a video without a thumbnail URL clears the thumbnail.
            if(video != null) {
                String thumbnailUrl = video.getThumbnailUrl();
                // Both null and an empty string count as no thumbnail.
                if(thumbnailUrl != null && thumbnailUrl.length() > 0) {
                    AppCompatImageView thumbnailImage = this.thumbnail;
                    Glide.with(thumbnailImage.getContext()).load(video.getThumbnailUrl()).into((ImageView) this.thumbnail);
                } else {
                    // Clearing matters for recycled rows: it cancels any pending load and removes
                    // a thumbnail left over from the row's previous video.
                    Glide.with(this.thumbnail.getContext()).clear(this.thumbnail);
                }

                TextView title = this.titleView;
                title.setText(video.getTitle());
                TextView viralCount = this.viralCountView;
                // The count is shown as its decimal string, e.g. 42 becomes "42".
                viralCount.setText(String.valueOf(video.getViralCount()));
            }
        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            // All four views must exist in row_shared_videos, or the listener setup below fails on
            // a null remove button.
            this.thumbnail = (AppCompatImageView) itemView.findViewById(R.id.im_thumbnail);
            this.removeButton = (AppCompatImageView) itemView.findViewById(R.id.im_remove);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.viralCountView = (TextView) itemView.findViewById(R.id.tv_viral_count);
            this.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    OnVideoActionListener onVideoActionListener = UserVideosAdapter.this.getListener();
                    // NO_POSITION means the row is no longer tied to an item, e.g. it was removed
                    // and is still animating out.
                    if(onVideoActionListener != null && VideoViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read at click time from the adapter, so the item is the
                        // row's own even if the list has shifted since the last layout.
                        VideoOrChannel video = UserVideosAdapter.itemAt(UserVideosAdapter.this, VideoViewHolder.this.getAdapterPosition());
                        onVideoActionListener.onRemoveClick(video);
                    }

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    OnVideoActionListener onVideoActionListener = UserVideosAdapter.this.getListener();
                    // Same checks and position lookup as the remove button, sent to onItemClick.
                    if(onVideoActionListener != null && VideoViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        VideoOrChannel video = UserVideosAdapter.itemAt(UserVideosAdapter.this, VideoViewHolder.this.getAdapterPosition());
                        onVideoActionListener.onItemClick(video);
                    }

                }
            });
        }
    }


    /**
     * Both callbacks get the item at the row's current adapter position. They are not called while
     * no listener is set, nor for a row that has left the list.
     */
    public interface OnVideoActionListener {
        void onItemClick(VideoOrChannel item);

        void onRemoveClick(VideoOrChannel item);
    }
}
