/*
 * Converts a DataSnapshot of videos into a list of VideoOrChannel for loadVideoForUser's RxJava
 * chain. Children that don't map to a video, or that have a null or empty id, are dropped, and the
 * snapshot's child order is kept. It holds no state, so the single INSTANCE can be shared.
 */
package com.talsalio.viralbooster.ui.playerScreen;

import io.reactivex.functions.Function;

import com.talsalio.viralbooster.models.VideoOrChannel;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

final class VideoSnapshotMapper<T, R> implements Function {
    
    public static final VideoSnapshotMapper INSTANCE = new VideoSnapshotMapper<>();
    
    @java.lang.Override()
    public java.lang.Object apply(java.lang.Object o) {
        return apply((DataSnapshot) o);
    }
    
    // Collects every child video that has a non-empty id
    @org.jetbrains.annotations.NotNull()
    public final java.util.List<VideoOrChannel> apply(@org.jetbrains.annotations.NotNull()
    DataSnapshot snapShot) {
        List<VideoOrChannel> list = new ArrayList<>();
        for (DataSnapshot child : snapShot.getChildren()) {
            VideoOrChannel video = child.getValue(VideoOrChannel.class);
            if (video != null) {
                String id = video.getId();
                if (id != null && ((CharSequence) id).length() > 0) {
                    list.add(video);
                }
            }
        }
        return list;
    }
    
    /**
     * Private, so INSTANCE is the only instance.
     */
    private VideoSnapshotMapper() {
        super();
    }
}
