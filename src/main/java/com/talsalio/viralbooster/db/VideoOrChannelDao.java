/*
 * Declares the operations on stored VideoOrChannel rows: bulk insert, count by id and delete all.
 */
package com.talsalio.viralbooster.db;

import com.talsalio.viralbooster.models.VideoOrChannel;

public interface VideoOrChannelDao {
    public abstract void insertAll(VideoOrChannel ... videoOrChannels);

    public abstract int countById(String id);

    public abstract void deleteAll();
}
