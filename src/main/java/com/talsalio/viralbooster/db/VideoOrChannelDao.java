package com.talsalio.viralbooster.db;

import com.talsalio.viralbooster.models.VideoOrChannel;

/**
 * Data access for VideoOrChannel rows; implemented by VideoOrChannelDaoImpl.
 */
public interface VideoOrChannelDao {
    public abstract void insertAll(VideoOrChannel ... posts);

    public abstract int countById(String first);

    public abstract void deleteAll();
}
