/*
 * Provides one shared DiffUtil.ItemCallback for VideoOrChannel lists, reached through the instance
 * singleton's getCallback.
 */
package com.talsalio.viralbooster.diffing;

import android.support.v7.util.DiffUtil;

import com.talsalio.viralbooster.models.VideoOrChannel;

import kotlin.jvm.internal.Intrinsics;

public final class VideoOrChannelDiff {
  public static final VideoOrChannelDiff instance = new VideoOrChannelDiff();
  private static final DiffUtil.ItemCallback<VideoOrChannel> callback = (DiffUtil.ItemCallback<VideoOrChannel>) (new DiffUtil.ItemCallback<VideoOrChannel>() {
    // Items are the same when their ids match
    @Override
    public boolean areItemsTheSame(VideoOrChannel item, VideoOrChannel newItem) {
      // Intrinsics.areEqual is null-safe, so two null items, or two items whose ids are both null,
      // count as the same item.
      return Intrinsics.areEqual(item != null ? (Object) item.getId() : (Object) null,
          newItem != null ? (Object) newItem.getId() : (Object) null);
    }

    // Contents are the same when the objects are equal
    @Override
    public boolean areContentsTheSame(VideoOrChannel item, VideoOrChannel newItem) {
      // Relies on VideoOrChannel's equals; if that is not overridden, only the same object counts
      // as unchanged.
      return Intrinsics.areEqual(item, newItem);
    }
  });

  private VideoOrChannelDiff() {
  }

  public final DiffUtil.ItemCallback<VideoOrChannel> getCallback() {
    return callback;
  }
}
