package com.talsalio.viralbooster.viewModels;

import a.a.d.d;
import a.a.d.e;

import android.app.Application;
import android.arch.lifecycle.m;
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
import com.google.android.gms.d.g;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.o;
import com.google.firebase.b.a_2;
import com.google.firebase.b.b_2;
import com.google.firebase.b.f;
import com.google.firebase.b.h;
import com.google.firebase.b.l;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class PlayerActivityViewModel extends BaseViewModel {

    private static final String TAG = "PlayerActivityViewModel";
    public VideoOrChannel video;
    private m<List<ViralUser>> usersLiveData = new m<>();
    private long endKey = 0;
    private long startKey = 1;
    private long endKeyPrev = 1;
    private long startKeyPrev = 0;
    private int lowPageSize = 10;
    private int highPageSize = 10;
    private String submittedMessage = "",
            failedMessage = "";
    public m<String> messages = new m<>();
    public MyDb db;
    private boolean fetchHighestFirst;
    public PlayerActivityViewModel(Application application) {
        super(application);
        db= MyDb.Companion.getDatabase(a());
        submittedMessage = application.getString(R.string.video_delete_request_submitted);
        failedMessage = application.getString(R.string.video_delete_request_failed);
        // about two in three instances start from the users with the most view points
        Random random = new Random(System.currentTimeMillis());
        int val = random.nextInt(3);
        fetchHighestFirst = val != 0;
        if (fetchHighestFirst){ fetchInitialHighestUsers();}else fetchLowestUsers();
    }

    private void fetchInitialHighestUsers() {
        final o user = FirebaseAuth.getInstance().a();
        if (user == null) return;

        Log.d(TAG, "initial fetch highest viewpoint users");
        f.a()
                .b()
                .a(DatabasePaths.viralUsersPath())
                .a(1.0)
                .b("viewPoints")
                .b(highPageSize)
                .b(new com.google.firebase.b.m() {

                    @Override
                    public void a(a_2 dataSnapshot) {
                        List<ViralUser> users = new ArrayList<>();
                        boolean hasElement= false;
                        for (a_2 snapshot: dataSnapshot.d()) {
                            ViralUser viralUser = snapshot.a(ViralUser.class);
                            if (viralUser != null && !TextUtils.equals(viralUser.getUserId(), user.a())){
                                if (!hasElement && (viralUser.getViewPoints() - 1 ) != 0){
                                    endKey = viralUser.getViewPoints();
                                    hasElement = true;
                                }

                                if ((viralUser.getSharedVideosCount() != null
                                        && viralUser.getSharedVideosCount() > 0)
                                        || viralUser.getSharedVideosCount() == null){

                                    users.add(viralUser);
                                }
                            }

                        }
                        if (!users.isEmpty()){
                            endKey = users.get(0).getViewPoints();
                        }else Log.d(TAG,"no users found");
                        // most recently active first, then by view points
                        Collections.sort(users, new Comparator() {
                            int compareUsers(final ViralUser lhs, ViralUser rhs) {
                                if (lhs.getLastActiveOn() != null && rhs.getLastActiveOn() != null){
                                    final int i = Long.compare(rhs.getLastActiveOn(), lhs.getLastActiveOn());
                                    if(i != 0) return i;
                                }
                                return Long.compare(rhs.getViewPoints(), lhs.getViewPoints());
                            }

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareUsers((ViralUser) lhs, (ViralUser) rhs);
                            }
                        });
                        Log.d(TAG, "endKey: "+endKey +"  endKeyPrev: "+ endKeyPrev);
                        if (users.isEmpty() && endKeyPrev != endKey){
                            endKeyPrev = endKey;
                            fetchNextHighestUsers();
                        }else {
                            endKeyPrev = endKey;
                            usersLiveData.b((List<ViralUser>) users);
                        }
                    }

                    @Override
                    public void a(b_2 databaseError) {

                    }
                });
    }

    public void addViewPoints(final int points, final String  userId, final Boolean decrement, final Boolean notify) {
        f.a()
                .b()
                .a(ViralPaths.instance.viralUsersPath(userId))
                .a(new l.a_2() {
                    @Override
                    public l.b_2 a(h mutableData) {
                        ViralUser user = mutableData.a(ViralUser.class);
                        if (user != null) {
                            user.setViewPoints(user.getViewPoints() != null
                                    ? (decrement ? user.getViewPoints() - points : user.getViewPoints() + points)
                                    : (decrement ? 0 : points));
                            user.setViewFactor(ScoreCalculator.instance.calculateScore(user));
                            if (user.getViewFactor() != null) {
                                user.setNegativeViewFactor(user.getViewFactor() * -1.0);
                            }
                            mutableData.a(user);

                        }
                        return l.a(mutableData);
                    }

                    @Override
                    public void a(b_2 error, boolean committed, a_2 snapshot) {
                        if (committed && notify) {
                            messages.a(points + " Points earned");
                        }
                    }
                });
    }

    public void incrementViralCount(final String boostedBy, final VideoOrChannel video, final Boolean assignUserId) {
        f.a()
                .b()
                .a(DatabasePaths.boostVideoFilePath(boostedBy, video.getId()))
                .a(new l.a_2() {
                    @Override
                    public l.b_2 a(h mutableData) {
                        VideoOrChannel video = mutableData.a(VideoOrChannel.class);
                        if (video != null) {
                            video.setViralCount(video.getViralCount() != null ? video.getViralCount() + 1 : 1L);
                            if (assignUserId) {
                                video.setUserId(boostedBy);
                            }
                        }
                        mutableData.a(video);
                        return l.a(mutableData);
                    }

                    @Override
                    public void a(b_2 error, boolean committed, a_2 snapshot) {

                        if (committed) {
                            addViewPoints(video.getBoostX() == null ? 1 : video.getBoostX(), boostedBy, true, false);
                        }
                    }
                });
    }

    public m<List<ViralUser>> getUsers() {
        return usersLiveData;
    }


    public void fetchNextHighestUsers() {
        if (!fetchHighestFirst){
            fetchLowestUsers();
            return;
        }
        final o user = FirebaseAuth.getInstance().a();
        if (user == null) return;

        Log.d(TAG, "fetch highest viewpoint users: endKey: "+endKey );
        f.a()
                .b()
                .a(DatabasePaths.viralUsersPath())
                .a(1.0)
                .b("viewPoints")
                .b(endKey)
                .b(highPageSize)
                .b(new com.google.firebase.b.m() {

                    @Override
                    public void a(a_2 dataSnapshot) {
                        List<ViralUser> users = new ArrayList<>();
                        boolean found = false;
                        for (a_2 snapshot: dataSnapshot.d()) {
                            ViralUser viralUser = snapshot.a(ViralUser.class);
                            if (viralUser != null && !TextUtils.equals(viralUser.getUserId(), user.a())){
                                if (!found && (viralUser.getViewPoints() - 1 ) != 0){
                                    endKey = viralUser.getViewPoints();
                                    found = true;
                                }
                                if ((viralUser.getSharedVideosCount() != null && viralUser.getSharedVideosCount() > 0) || viralUser.getSharedVideosCount() == null){
                                    users.add(viralUser);

                                }
                            }

                        }
                        if (!users.isEmpty() && ((users.get(0).getViewPoints() - 1 ) != 0)){
                            endKey = users.get(0).getViewPoints();
                        }else Log.d(TAG,"no users found");
                        // most recently active first, then by view points
                        Collections.sort(users, new Comparator() {
                            int compareUsers(final ViralUser lhs, ViralUser rhs) {
                                if (lhs.getLastActiveOn() != null && rhs.getLastActiveOn() != null){
                                    final int i = Long.compare(rhs.getLastActiveOn(), lhs.getLastActiveOn());
                                    if(i != 0) return i;
                                }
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
                            if (endKeyPrev == endKey && highPageSize < 100){
                                highPageSize = highPageSize * 2;
                                fetchNextHighestUsers();

                            }else {
                                highPageSize = 10;
                                endKeyPrev = endKey;
                                usersLiveData.b((List<ViralUser>) users);

                            }
                        }
                    }

                    @Override
                    public void a(b_2 databaseError) {

                    }
                });
    }

    public void fetchLowestUsers() {
        final o user = FirebaseAuth.getInstance().a();
        if (user == null) return;

        Log.d(TAG, "fetch lowest viewpoint users startKey: "+ startKey);
        f.a()
                .b()
                .a(DatabasePaths.viralUsersPath())
                .a(startKey)
                .b("viewPoints")
                .a(lowPageSize)
                .b(new com.google.firebase.b.m() {

                    @Override
                    public void a(a_2 dataSnapshot) {

                        List<ViralUser> users = new ArrayList<>();
                        for (a_2 snapshot: dataSnapshot.d()) {
                            ViralUser viralUser = snapshot.a(ViralUser.class);
                            if (viralUser != null && !TextUtils.equals(viralUser.getUserId(), user.a())){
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
                                if (lhs.getLastActiveOn() != null && rhs.getLastActiveOn() != null){
                                    final int i = Long.compare(rhs.getLastActiveOn(), lhs.getLastActiveOn());
                                    if(i != 0) return i;
                                }
                                return Long.compare(rhs.getViewPoints(), lhs.getViewPoints());
                            }

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareUsers((ViralUser) lhs, (ViralUser) rhs);
                            }
                        });
                        Log.d(TAG,"startKey: "+startKey+ " startKeyPrev: "+startKeyPrev);
                        if (users.isEmpty() && startKey != startKeyPrev){
                            startKeyPrev = startKey;
                            fetchNextHighestUsers();
                        }else {
                            if (startKeyPrev == startKey && lowPageSize < 100){
                                lowPageSize = lowPageSize * 2;
                                fetchNextHighestUsers();
                            }else {
                                startKeyPrev = startKey;
                                lowPageSize = 10;
                                usersLiveData.b((List<ViralUser>) users);
                            }
                        }
                    }

                    @Override
                    public void a(b_2 databaseError) {

                    }
                });
    }

    public void addToHistory() {
         if (video != null){
             a.a.b.b_2 disposable = a.a.b_2.a(video)
                     .a(new e<VideoOrChannel, Object>() {
                         @Override
                         public Object a(VideoOrChannel videoOrChannel) throws Exception {
                             db.videoOrChannelDao().insert(videoOrChannel);
                             return true;
                         }
                     }).b(a.a.g.a_2.a())
                     .a(a.a.a.b.a_2.a())
                     .a(new d<Object>() {
                         @Override
                         public void a(Object o) throws Exception {
                             Logger.instance.log("Added to history");
                         }
                     }, new d<Throwable>() {
                         @Override
                         public void a(Throwable throwable) throws Exception {
                             Logger.instance.log(throwable.getLocalizedMessage());
                         }
                     });
            disposables.a(disposable);

         }
    }

    public void requestVideoDelete() {
        if (video != null){
            f.a()
                    .b()
                    .a(ViralPaths.instance.videoDeletionRequestPath(video.getId()))
                    .a(video)
                    .a(new com.google.android.gms.d.c<Void>() {
                        @Override
                        public void a(g<Void> task) {
                            if (task.b())
                                messages.a(submittedMessage);
                            else
                                messages.a(failedMessage);
                        }
                    })
                    .a(new com.google.android.gms.d.d() {
                        @Override
                        public void a(Exception e) {
                            messages.a(failedMessage);
                        }
                    });
        }
    }
}
