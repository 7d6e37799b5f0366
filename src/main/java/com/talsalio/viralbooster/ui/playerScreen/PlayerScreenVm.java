/*
 * Drives a watch-to-earn player screen: it pages other users out of the Firebase database by their
 * view points, picks a shared video of theirs that is not yet in the local database, and runs a
 * countdown while that video plays. Control flows from fetchUsers, which fills the users list and
 * posts usersLoaded, to loadNextUser, then checkViewPoints, then loadVideoForUser, which posts the
 * chosen video to channelLiveData. Player callbacks (onVideoPlaying, onVideoPaused,
 * onVideoStopped) start, pause and resume the countdown. markVideoWatched credits the viewer, and
 * its viral-count transaction then debits the owner; resetState clears per-video state and loops
 * back to loadNextUser. The paging keys, the users queue and durationMillis are shared between
 * these steps; durationMillis of -1 means no countdown has been set for the current video.
 */
package com.talsalio.viralbooster.ui.playerScreen;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.talsalio.viralbooster.db.MyDb;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.util.DatabasePaths;
import com.talsalio.viralbooster.util.DisposableExtensionsKt;
import com.talsalio.viralbooster.util.Logger;
import com.talsalio.viralbooster.util.ScoreCalculator;
import com.talsalio.viralbooster.util.ViralPaths;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlayerScreenVm extends AndroidViewModel {
    
    public static final Companion Companion = new Companion(null);
    
    /**
     * Next video to show; posted only by loadVideoForUser, with the first unwatched video of the
     * current user.
     */
    private MutableLiveData<VideoOrChannel> channelLiveData = new MutableLiveData<>();
    
    /**
     * Remaining whole seconds as text, such as "29s"; set to "0s" on finish and on reset.
     */
    private MutableLiveData<String> timerTextLiveData = new MutableLiveData<>();
    
    /**
     * Posted true when a countdown runs out; this class does not mark the video watched on its own
     * at that point.
     */
    private MutableLiveData<Boolean> finishedLiveData = new MutableLiveData<>();
    
    /**
     * Receives submittedMessage or failedMessage after deleteCurrentVideo's write completes.
     */
    private MutableLiveData<String> deleteStatusLiveData = new MutableLiveData<>();
    
    /**
     * Posted true on every loadNextUser call, whether or not users are still queued.
     */
    private MutableLiveData<Boolean> noUsersFoundLiveData = new MutableLiveData<>();
    
    /**
     * Local store of watched videos: saveCurrentVideo inserts into it, and loadVideoForUser skips
     * any video id already counted there.
     */
    private MyDb database;
    
    /**
     * Posted true whenever a fetch replaces the contents of users.
     */
    private MutableLiveData<Boolean> usersLoadedLiveData;
    
    /**
     * Text plus a flag: the flag is true for error and no-user messages and false for the "Points
     * earned" notice.
     */
    private MutableLiveData<Pair<String, Boolean>> messageLiveData;
    
    /**
     * Holds the local-database subscriptions so that onCleared can dispose of them.
     */
    private CompositeDisposable disposables;
    
    /**
     * Replaced by a new instance on every startTimer call; cancelling it leaves durationMillis at
     * the last ticked value.
     */
    private CountDownTimer timer;
    
    /**
     * Remaining countdown in milliseconds; -1 means none is set, and onTick lowers it once a
     * second so that a restart resumes from there.
     */
    private long durationMillis;
    
    private long savedMillis;
    
    /**
     * True once a countdown has been started for the current video; only resetState clears it.
     */
    private boolean started;
    
    private boolean timerStarted;
    
    // Chooses whether users are paged from the highest or from the lowest view points
    private boolean randomOrder;
    
    private boolean paused;
    
    /**
     * Set by the screen; saved, credited and offered for deletion by markVideoWatched and
     * deleteCurrentVideo.
     */
    private VideoOrChannel currentVideo;
    
    /**
     * User whose video is being loaded; markVideoWatched credits this user when the video has no
     * owner id.
     */
    private ViralUser currentUser;
    
    /**
     * Queue of candidate users; each fetch replaces its contents and loadNextUser removes from the
     * front.
     */
    private java.util.List<ViralUser> users;
    
    // Used for fetching users in descending order
    private long endKey = 1;
    
    /**
     * endKey as it stood after the previous page; equality with endKey means a page moved no
     * further down.
     */
    private long endKeyPrev = 1;
    
    /**
     * Descending page size; doubled when a page makes no progress and reset to 10 after a page
     * yields users.
     */
    private int highLimit = 10;
    
    // Used for fetching users in ascending order
    private double startKey = 1;
    
    /**
     * startKey after the previous ascending page; starts at 0, so the first empty page records the
     * key rather than doubling lowLimit.
     */
    private double previousStartKey;
    
    /**
     * Ascending page size, grown and reset the same way as highLimit.
     */
    private int lowLimit = 10;
    
    private int pageLimit = 10;
    
    // Maximum users to fetch
    private int maxLimit = 300;
    
    private double minFactor;
    
    private double minPoints;
    
    private double defaultThreshold;
    
    private double defaultFactor;
    
    /**
     * Loaded from string resources in the constructor.
     */
    private String submittedMessage = "";
    
    private String failedMessage = "";
    
    /**
     * Set by markVideoWatched; while it is true, isTimerFinished returns false, so a later pause
     * cannot mark the same video twice.
     */
    private boolean watched;
    
    /**
     * Sizes the countdown from the video length in ms: up to 60000 the video's own length is used,
     * 60001 to 120000 gives a random 45000 to 90000, and anything longer gives 60000 to 120000.
     * For example, 150000 yields a value between 60000 and 120000.
     */
    private void setTimerDuration(int duration) {
        timerStarted = false;
        durationMillis = 30000;
        if (duration > 60000) {
            if (duration <= 120000) {
                duration = randomBetween(45000, 90000);
            } else {
                duration = randomBetween(60000, 120000);
            }
        }
        durationMillis = duration;
        savedMillis = durationMillis;
    }
    
    /**
     * Both ends are inclusive, because nextInt(max - min + 1) returns 0 to max - min; for (45000,
     * 90000) the result lies between 45000 and 90000.
     */
    private int randomBetween(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }
    
    /**
     * Counts down from the current durationMillis in 1000 ms steps, so calling it after a pause
     * continues from the remaining time rather than the full length.
     */
    private void startTimer() {
        timer = new CountDownTimer(durationMillis, 1000) {
            @java.lang.Override()
            public void onTick(long millisUntilFinished) {
                // Recording the remaining time here is what lets resumeTimer and onVideoPaused see
                // how much is left.
                durationMillis = millisUntilFinished;
                // toSeconds truncates, so 29500 ms shows as "29s".
                timerTextLiveData.postValue(String.format("%ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
            }
            
            @java.lang.Override()
            public void onFinish() {
                // durationMillis is not changed here; it keeps the value from the last tick.
                timerTextLiveData.postValue("0s");
                finishedLiveData.postValue(true);
            }
        };
        if (timer != null) {
            ((CountDownTimer)timer).start();
        }
    }
    
    /**
     * Setting -1 makes the next onVideoPlaying treat the video as fresh and start a new countdown.
     */
    private void resetTimer() {
        timerTextLiveData.postValue("0s");
        durationMillis = -1;
        savedMillis = 0;
        if (timer != null) {
            ((CountDownTimer)timer).cancel();
        }
    }
    
    /**
     * Initial descending fetch: users with at least 1 view point, limited to the last highLimit by
     * viewPoints, which are the highest scorers. The signed-in user is skipped, and only users
     * with at least one shared video are kept.
     */
    private void fetchHighestViewers() {
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            Log.d("PLAYER_SCREEN", "initial fetch highest viewpoint users");
            FirebaseDatabase.getInstance().getReference().child(ViralPaths.instance.viralUsersPath("")).startAt(1.0).orderByChild("viewPoints").limitToLast(this.highLimit).addListenerForSingleValueEvent(new ValueEventListener() {
                @java.lang.Override()
                public void onDataChange(@org.jetbrains.annotations.NotNull()
                DataSnapshot dataSnapshot) {
                    java.util.List<ViralUser> temp = new java.util.ArrayList<ViralUser>();
                    int index = 0;
                    for (DataSnapshot snapShot : dataSnapshot.getChildren()) {
                        ViralUser user = snapShot.getValue(ViralUser.class);
                        if ((user == null)) {
                            index++;
                            continue;
                        }
                        java.lang.CharSequence userId = ((java.lang.CharSequence)(user.getUserId()));
                        if (TextUtils.equals(userId, firebaseUser.getUid())) {
                            index++;
                            continue;
                        }
                        java.lang.Long points = user.getViewPoints();
                        if ((points != null)) {
                            long value = points.longValue();
                            // Children arrive in ascending viewPoints order, so the first one
                            // holds the page's lowest points; it becomes the next endAt bound. A
                            // value of 1 is not taken, because endKey 1 would make fetchUsers
                            // repeat this initial fetch. Example: points 5, 8, 12 give an endKey
                            // of 5.
                            if (((index == 0) && (value - 1) != 0)) {
                                PlayerScreenVm.access$setEndKey$p(PlayerScreenVm.this, value);
                            }
                        }
                        java.lang.Long sharedVideos = user.getSharedVideosCount();
                        if ((sharedVideos != null)) {
                            if (sharedVideos.longValue() > 0) {
                                temp.add(user);
                            }
                        }
                        index++;
                    }
                    if (!temp.isEmpty()) {
                        // The lowest kept user's points override the value from the loop, so the
                        // next page starts where the kept users end.
                        PlayerScreenVm.access$setEndKey$p(PlayerScreenVm.this, temp.get(0).getViewPoints().longValue());
                        if (temp.size() > 1) {
                            CollectionsKt.sortWith(temp, new ViralUserPointsComparator<ViralUser>());
                        }
                        Log.d("PLAYER_SCREEN", (("endKey: " + PlayerScreenVm.access$getEndKey$p(PlayerScreenVm.this)) + "  endKeyPrev: " + PlayerScreenVm.access$getEndKeyPrev$p(PlayerScreenVm.this)));
                        PlayerScreenVm.access$setEndKeyPrev$p(PlayerScreenVm.this, PlayerScreenVm.access$getEndKey$p(PlayerScreenVm.this));
                        PlayerScreenVm.access$getUsers$p(PlayerScreenVm.this).clear();
                        PlayerScreenVm.access$getUsers$p(PlayerScreenVm.this).addAll(((java.util.Collection)(temp)));
                        PlayerScreenVm.this.getUsersLoaded().postValue(true);
                    } else if (PlayerScreenVm.access$getEndKeyPrev$p(PlayerScreenVm.this) != PlayerScreenVm.access$getEndKey$p(PlayerScreenVm.this)) {
                        PlayerScreenVm.access$setEndKeyPrev$p(PlayerScreenVm.this, PlayerScreenVm.access$getEndKey$p(PlayerScreenVm.this));
                        PlayerScreenVm.this.fetchUsers();
                    }
                }
                
                @java.lang.Override()
                public void onCancelled(@org.jetbrains.annotations.NotNull()
                DatabaseError databaseError) {
                    PlayerScreenVm.this.getMessage().setValue(new Pair<String, Boolean>("No Users found. Please Try later", true));
                }
            });
        }
    }
    
    /**
     * Ascending paging: it reads the first lowLimit users at or above startKey, skips the
     * signed-in user, keeps those with shared videos, and sorts the kept users by view factor.
     */
    private void fetchLowestViewers() {
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            Log.d("PLAYER_SCREEN", ("fetch lowest viewpoint users startKey: " + this.startKey));
            FirebaseDatabase.getInstance().getReference().child(ViralPaths.instance.viralUsersPath("")).startAt(this.startKey).orderByChild("viewPoints").limitToFirst(this.lowLimit).addListenerForSingleValueEvent(new ValueEventListener() {
                @java.lang.Override()
                public void onDataChange(@org.jetbrains.annotations.NotNull()
                DataSnapshot dataSnapshot) {
                    java.util.List<ViralUser> temp = new java.util.ArrayList<ViralUser>();
                    for (DataSnapshot snapShot : dataSnapshot.getChildren()) {
                        ViralUser user = snapShot.getValue(ViralUser.class);
                        if ((user == null)) {
                            continue;
                        }
                        java.lang.CharSequence userId = ((java.lang.CharSequence)(user.getUserId()));
                        if (TextUtils.equals(userId, firebaseUser.getUid())) {
                            continue;
                        }
                        // Every non-self user read moves startKey to its points, whether or not it
                        // is kept, so an empty page still advances the key; missing points count
                        // as 1.0.
                        PlayerScreenVm.access$setStartKey$p(PlayerScreenVm.this, (user.getViewPoints() != null) ? user.getViewPoints().longValue() : 1.0);
                        Log.d("PLAYER_SCREEN", ("points: " + PlayerScreenVm.access$getStartKey$p(PlayerScreenVm.this)));
                        java.lang.Long sharedVideos = user.getSharedVideosCount();
                        if ((sharedVideos != null)) {
                            if (sharedVideos.longValue() > 0) {
                                temp.add(user);
                            }
                        }
                    }
                    if (!temp.isEmpty()) {
                        // The last kept user's points become the start of the next page.
                        PlayerScreenVm.access$setStartKey$p(PlayerScreenVm.this, (temp.get(temp.size() - 1).getViewPoints() != null) ? temp.get(temp.size() - 1).getViewPoints().longValue() : 1.0);
                        if (temp.size() > 1) {
                            CollectionsKt.sortWith(temp, new ViralUserFactorComparator<ViralUser>());
                        }
                    } else {
                        Log.d("PLAYER_SCREEN", "no users found_");
                    }
                    Log.d("PLAYER_SCREEN", (("startKey: " + PlayerScreenVm.access$getStartKey$p(PlayerScreenVm.this)) + " startKeyPrev: " + PlayerScreenVm.access$getPreviousStartKey$p(PlayerScreenVm.this)));
                    if (temp.isEmpty()) {
                        // The key did not move since the last empty page, so widening the page is
                        // the only way forward, up to maxLimit.
                        if (PlayerScreenVm.access$getStartKey$p(PlayerScreenVm.this) == PlayerScreenVm.access$getPreviousStartKey$p(PlayerScreenVm.this)) {
                            if (PlayerScreenVm.access$getLowLimit$p(PlayerScreenVm.this) >= PlayerScreenVm.access$getMaxLimit$p(PlayerScreenVm.this)) {
                                PlayerScreenVm.this.getMessage().setValue(new Pair<String, Boolean>("No Users found. Please Try later", true));
                                return;
                            } else {
                                PlayerScreenVm.access$setLowLimit$p(PlayerScreenVm.this, PlayerScreenVm.access$getLowLimit$p(PlayerScreenVm.this) * 2);
                            }
                        } else {
                            PlayerScreenVm.access$setPreviousStartKey$p(PlayerScreenVm.this, PlayerScreenVm.access$getStartKey$p(PlayerScreenVm.this));
                        }
                        // fetchUsers comes back here only while randomOrder is false, so the retry
                        // reuses the updated key and limit.
                        PlayerScreenVm.this.fetchUsers();
                    } else {
                        PlayerScreenVm.access$setPreviousStartKey$p(PlayerScreenVm.this, PlayerScreenVm.access$getStartKey$p(PlayerScreenVm.this));
                        PlayerScreenVm.access$setLowLimit$p(PlayerScreenVm.this, 10);
                        PlayerScreenVm.access$getUsers$p(PlayerScreenVm.this).clear();
                        PlayerScreenVm.access$getUsers$p(PlayerScreenVm.this).addAll(((java.util.Collection)(temp)));
                        PlayerScreenVm.this.getUsersLoaded().postValue(true);
                    }
                }
                
                @java.lang.Override()
                public void onCancelled(@org.jetbrains.annotations.NotNull()
                DatabaseError databaseError) {
                    PlayerScreenVm.this.getMessage().setValue(new Pair<String, Boolean>("No Users found. Please Try later", true));
                }
            });
        }
    }
    
    /**
     * Returns true only when the remaining time is exactly 0 and the video has not already been
     * marked watched.
     */
    private boolean isTimerFinished() {
        if (watched) {
            return false;
        }
        return durationMillis == 0;
    }
    
    /**
     * Inserts the current video into the local database on the io scheduler; loadVideoForUser's
     * countById check then stops the video from being offered again.
     */
    private void saveCurrentVideo() {
        if (currentVideo != null) {
            Disposable disposable = Single.just(currentVideo).map(new Function() {
                @java.lang.Override()
                public java.lang.Object apply(java.lang.Object o) {
                    apply((VideoOrChannel) o);
                    return kotlin.Unit.INSTANCE;
                }
                
                public final void apply(@org.jetbrains.annotations.NotNull()
                VideoOrChannel it) {
                    PlayerScreenVm.access$getDatabase$p(PlayerScreenVm.this).videoOrChannelDao().insertAll(it);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            DisposableExtensionsKt.addTo(disposable, disposables);
        }
    }
    
    /**
     * On the first play (started false and durationMillis -1) the countdown is sized from the
     * player's length and started. Later plays resume it while time remains. If player is null,
     * started stays false so that a later play event can retry.
     */
    public final void onVideoPlaying(@org.jetbrains.annotations.Nullable()
    YouTubePlayer player) {
        if (started) {
            if (durationMillis > 0) {
                resumeTimer();
            }
        } else {
            java.lang.String message = "";
            if (durationMillis == -1) {
                Log.d("PLAYER_SCREEN", "video Timer starts playing");
                message = "video starts playing";
                if (player != null) {
                    started = true;
                    setTimerDuration(player.getDurationMillis());
                    Log.d("PLAYER_SCREEN", ("added to cue " + player.getDurationMillis()));
                    startTimer();
                } else {
                    Log.d("PLAYER_SCREEN", "player is null");
                }
            } else {
                message = "video is playing";
            }
            Log.d("PLAYER_SCREEN", message);
        }
    }
    
    /**
     * Runs a transaction on the owner's boost-video record that adds one to viralCount (a missing
     * count becomes 1), for example 4 to 5. When setUser is true it also stamps the owner id onto
     * the record.
     */
    private void incrementViralCount(final java.lang.String userId, final VideoOrChannel video, final boolean setUser) {
        FirebaseDatabase.getInstance().getReference().child(DatabasePaths.boostVideoFilePath(userId, video.getId())).runTransaction(new Transaction.Handler() {
            @java.lang.Override()
            @org.jetbrains.annotations.NotNull()
            public Transaction.Result doTransaction(@org.jetbrains.annotations.NotNull()
            MutableData mutableData) {
                VideoOrChannel media = mutableData.getValue(VideoOrChannel.class);
                if ((media != null)) {
                    java.lang.Long viralCount = media.getViralCount();
                    media.setViralCount(((viralCount != null) ? java.lang.Long.valueOf(viralCount.longValue() + 1) : java.lang.Long.valueOf(1)));
                    if (setUser) {
                        media.setUserId(userId);
                    }
                }
                mutableData.setValue(media);
                Transaction.Result result = Transaction.success(mutableData);
                return result;
            }
            
            @java.lang.Override()
            public void onComplete(@org.jetbrains.annotations.Nullable()
            DatabaseError databaseError, boolean committed, @org.jetbrains.annotations.Nullable()
            DataSnapshot snapshot) {
                if (committed) {
                    // After a committed increment, the owner loses the video's boostX points (1 if
                    // unset), with no message shown.
                    PlayerScreenVm.this.addViewPoints(video.getBoostX() != null ? video.getBoostX() : 1, userId, true, false);
                }
            }
        });
    }
    
    /**
     * Only users whose stored view points are positive get a video shown; a zero, missing or
     * unreadable value moves on to the next queued user.
     */
    private void checkViewPoints(final ViralUser user) {
        FirebaseDatabase.getInstance().getReference().child(ViralPaths.instance.viewPointsPath(user.getUserId())).addListenerForSingleValueEvent(new ValueEventListener() {
            @java.lang.Override()
            public void onDataChange(@org.jetbrains.annotations.NotNull()
            DataSnapshot dataSnapshot) {
                java.lang.Long totalPoints = dataSnapshot.getValue(long.class);
                if ((totalPoints != null) && totalPoints > 0) {
                    PlayerScreenVm.access$loadVideosFor(PlayerScreenVm.this, user);
                } else {
                    PlayerScreenVm.this.loadNextUser();
                }
            }
            
            @java.lang.Override()
            public void onCancelled(@org.jetbrains.annotations.NotNull()
            DatabaseError databaseError) {
                Logger.instance.log("Error occurred while checking view points");
                PlayerScreenVm.this.loadNextUser();
            }
        });
    }
    
    /**
     * Transaction on a user record that adds or subtracts points, then recomputes the view factor
     * and stores its negation. Missing points become 0 when subtracting and points when adding;
     * for example, 7 minus a boost of 2 gives 5. showMessage is true only for the viewer's own
     * credit.
     */
    private void addViewPoints(final int points, java.lang.String userId, final boolean subtract, final boolean showMessage) {
        FirebaseDatabase.getInstance().getReference().child(ViralPaths.instance.viralUsersPath(userId)).runTransaction(new Transaction.Handler() {
            @java.lang.Override()
            public void onComplete(@org.jetbrains.annotations.Nullable()
            DatabaseError databaseError, boolean committed, @org.jetbrains.annotations.Nullable()
            DataSnapshot snapshot) {
                if (committed && showMessage) {
                    PlayerScreenVm.this.getMessage().setValue(new Pair<String, Boolean>((points + " Points earned"), false));
                }
            }
            
            @java.lang.Override()
            @org.jetbrains.annotations.NotNull()
            public Transaction.Result doTransaction(@org.jetbrains.annotations.NotNull()
            MutableData mutableData) {
                java.lang.Long viewPoints;
                ViralUser viralUser = mutableData.getValue(ViralUser.class);
                if ((viralUser != null)) {
                    java.lang.Long currentPoints = viralUser.getViewPoints();
                    if ((currentPoints != null)) {
                        long value = currentPoints.longValue();
                        if (subtract) {
                            viewPoints = java.lang.Long.valueOf(value - points);
                        } else {
                            viewPoints = java.lang.Long.valueOf(value + points);
                        }
                    } else {
                        if (subtract) {
                            viewPoints = java.lang.Long.valueOf(0);
                        } else {
                            viewPoints = java.lang.Long.valueOf(points);
                        }
                    }
                    viralUser.setViewPoints(viewPoints);
                    ScoreCalculator calculator = ScoreCalculator.instance;
                    viralUser.setViewFactor(calculator.calculateScore(viralUser));
                    java.lang.Double viewFactor = viralUser.getViewFactor();
                    if ((viewFactor != null)) {
                        // The negated copy, for example 3.5 becoming -3.5, is stored as
                        // negativeViewFactor; a null factor stays null.
                        viewFactor = java.lang.Double.valueOf(viewFactor.doubleValue() * -1);
                    }
                    viralUser.setNegativeViewFactor(viewFactor);
                }
                mutableData.setValue(viralUser);
                Transaction.Result result = Transaction.success(mutableData);
                return result;
            }
        });
    }
    
    /**
     * Reads the user's boost videos ordered by viralCount, so after the mapper keeps their order,
     * the first survivor is the least-boosted video not yet watched here. If no video survives the
     * filter, loadNextUser moves on to the next user.
     */
    private void loadVideoForUser(ViralUser user) {
        FirebaseDatabase.getInstance().getReference().child(DatabasePaths.boostVideoPath(user.getUserId())).orderByChild("viralCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @java.lang.Override()
            public void onDataChange(@org.jetbrains.annotations.NotNull()
            DataSnapshot dataSnapshot) {
                Disposable disposable = Single.just(dataSnapshot).map((Function) VideoSnapshotMapper.INSTANCE).map(new Function() {
                    @java.lang.Override()
                    public java.lang.Object apply(java.lang.Object o) {
                        return apply((java.util.List<VideoOrChannel>) o);
                    }
                    
                    // Keeps only the videos that are not stored locally yet
                    public final java.util.List<VideoOrChannel> apply(@org.jetbrains.annotations.NotNull()
                    java.util.List<VideoOrChannel> it) {
                        java.util.List<VideoOrChannel> filteredVideoList = new java.util.ArrayList<VideoOrChannel>();
                        for (VideoOrChannel video : it) {
                            // countById is a local-database query; the whole chain runs on the io
                            // scheduler because of subscribeOn, and only the results return to the
                            // main thread.
                            if (PlayerScreenVm.access$getDatabase$p(PlayerScreenVm.this).videoOrChannelDao().countById(video.getId()) == 0) {
                                filteredVideoList.add(video);
                            }
                        }
                        return filteredVideoList;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<java.util.List<VideoOrChannel>>() {
                    @java.lang.Override()
                    public final void accept(java.util.List<VideoOrChannel> it) {
                        if (it.isEmpty()) {
                            PlayerScreenVm.this.loadNextUser();
                        } else {
                            PlayerScreenVm.this.getChannelLiveData().postValue(it.get(0));
                        }
                    }
                }, new Consumer<java.lang.Throwable>() {
                    @java.lang.Override()
                    public final void accept(java.lang.Throwable it) {
                        PlayerScreenVm.this.getMessage().setValue(new Pair<String, Boolean>("Error occurred,Please try again", true));
                        Logger.instance.log(it.getLocalizedMessage());
                    }
                });
                DisposableExtensionsKt.addTo(disposable, PlayerScreenVm.access$getDisposables$p(PlayerScreenVm.this));
            }
            
            @java.lang.Override()
            public void onCancelled(@org.jetbrains.annotations.NotNull()
            DatabaseError databaseError) {
                PlayerScreenVm.this.getMessage().setValue(new Pair<String, Boolean>("Error occurred,Please try again", true));
                Logger.instance.log(databaseError.getMessage());
            }
        });
    }
    
    public PlayerScreenVm(@org.jetbrains.annotations.NotNull()
    Application application) {
        super(application);
        database = MyDb.Companion.getDatabase((Context) application);
        users = new ArrayList<>();
        usersLoadedLiveData = new MutableLiveData<>();
        messageLiveData = new MutableLiveData<>();
        // -1 lets the first onVideoPlaying start a countdown.
        durationMillis = -1;
        disposables = new CompositeDisposable();
        submittedMessage = application.getString(com.talsalio.viralbooster.R.string.video_delete_request_submitted);
        failedMessage = application.getString(com.talsalio.viralbooster.R.string.video_delete_request_failed);
        // nextInt(3) yields 0, 1 or 2, so descending paging is chosen two times in three and
        // ascending paging one time in three.
        randomOrder = new Random(System.currentTimeMillis()).nextInt(3) != 0;
        minFactor = 1.0;
        minPoints = 1.0;
        defaultThreshold = -1000.0;
        defaultFactor = -1000.0;
    }
    
    @java.lang.Override()
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
        if (timer != null) {
            timer.cancel();
        }
    }
    
    @org.jetbrains.annotations.NotNull()
    public final MutableLiveData<VideoOrChannel> getChannelLiveData() {
        return channelLiveData;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final MutableLiveData<java.lang.String> getTimerText() {
        return timerTextLiveData;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final MutableLiveData<java.lang.Boolean> getFinished() {
        return finishedLiveData;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final MutableLiveData<java.lang.String> getDeleteStatus() {
        return deleteStatusLiveData;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final MutableLiveData<java.lang.Boolean> getNoUsersFound() {
        return noUsersFoundLiveData;
    }
    
    public final void setCurrentVideo(@org.jetbrains.annotations.Nullable()
    VideoOrChannel video) {
        this.currentVideo = video;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final VideoOrChannel getCurrentVideo() {
        return currentVideo;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final MutableLiveData<java.lang.Boolean> getUsersLoaded() {
        return usersLoadedLiveData;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final MutableLiveData<Pair<java.lang.String, java.lang.Boolean>> getMessage() {
        return messageLiveData;
    }
    
    public final boolean isPaused() {
        return paused;
    }
    
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }
    
    /**
     * The timer object is kept, and durationMillis holds the last remaining time, so resumeTimer
     * can continue from it.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
    
    /**
     * Does nothing after a reset (-1). Cancelling before starting keeps two countdowns from
     * ticking at once.
     */
    public final void resumeTimer() {
        if (durationMillis != -1) {
            cancelTimer();
            startTimer();
        }
    }
    
    /**
     * Lets the caller set the remaining time directly; a value of 0 makes onVideoPaused mark the
     * video watched, provided it is not already marked.
     */
    public final void setDurationMillis(long millis) {
        this.durationMillis = millis;
    }
    
    /**
     * Takes the first queued user and checks that user's points. When the queue is empty it only
     * starts a fetch, which refills users and posts usersLoaded without picking a user itself.
     */
    public final void loadNextUser() {
        noUsersFoundLiveData.postValue(true);
        if (users.isEmpty()) {
            fetchUsers();
            return;
        }
        currentUser = users.get(0);
        ViralUser user = currentUser;
        if (user != null) {
            users.remove(0);
            checkViewPoints(user);
        }
    }
    
    /**
     * Chooses the paging mode: ascending when randomOrder is false, the initial descending fetch
     * while endKey is still 1, and otherwise a descending page capped at endAt(endKey).
     */
    public final void fetchUsers() {
        if (!randomOrder) {
            fetchLowestViewers();
            return;
        }
        if (endKey == 1) {
            fetchHighestViewers();
            return;
        }
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            Log.d("PLAYER_SCREEN", ("fetch highest viewpoint users: endKey: " + endKey));
            FirebaseDatabase.getInstance().getReference().child(DatabasePaths.viralUsersPath()).startAt(1.0).orderByChild("viewPoints").endAt(endKey).limitToLast(highLimit).addListenerForSingleValueEvent(new ValueEventListener() {
                @java.lang.Override()
                public void onDataChange(@org.jetbrains.annotations.NotNull()
                DataSnapshot dataSnapshot) {
                    java.util.List<ViralUser> temp = new java.util.ArrayList<ViralUser>();
                    int index = 0;
                    for (DataSnapshot snapShot : dataSnapshot.getChildren()) {
                        ViralUser user = snapShot.getValue(ViralUser.class);
                        if ((user == null)) {
                            index++;
                            continue;
                        }
                        java.lang.CharSequence userId = ((java.lang.CharSequence)(user.getUserId()));
                        if (TextUtils.equals(userId, firebaseUser.getUid())) {
                            index++;
                            continue;
                        }
                        java.lang.Long points = user.getViewPoints();
                        if ((points != null)) {
                            long value = points.longValue();
                            // Same lowest-first rule as the initial fetch: with endKey 50 and page
                            // points 20, 35, 50, the next page ends at 20.
                            if (((index == 0) && (value - 1) != 0)) {
                                PlayerScreenVm.access$setEndKey$p(PlayerScreenVm.this, value);
                            }
                        }
                        java.lang.Long sharedVideos = user.getSharedVideosCount();
                        if ((sharedVideos != null)) {
                            if (sharedVideos.longValue() > 0) {
                                temp.add(user);
                            }
                        }
                        index++;
                    }
                    // No usable user was found. If the bound did not move, highLimit doubles until
                    // it reaches maxLimit; otherwise the new bound is recorded. Either way the
                    // method calls itself again.
                    if (temp.isEmpty()) {
                        if (PlayerScreenVm.access$getEndKeyPrev$p(PlayerScreenVm.this) == PlayerScreenVm.access$getEndKey$p(PlayerScreenVm.this)) {
                            if (PlayerScreenVm.access$getHighLimit$p(PlayerScreenVm.this) >= PlayerScreenVm.access$getMaxLimit$p(PlayerScreenVm.this)) {
                                PlayerScreenVm.this.getMessage().setValue(new Pair<String, Boolean>("No user found. Please try again!", true));
                                return;
                            }
                            PlayerScreenVm.access$setHighLimit$p(PlayerScreenVm.this, PlayerScreenVm.access$getHighLimit$p(PlayerScreenVm.this) * 2);
                        } else {
                            PlayerScreenVm.access$setEndKeyPrev$p(PlayerScreenVm.this, PlayerScreenVm.access$getEndKey$p(PlayerScreenVm.this));
                        }
                        PlayerScreenVm.this.fetchUsers();
                        return;
                    }
                    PlayerScreenVm.access$setHighLimit$p(PlayerScreenVm.this, 10);
                    PlayerScreenVm.access$setEndKeyPrev$p(PlayerScreenVm.this, PlayerScreenVm.access$getEndKey$p(PlayerScreenVm.this));
                    PlayerScreenVm.access$getUsers$p(PlayerScreenVm.this).clear();
                    PlayerScreenVm.access$getUsers$p(PlayerScreenVm.this).addAll(((java.util.Collection)(temp)));
                    PlayerScreenVm.this.getUsersLoaded().postValue(true);
                }
                
                @java.lang.Override()
                public void onCancelled(@org.jetbrains.annotations.NotNull()
                DatabaseError databaseError) {
                    PlayerScreenVm.this.getMessage().setValue(new Pair<String, Boolean>("No user found. Please try again!", true));
                }
            });
        }
    }
    
    /**
     * While time remains, pausing only stops the countdown. Marking the video watched happens only
     * when the remaining time is exactly 0.
     */
    public final void onVideoPaused() {
        if (started) {
            if (durationMillis > 0) {
                cancelTimer();
                return;
            }
            if (isTimerFinished()) {
                markVideoWatched();
            }
        }
    }
    
    public final void onVideoStopped() {
        if (started) {
            cancelTimer();
        }
    }
    
    /**
     * The timer is reset first so that later player events cannot restart it, and the video is
     * saved locally before any points move. Without a currentUser, no points change at all. With
     * boostX 3, the viewer gains 3 and the owner later loses 3 when the viral-count transaction
     * commits.
     */
    public final void markVideoWatched() {
        resetTimer();
        saveCurrentVideo();
        watched = true;
        Logger.instance.log("Video watched");
        VideoOrChannel video = currentVideo;
        if (video != null) {
            if (currentUser == null) {
                return;
            }
            java.lang.String userId;
            boolean setUser;
            // Videos without an owner are credited to the user they were loaded for
            if (TextUtils.isEmpty((java.lang.CharSequence) video.getUserId())) {
                userId = currentUser.getUserId();
                setUser = true;
            } else {
                userId = video.getUserId();
                setUser = false;
            }
            FirebaseUser fireUser = FirebaseAuth.getInstance().getCurrentUser();
            if (fireUser != null) {
                java.lang.Integer boostX = video.getBoostX();
                int points = boostX != null ? boostX.intValue() : 1;
                addViewPoints(points, fireUser.getUid(), false, true);
            }
            incrementViralCount(userId, video, setUser);
        }
    }
    
    /**
     * Clears per-video state, then immediately loads the next user, so the screen only needs to
     * wait for the next channelLiveData value.
     */
    public final void resetState() {
        started = false;
        watched = false;
        durationMillis = -1;
        currentVideo = null;
        resetTimer();
        loadNextUser();
    }
    
    /**
     * Writes the whole video under a deletion-request path keyed by its id. A failed write reaches
     * both the completion and the failure listener, so failedMessage can be posted twice.
     */
    public final void deleteCurrentVideo() {
        VideoOrChannel video = currentVideo;
        if (video != null) {
            FirebaseDatabase.getInstance().getReference().child(ViralPaths.instance.videoDeletionRequestPath(video.getId())).setValue(video).addOnCompleteListener(new OnCompleteListener<Void>() {
                @java.lang.Override()
                public final void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        PlayerScreenVm.this.getDeleteStatus().postValue(PlayerScreenVm.access$getSubmittedMessage$p(PlayerScreenVm.this));
                    } else {
                        PlayerScreenVm.this.getDeleteStatus().postValue(PlayerScreenVm.access$getFailedMessage$p(PlayerScreenVm.this));
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @java.lang.Override()
                public final void onFailure(java.lang.Exception it) {
                    PlayerScreenVm.this.getDeleteStatus().postValue(PlayerScreenVm.access$getFailedMessage$p(PlayerScreenVm.this));
                }
            });
        }
    }
    
    /**
     * Static accessors that let the anonymous listener classes read and write this object's
     * private fields and call loadVideoForUser.
     */
    public static final MyDb access$getDatabase$p(PlayerScreenVm $receiver) {
        return $receiver.database;
    }
    
    public static final double access$getStartKey$p(PlayerScreenVm $receiver) {
        return $receiver.startKey;
    }
    
    public static final void access$setStartKey$p(PlayerScreenVm $receiver, double value) {
        $receiver.startKey = value;
    }
    
    public static final double access$getPreviousStartKey$p(PlayerScreenVm $receiver) {
        return $receiver.previousStartKey;
    }
    
    public static final void access$setPreviousStartKey$p(PlayerScreenVm $receiver, double value) {
        $receiver.previousStartKey = value;
    }
    
    public static final int access$getLowLimit$p(PlayerScreenVm $receiver) {
        return $receiver.lowLimit;
    }
    
    public static final void access$setLowLimit$p(PlayerScreenVm $receiver, int value) {
        $receiver.lowLimit = value;
    }
    
    public static final int access$getMaxLimit$p(PlayerScreenVm $receiver) {
        return $receiver.maxLimit;
    }
    
    public static final long access$getEndKey$p(PlayerScreenVm $receiver) {
        return $receiver.endKey;
    }
    
    public static final void access$setEndKey$p(PlayerScreenVm $receiver, long value) {
        $receiver.endKey = value;
    }
    
    public static final CompositeDisposable access$getDisposables$p(PlayerScreenVm $receiver) {
        return $receiver.disposables;
    }
    
    public static final java.util.List access$getUsers$p(PlayerScreenVm $receiver) {
        return $receiver.users;
    }
    
    public static final long access$getEndKeyPrev$p(PlayerScreenVm $receiver) {
        return $receiver.endKeyPrev;
    }
    
    public static final void access$setEndKeyPrev$p(PlayerScreenVm $receiver, long value) {
        $receiver.endKeyPrev = value;
    }
    
    public static final int access$getHighLimit$p(PlayerScreenVm $receiver) {
        return $receiver.highLimit;
    }
    
    public static final void access$setHighLimit$p(PlayerScreenVm $receiver, int value) {
        $receiver.highLimit = value;
    }
    
    public static final java.lang.String access$getSubmittedMessage$p(PlayerScreenVm $receiver) {
        return $receiver.submittedMessage;
    }
    
    public static final java.lang.String access$getFailedMessage$p(PlayerScreenVm $receiver) {
        return $receiver.failedMessage;
    }
    
    public static final void access$loadVideosFor(PlayerScreenVm $receiver, ViralUser user) {
        $receiver.loadVideoForUser(user);
    }
    
    /**
     * Holder with no members; the public constructor only delegates to the private one.
     */
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
