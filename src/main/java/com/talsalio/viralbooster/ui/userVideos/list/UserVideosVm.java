/*
 * Holds the signed-in user's boosted videos from Firebase Realtime Database as LiveData for the
 * list screen, and deletes entries at the same per-user path. A value listener on that path,
 * ordered by the boostX child, rebuilds the whole list on each change; children that do not parse
 * or lack an id are removed from the database rather than listed. Deleting a video removes its
 * node, and only on success runs a transaction lowering the user's shared videos count. Because
 * the listener watches the same path, a removal comes back as a fresh list without this class
 * editing it.
 */
package com.talsalio.viralbooster.ui.userVideos.list;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.talsalio.viralbooster.util.Logger;
import com.talsalio.viralbooster.util.ViralPaths;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading starts in the constructor, so each view model loads once, and its listener is removed
 * when the view model is cleared. The visible flag is set by the activity on resume and pause.
 */
public final class UserVideosVm extends AndroidViewModel {
    /**
     * Written by the activity on the main thread and read by the interstitial ad listener.
     */
    private boolean visible;
    private MutableLiveData<List<VideoOrChannel>> videos;
    /**
     * Both kept so onCleared can detach the listener; they stay null when no user was signed in at
     * construction.
     */
    private Query videosQuery;
    private ValueEventListener videosListener;

    /**
     * Does nothing without a signed-in user. The shared count is lowered only after the removal
     * call reports success.
     */
    public final void deleteVideo(VideoOrChannel video) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser;
        if((firebaseUser = auth.getCurrentUser()) != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference root = database.getReference();
            ViralPaths paths = ViralPaths.instance;
            String uid = firebaseUser.getUid();
            String videosPath = paths.userBoostVideosPath(uid);
            // The video node sits under the user's boost videos path, keyed by the video's id.
            DatabaseReference videoRef = root.child(videosPath).child(video.getId());
            DatabaseReference.CompletionListener listener = new DatabaseReference.CompletionListener() {
                @Override
                public final void onComplete(DatabaseError error, DatabaseReference reference) {
                    // On failure, nothing is logged and the count is left as it was.
                    if(error != null) {
                        return;
                    }
                    Logger.instance.log("Video deleted");
                    // Runs only after a confirmed removal, so a failed delete never lowers the
                    // count.
                    onVideoDeleted(UserVideosVm.this);
                }
            };
            videoRef.removeValue(listener);
        }

    }

    /**
     * Removes one video node by key without a completion callback; used for bad entries, whose id
     * field may be missing, hence the key is passed instead of a VideoOrChannel.
     */
    public final void deleteVideoById(String id) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        // A null id is ignored.
        if(firebaseUser != null && id != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference root = database.getReference();
            ViralPaths paths = ViralPaths.instance;
            String uid = firebaseUser.getUid();
            String videosPath = paths.userBoostVideosPath(uid);
            DatabaseReference videoRef = root.child(videosPath).child(id);
            // Writing null to a node removes it from the database.
            videoRef.setValue((Object) null);
        }

    }

    // Loads the user's videos; entries without an id are removed from the database
    private final void loadVideos() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser;
        if((firebaseUser = auth.getCurrentUser()) != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference root = database.getReference();
            ViralPaths paths = ViralPaths.instance;
            String uid = firebaseUser.getUid();
            String videosPath = paths.userBoostVideosPath(uid);
            ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Built from scratch on every snapshot, so the posted list always mirrors the
                    // full current data.
                    List<VideoOrChannel> newList = new ArrayList<>();
                    Iterable<DataSnapshot> children = dataSnapshot.getChildren();

                    for (DataSnapshot snapShot : children) {
                        // getValue returns null when the child holds no value.
                        VideoOrChannel video = snapShot.getValue(VideoOrChannel.class);
                        if(video != null) {
                            String id = video.getId();
                            // Example: a child whose id is "" or absent is not listed; its key is
                            // passed to deleteVideoById.
                            if(id != null && id.length() > 0) {
                                newList.add(video);
                                continue;
                            }
                        }

                        UserVideosVm userVideosVm = UserVideosVm.this;
                        // The child's own key is used, since the parsed object has no usable id.
                        userVideosVm.deleteVideoById(snapShot.getKey());
                    }

                    // postValue is usable from any thread; if several posts land before the main
                    // thread runs, observers get only the latest list.
                    UserVideosVm.this.getVideos().postValue(newList);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            // Children in each snapshot arrive sorted by their boostX value, and that order
            // carries into the list.
            this.videosQuery = root.child(videosPath).orderByChild("boostX");
            // addValueEventListener returns the listener passed in, which is kept for removal.
            this.videosListener = this.videosQuery.addValueEventListener(listener);
        }
    }

    private final void decrementViralCount() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser;
        if((firebaseUser = auth.getCurrentUser()) != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference root = database.getReference();
            ViralPaths paths = ViralPaths.instance;
            String uid = firebaseUser.getUid();
            String countPath = paths.sharedVideosCountPath(uid);
            // A transaction rather than a plain write, so concurrent changes to the count are
            // retried against the latest value.
            root.child(countPath).runTransaction(new ViralCountDecrement());
        }

    }

    public final MutableLiveData<List<VideoOrChannel>> getVideos() {
        return this.videos;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static final void onVideoDeleted(UserVideosVm vm) {
        // Static entry point used by the anonymous completion listener in deleteVideo.
        vm.decrementViralCount();
    }

    public UserVideosVm(Application application) {
        super(application);
        // The LiveData must exist before loadVideos, whose listener posts into it.
        this.videos = new MutableLiveData<>();
        // Without a signed-in user, no listener is added and the LiveData never gets a value.
        this.loadVideos();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null check covers a view model built with no user signed in, when no query was made.
        if(this.videosQuery != null) {
            this.videosQuery.removeEventListener(this.videosListener);
        }
    }
}
