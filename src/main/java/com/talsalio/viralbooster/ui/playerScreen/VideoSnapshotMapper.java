package com.talsalio.viralbooster.ui.playerScreen;

import a.a.d.e;

import com.talsalio.viralbooster.models.VideoOrChannel;
import com.google.firebase.b.a_2;

import java.util.ArrayList;
import java.util.List;

final class VideoSnapshotMapper<T, R> implements e {
    
    public static final VideoSnapshotMapper INSTANCE = new VideoSnapshotMapper<>();
    
    @java.lang.Override()
    public java.lang.Object a(java.lang.Object o) {
        return a((a_2) o);
    }
    
    // Collects every child video that has a non-empty id
    @org.jetbrains.annotations.NotNull()
    public final java.util.List<VideoOrChannel> a(@org.jetbrains.annotations.NotNull()
    a_2 snapShot) {
        List<VideoOrChannel> list = new ArrayList<>();
        for (a_2 child : snapShot.d()) {
            VideoOrChannel video = child.a(VideoOrChannel.class);
            if (video != null) {
                String id = video.getId();
                if (id != null && ((CharSequence) id).length() > 0) {
                    list.add(video);
                }
            }
        }
        return list;
    }
    
    private VideoSnapshotMapper() {
        super();
    }
}
