/*
 * Feeds the player screen with pages of other users, read from Firebase and ordered by view
 * points, and updates points, boost counts, local history and deletion requests. The constructor
 * picks a direction at random and fetches the first page. Paging goes down from the highest
 * scores, tracked by endKey, endKeyPrev and highPageSize, or up from the lowest, tracked by
 * startKey, startKeyPrev and lowPageSize. Callers ask for every later page through
 * fetchNextHighestUsers, which hands off to fetchLowestUsers in the upward direction. Each page is
 * filtered, sorted and posted to the LiveData returned by getUsers, and errors and status texts go
 * to messages.
 */
package com.talsalio.viralbooster.viewModels;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.util.Log;

import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.db.MyDb;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.util.DatabasePaths;
import com.talsalio.viralbooster.util.Logger;
import com.talsalio.viralbooster.util.ScoreCalculator;
import com.talsalio.viralbooster.util.ViralPaths;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class PlayerActivityViewModel extends BaseViewModel {

    private static final String TAG = "PlayerActivityViewModel";
    /**
     * The current video; addToHistory and requestVideoDelete do nothing while it is null.
     */
    public VideoOrChannel video;
    private MutableLiveData<List<ViralUser>> usersLiveData = new MutableLiveData<>();
    /**
     * Upper view-points bound for the next downward page, taken from the lowest kept user of the
     * last page; it starts at 0.
     */
    private long endKey = 0;
    /**
     * Lower view-points bound for the next upward page, taken from the highest kept user of the
     * last page; it starts at 1.
     */
    private long startKey = 1;
    /**
     * endKeyPrev and startKeyPrev hold the bound from before the last page, and an unchanged bound
     * means the paging is stuck. The starting values differ from their keys, so an empty first
     * page still takes the retry branch.
     */
    private long endKeyPrev = 1;
    private long startKeyPrev = 0;
    /**
     * Page sizes double while paging is stuck (10, 20, 40, 80, 160) and go back to 10 once a page
     * is posted.
     */
    private int lowPageSize = 10;
    private int highPageSize = 10;
    private String submittedMessage = "",
            failedMessage = "";
    public MutableLiveData<String> messages = new MutableLiveData<>();
    public MyDb db;
    /**
     * Set once in the constructor; fetchNextHighestUsers reads it to choose the direction for
     * every later page.
     */
    private boolean fetchHighestFirst;
    public PlayerActivityViewModel(Application application) {
        super(application);
        db= MyDb.Companion.getDatabase(getApplication());
        submittedMessage = application.getString(R.string.video_delete_request_submitted);
        failedMessage = application.getString(R.string.video_delete_request_failed);
        // about two in three instances start from the users with the most view points
        Random random = new Random(System.currentTimeMillis());
        // nextInt(3) gives 0, 1 or 2, and only 0 selects the upward direction.
        int val = random.nextInt(3);
        fetchHighestFirst = val != 0;
        if (fetchHighestFirst){ fetchInitialHighestUsers();}else fetchLowestUsers();
    }

    /**
     * Reads the top highPageSize users with at least 1 view point, skipping the signed-in user and
     * any user whose shared-videos count is present but not above zero. Firebase returns the
     * children in ascending order, so the first kept user has the lowest points on the page and
     * becomes endKey for the next page; kept points 5, 8 and 12 give endKey 5. Does nothing when
     * no user is signed in.
     */
    private void fetchInitialHighestUsers() {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;

        Log.d(TAG, "initial fetch highest viewpoint users");
        FirebaseDatabase.getInstance()
                .getReference()
                .child(DatabasePaths.viralUsersPath())
                .startAt(1.0)
                .orderByChild("viewPoints")
                .limitToLast(highPageSize)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<ViralUser> users = new ArrayList<>();
                        boolean hasElement= false;
                        for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                            ViralUser viralUser = snapshot.getValue(ViralUser.class);
                            if (viralUser != null && !TextUtils.equals(viralUser.getUserId(), user.getUid())){
                                // Takes the first other user whose points are not exactly 1 as a
                                // provisional bound; the value from the kept list below overrides
                                // it whenever any user is kept.
                                if (!hasElement && (viralUser.getViewPoints() - 1 ) != 0){
                                    endKey = viralUser.getViewPoints();
                                    hasElement = true;
                                }

                                // A user with no sharedVideosCount is kept, while one with a count
                                // is kept only when it is above zero.
                                if ((viralUser.getSharedVideosCount() != null
                                        && viralUser.getSharedVideosCount() > 0)
                                        || viralUser.getSharedVideosCount() == null){

                                    users.add(viralUser);
                                }
                            }

                        }
                        // Read before sorting, while the list is still in ascending order of
                        // points.
                        if (!users.isEmpty()){
                            endKey = users.get(0).getViewPoints();
                        }else Log.d(TAG,"no users found");
                        // most recently active first, then by view points
                        Collections.sort(users, new Comparator() {
                            int compareUsers(final ViralUser lhs, ViralUser rhs) {
                                // a user never active counts as the least recently active
                                final int i = Long.compare(rhs.getLastActiveOn() != null ? rhs.getLastActiveOn() : 0, lhs.getLastActiveOn() != null ? lhs.getLastActiveOn() : 0);
                                if(i != 0) return i;
                                return Long.compare(rhs.getViewPoints(), lhs.getViewPoints());
                            }

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareUsers((ViralUser) lhs, (ViralUser) rhs);
                            }
                        });
                        Log.d(TAG, "endKey: "+endKey +"  endKeyPrev: "+ endKeyPrev);
                        // An empty page that still moved the bound tries again from the new bound;
                        // otherwise the sorted page is posted, even if it is empty.
                        if (users.isEmpty() && endKeyPrev != endKey){
                            endKeyPrev = endKey;
                            fetchNextHighestUsers();
                        }else {
                            endKeyPrev = endKey;
                            usersLiveData.postValue((List<ViralUser>) users);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        messages.setValue(databaseError.getMessage());
                    }
                });
    }

    /**
     * Changes a user's viewPoints inside a transaction, so concurrent updates re-run the handler
     * instead of overwriting each other. With decrement the points are subtracted, so 10 with 3
     * gives 7; a missing value becomes 0 when decrementing or the given points when adding.
     * viewFactor is then recomputed by ScoreCalculator from the updated user and stored again
     * negated, so 2.5 is also kept as -2.5. If no user is stored, the data is left as read, and
     * notify only controls the earned-points message after a commit.
     */
    public void addViewPoints(final int points, final String  userId, final Boolean decrement, final Boolean notify) {
        FirebaseDatabase.getInstance()
                .getReference()
                .child(ViralPaths.instance.viralUsersPath(userId))
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        ViralUser user = mutableData.getValue(ViralUser.class);
                        if (user != null) {
                            user.setViewPoints(user.getViewPoints() != null
                                    ? (decrement ? user.getViewPoints() - points : user.getViewPoints() + points)
                                    : (decrement ? 0 : points));
                            user.setViewFactor(ScoreCalculator.instance.calculateScore(user));
                            if (user.getViewFactor() != null) {
                                user.setNegativeViewFactor(user.getViewFactor() * -1.0);
                            }
                            mutableData.setValue(user);

                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                        if (committed && notify) {
                            messages.setValue(points + " Points earned");
                        }
                    }
                });
    }

    /**
     * Adds one to the boosted video's viral count at the boostedBy path inside a transaction,
     * starting at 1 when no count is stored; with assignUserId it also writes boostedBy as the
     * owner. After a commit, boostedBy loses view points equal to the video's boostX, or 1 when
     * boostX is null, with no message shown; a boostX of 3 takes 3 points.
     */
    public void incrementViralCount(final String boostedBy, final VideoOrChannel video, final Boolean assignUserId) {
        FirebaseDatabase.getInstance()
                .getReference()
                .child(DatabasePaths.boostVideoFilePath(boostedBy, video.getId()))
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        VideoOrChannel video = mutableData.getValue(VideoOrChannel.class);
                        if (video != null) {
                            video.setViralCount(video.getViralCount() != null ? video.getViralCount() + 1 : 1L);
                            if (assignUserId) {
                                video.setUserId(boostedBy);
                            }
                        }
                        mutableData.setValue(video);
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {

                        if (committed) {
                            // This video is the method parameter, not the one read inside the
                            // transaction, so boostX comes from the caller's copy.
                            addViewPoints(video.getBoostX() == null ? 1 : video.getBoostX(), boostedBy, true, false);
                        }
                    }
                });
    }

    /**
     * Returns the same LiveData instance every time; each fetch posts a new list to it.
     */
    public MutableLiveData<List<ViralUser>> getUsers() {
        return usersLiveData;
    }


    /**
     * Fetches the next downward page: the top highPageSize users with view points from 1 up to
     * endKey, using the same filter and sort as the first page. endAt includes endKey, so users
     * tied at the bound can come back. In upward mode this method only forwards to
     * fetchLowestUsers.
     */
    public void fetchNextHighestUsers() {
        if (!fetchHighestFirst){
            fetchLowestUsers();
            return;
        }
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;

        Log.d(TAG, "fetch highest viewpoint users: endKey: "+endKey );
        FirebaseDatabase.getInstance()
                .getReference()
                .child(DatabasePaths.viralUsersPath())
                .startAt(1.0)
                .orderByChild("viewPoints")
                .endAt(endKey)
                .limitToLast(highPageSize)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<ViralUser> users = new ArrayList<>();
                        boolean found = false;
                        for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                            ViralUser viralUser = snapshot.getValue(ViralUser.class);
                            if (viralUser != null && !TextUtils.equals(viralUser.getUserId(), user.getUid())){
                                if (!found && (viralUser.getViewPoints() - 1 ) != 0){
                                    endKey = viralUser.getViewPoints();
                                    found = true;
                                }
                                if ((viralUser.getSharedVideosCount() != null && viralUser.getSharedVideosCount() > 0) || viralUser.getSharedVideosCount() == null){
                                    users.add(viralUser);

                                }
                            }

                        }
                        // The bound moves only when the lowest kept user has more than 1 point; at
                        // 1 the bottom has been reached and the bound stays where it is.
                        if (!users.isEmpty() && ((users.get(0).getViewPoints() - 1 ) != 0)){
                            endKey = users.get(0).getViewPoints();
                        }else Log.d(TAG,"no users found");
                        // most recently active first, then by view points
                        Collections.sort(users, new Comparator() {
                            int compareUsers(final ViralUser lhs, ViralUser rhs) {
                                // a user never active counts as the least recently active
                                final int i = Long.compare(rhs.getLastActiveOn() != null ? rhs.getLastActiveOn() : 0, lhs.getLastActiveOn() != null ? lhs.getLastActiveOn() : 0);
                                if(i != 0) return i;
                                return Long.compare(rhs.getViewPoints(), lhs.getViewPoints());
                            }

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareUsers((ViralUser) lhs, (ViralUser) rhs);
                            }
                        });
                        if (users.isEmpty() && endKeyPrev != endKey){
                            endKeyPrev = endKey;
                            fetchNextHighestUsers();
                        }else {
                            // An unchanged bound usually means every kept user sits exactly at
                            // endKey, so doubling the page size lets the query reach past the tie.
                            // From 10 the size goes to 20, 40, 80 and 160 before it stops; it then
                            // resets, and if the bound is still stuck an empty list is posted to
                            // show that nothing new was found.
                            if (endKeyPrev == endKey && highPageSize < 100){
                                highPageSize = highPageSize * 2;
                                fetchNextHighestUsers();

                            }else {
                                highPageSize = 10;
                                if (endKeyPrev == endKey) users.clear();
                                endKeyPrev = endKey;
                                usersLiveData.postValue((List<ViralUser>) users);

                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        messages.setValue(databaseError.getMessage());
                    }
                });
    }

    /**
     * Fetches the next upward page: the first lowPageSize users with at least startKey view
     * points, in ascending order, using the same filter and sort. startKey becomes the points of
     * the highest kept user; kept points 1, 1 and 4 give 4, so the next page starts at 4 and users
     * with exactly 4 points can be read again.
     */
    public void fetchLowestUsers() {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;

        Log.d(TAG, "fetch lowest viewpoint users startKey: "+ startKey);
        FirebaseDatabase.getInstance()
                .getReference()
                .child(DatabasePaths.viralUsersPath())
                .startAt(startKey)
                .orderByChild("viewPoints")
                .limitToFirst(lowPageSize)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        List<ViralUser> users = new ArrayList<>();
                        for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                            ViralUser viralUser = snapshot.getValue(ViralUser.class);
                            if (viralUser != null && !TextUtils.equals(viralUser.getUserId(), user.getUid())){
                                // Every other user moves the bound, even one that the filter below
                                // drops; the value from the kept list at the end overrides it
                                // whenever any user is kept.
                                startKey = viralUser.getViewPoints();
                                Log.d(TAG, "points: "+ startKey);
                                if (viralUser.getSharedVideosCount() != null && viralUser.getSharedVideosCount() > 0 || viralUser.getSharedVideosCount() == null){
                                    users.add(viralUser);
                                }

                            }

                        }
                        if (!users.isEmpty()){
                            startKey = users.get(users.size() - 1).getViewPoints();
                        }else Log.d(TAG,"no users found_");
                        // most recently active first, then by view points
                        Collections.sort(users, new Comparator() {
                            int compareUsers(final ViralUser lhs, ViralUser rhs) {
                                // a user never active counts as the least recently active
                                final int i = Long.compare(rhs.getLastActiveOn() != null ? rhs.getLastActiveOn() : 0, lhs.getLastActiveOn() != null ? lhs.getLastActiveOn() : 0);
                                if(i != 0) return i;
                                return Long.compare(rhs.getViewPoints(), lhs.getViewPoints());
                            }

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareUsers((ViralUser) lhs, (ViralUser) rhs);
                            }
                        });
                        Log.d(TAG,"startKey: "+startKey+ " startKeyPrev: "+startKeyPrev);
                        // Both retries call fetchNextHighestUsers, which forwards back here while
                        // fetchHighestFirst is false.
                        if (users.isEmpty() && startKey != startKeyPrev){
                            startKeyPrev = startKey;
                            fetchNextHighestUsers();
                        }else {
                            // Uses the same doubling as downward paging: sizes 20 up to 160, then
                            // a reset to 10 and an empty list if the bound still has not moved.
                            if (startKeyPrev == startKey && lowPageSize < 100){
                                lowPageSize = lowPageSize * 2;
                                fetchNextHighestUsers();
                            }else {
                                if (startKeyPrev == startKey) users.clear();
                                startKeyPrev = startKey;
                                lowPageSize = 10;
                                usersLiveData.postValue((List<ViralUser>) users);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        messages.setValue(databaseError.getMessage());
                    }
                });
    }

    /**
     * Inserts the current video into the local database on an io thread and logs the result on the
     * main thread. The subscription is kept in disposables, so clearing the view model cancels an
     * insert that has not finished. Errors are only logged and are not reported through messages.
     */
    public void addToHistory() {
         if (video != null){
             Disposable disposable = Single.just(video)
                     .map(new Function<VideoOrChannel, Object>() {
                         @Override
                         public Object apply(VideoOrChannel videoOrChannel) throws Exception {
                             db.videoOrChannelDao().insertAll(videoOrChannel);
                             return true;
                         }
                     }).subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Consumer<Object>() {
                         @Override
                         public void accept(Object o) throws Exception {
                             Logger.instance.log("Added to history");
                         }
                     }, new Consumer<Throwable>() {
                         @Override
                         public void accept(Throwable throwable) throws Exception {
                             Logger.instance.log(throwable.getLocalizedMessage());
                         }
                     });
            disposables.add(disposable);

         }
    }

    /**
     * Writes the current video under a deletion-request path keyed by its id, so a repeat request
     * for the same video overwrites the earlier one. The outcome is reported through messages as
     * the submitted or failed text, and a failed write sets the failed text from both listeners.
     */
    public void requestVideoDelete() {
        if (video != null){
            FirebaseDatabase.getInstance()
                    .getReference()
                    .child(ViralPaths.instance.videoDeletionRequestPath(video.getId()))
                    .setValue(video)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful())
                                messages.setValue(submittedMessage);
                            else
                                messages.setValue(failedMessage);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            messages.setValue(failedMessage);
                        }
                    });
        }
    }
}
