/*
 * Plays other users' boosted YouTube videos one at a time and credits the viewer once a video has
 * been watched for a random 45 to 60 seconds, or to its end if it is shorter. After the player
 * initializes, the view model supplies a batch of users. loadNextUserVideos walks that batch by
 * userIndex, checkUserLimit skips users without view points, loadViralVideos reads the user's
 * videos, and loadUnwatchedVideos picks the first one missing from the local database before
 * playVideo cues it. Playback callbacks start and halt a CountDownTimer that shares remainingTime
 * with onStopped, and both paths end in onVideoViewed. When the batch runs out, the view model is
 * asked for the next one.
 */
package com.talsalio.viralbooster.ui;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.util.DatabasePaths;
import com.talsalio.viralbooster.util.LocaleHelper;
import com.talsalio.viralbooster.util.Logger;
import com.talsalio.viralbooster.models.VideoOrChannel;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.viewModels.PlayerActivityViewModel;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, YouTubePlayer.PlaybackEventListener {


    private String videoId;
    private ProgressBar progressBar;
    /**
     * Current batch of users from the view model; it is cleared and refilled each time the users
     * LiveData emits a non-null list.
     */
    private List<ViralUser> viralUsers = new ArrayList<>();
    /**
     * Position in viralUsers of the next user to try. loadViralVideos advances it as soon as data
     * arrives, skipUser advances it on a skip or error, and reaching the list size triggers a new
     * batch fetch.
     */
    private int userIndex;
    private TextView timerView;
    private AppCompatButton nextButton;
    private FirebaseAuth auth;
    private String channelUserId;
    /**
     * Milliseconds still to watch before the view is credited. It is kept across pauses so
     * onPlaying resumes the countdown from here, and it is 0 once the video is credited.
     */
    private long remainingTime;
    /**
     * Full random duration drawn for the current video; onStopped subtracts remainingTime from it
     * to get how many seconds actually played.
     */
    private long startTime;
    private CountDownTimer countDownTimer;
    private YouTubePlayer youTubePlayer;
    /**
     * paused and stopped are always set together. While either is true, onTick cancels the timer
     * and onFinish credits nothing.
     */
    private boolean paused;
    private boolean stopped;

    private VideoOrChannel currentVideo;
    private String videoTitle;
    private View deleteView;
    private TextView titleView;
    private View shareView;
    /**
     * True between onResume and onPause; playVideo does nothing while it is false.
     */
    private static boolean resumed = false;

    private String currentUserId;
    private PlayerActivityViewModel viewModel;
    /**
     * Holds the background lookups so onDestroy can drop their pending results.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    //this method is used to start the timer
    private void startCountDown(final long remainingTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.instance.log("remaining time " + millisUntilFinished / 1000);
                // Cancelling here rather than in onPaused leaves remainingTime at the last tick's
                // value, so a later onPlaying restarts from there.
                if (paused || stopped) {
                    // If the video is paused or stopped prevent timer from counting down, and cancel ticks
                    cancel();
                    Logger.instance.log("content_description_timer canceled");
                } else {
                    PlayerActivity.this.remainingTime = millisUntilFinished;
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                cancel();
                // A pause or Next in the last second leaves the view uncredited
                if (paused || stopped) {
                    return;
                }
                PlayerActivity.this.remainingTime = 0;
                timerView.setText("0");
                Logger.instance.log("finished count down");
                onVideoViewed();
            }
        };
        countDownTimer.start();
    }

    /**
     * Acts only once the player exists and the activity is resumed. The video is cued, not
     * started, so the countdown begins only when playback starts and onPlaying fires. The fields
     * set here feed sharing, crediting and the view model.
     */
    private void playVideo(VideoOrChannel video) {
        if ((youTubePlayer != null) && resumed) {
            viewModel.video = video;
            videoId = video.getId();
            channelUserId = video.getUserId();
            videoTitle = video.getTitle();
            try {
                youTubePlayer.cueVideo(video.getId());
                Logger.instance.log("added to cue");
            } catch (IllegalStateException e) {
                Log.d("PlayerActivity", e.toString());
            }
            titleView.setText(video.getTitle());
            progressBar.setVisibility(View.GONE);
            prepareTimer();
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the user's view-point balance once. Only a positive balance goes on to load that
     * user's videos; a zero or missing value, or a read error, skips to the next user.
     */
    private void checkUserLimit(String userId) {
        FirebaseDatabase.getInstance().getReference().child(DatabasePaths.viewPointsPath(userId)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long points = dataSnapshot.getValue(Long.class);
                if (points != null && points > 0) {
                    try {
                        // Reads viralUsers.get(userIndex) again instead of using userId, so the
                        // index must not change between the request and this callback.
                        loadViralVideos(viralUsers.get(userIndex).getUserId());
                    } catch (IndexOutOfBoundsException e) {
                        Log.d("PlayerActivity", e.toString());
                    }
                } else {
                    skipUser();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                skipUser();
            }
        });
    }

    /**
     * On an IO thread, scans the videos in the given order and keeps only the first whose id has
     * no row in the local video table, so the result holds zero or one video. Back on the main
     * thread, an empty result moves on to the next user, and a single hit becomes currentVideo and
     * is played. Errors are only logged.
     */
    private void loadUnwatchedVideos(List<VideoOrChannel> viralVideos) {
        Disposable disposable = Single.just(viralVideos)
                .map(new Function<List<VideoOrChannel>, List<VideoOrChannel>>() {
                    @Override
                    public List<VideoOrChannel> apply(List<VideoOrChannel> videoOrChannels) throws Exception {
                        List<VideoOrChannel> unwatchedVideos = new ArrayList<>();
                        for (VideoOrChannel v : videoOrChannels) {
                            if (v == null) {
                                continue;
                            }
                            int videoWatched = viewModel.db.videoOrChannelDao().countById(v.getId());
                            Logger.instance.log("videoWatched: " + videoWatched);
                            if (videoWatched == 0) {
                                unwatchedVideos.add(v);
                                // The break stops at the first unwatched video. For example, with
                                // A watched and B and C unwatched, only B is returned.
                                break;
                            }


                        }
                        return unwatchedVideos;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<VideoOrChannel>>() {
                    @Override
                    public void accept(List<VideoOrChannel> videoOrChannels) throws Exception {
                        if (videoOrChannels.isEmpty()) {
                            Logger.instance.log("All user videos are watched today, fetch new user videos");
                            loadNextUserVideos();
                        } else {
                            currentVideo = videoOrChannels.get(0);
                            playVideo(currentVideo);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.instance.log(throwable.getLocalizedMessage());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Reads the user's boosted videos ordered by viralCount, so lower counts come first and are
     * the ones loadUnwatchedVideos prefers. Entries that fail to parse or lack an id are dropped.
     */
    private void loadViralVideos(String userId) {
        FirebaseDatabase.getInstance().getReference().child(DatabasePaths.boostVideoPath(userId)).orderByChild("viralCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Advanced before anything else so that both the empty case and a later Next press
                // continue with the following user. userIndex - 1 below therefore names the user
                // just loaded.
                userIndex++;

                List<VideoOrChannel> viralVideos = new ArrayList<>();
                String userId = viralUsers.get(userIndex - 1).getUserId();
                for (DataSnapshot viralSnapshot : dataSnapshot.getChildren()) {
                    VideoOrChannel video = viralSnapshot.getValue(VideoOrChannel.class);
                    if (video != null && !TextUtils.isEmpty(video.getId())) {
                        viralVideos.add(video);
                    }
                }
                // A user with no usable videos has their shared-videos counter set to 0 before the
                // walk moves on.
                if (viralVideos.isEmpty()) {
                    try {
                        resetSharedVideosCount(userId);
                        loadNextUserVideos();
                    } catch (IndexOutOfBoundsException e) {
                        Log.d("PlayerActivity", e.toString());
                    }

                } else {
                    loadUnwatchedVideos(viralVideos);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                skipUser();
            }
        });
    }

    /**
     * Writes 0 in a transaction whatever the current value is; the completion result is ignored.
     */
    private void resetSharedVideosCount(String ownUserId) {
        FirebaseDatabase.getInstance().getReference().child(DatabasePaths.sharedVideosCountPath(ownUserId)).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                mutableData.setValue(0);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });
    }

    private void keepScreenOn() {
        // Allow the screen to stay on while the app is in front
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Binds views, obtains the view model and starts the YouTube fragment. Nothing loads until
     * initialization succeeds; then the player is kept, this activity listens to its playback
     * events and the view model is observed. A restored player skips that step, and a failure does
     * nothing.
     */
    private void initViews() {
        shareView = findViewById(R.id.iv_share);
        progressBar = findViewById(R.id.progressbar);
        timerView = findViewById(R.id.tv_timer);
        titleView = findViewById(R.id.txt_video_title);
        deleteView = findViewById(R.id.iv_delete);
        nextButton = findViewById(R.id.btn_next);
        viewModel = ViewModelProviders.of(this).get(PlayerActivityViewModel.class);
        auth = FirebaseAuth.getInstance();

        // Initialize the YouTube Player View.
        YouTubePlayerSupportFragment youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();

        youTubePlayerSupportFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                if (!wasRestored) {

                    youTubePlayer = player;

                    youTubePlayer.setPlaybackEventListener(PlayerActivity.this);
                    observeViewModel();

                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.youtube_layout, youTubePlayerSupportFragment).commit();
    }

    private void setListeners() {
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Reads the signed-in user's uid, which is later credited with view points, so a signed-in
        // user is expected when the activity is created.
        currentUserId = auth.getCurrentUser().getUid();
    }

    /**
     * A non-empty users list replaces the batch and restarts at index 0, an empty list shows the
     * no-videos dialog, and null is ignored. Messages from the view model are shown as short
     * toasts.
     */
    private void observeViewModel() {
        viewModel.getUsers().observe(this, new Observer<List<ViralUser>>() {
            @Override
            public void onChanged(List<ViralUser> users) {
                if (users != null) {
                    viralUsers.clear();
                    if (users.isEmpty()) {
                        showNoVideosDialog();
                    } else {
                        Logger.instance.log("found Users..........................................................");
                        viralUsers.addAll(users);
                        userIndex = 0;
                        loadNextUserVideos();
                    }
                }

            }
        });

        viewModel.messages.observe(PlayerActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                if (message != null) {
                    Toast.makeText(PlayerActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Central dispatcher. When the batch is empty or exhausted, it resets userIndex and asks the
     * view model for the next highest users, whose arrival re-enters through the users observer;
     * otherwise it checks the current user's limit.
     */
    private void loadNextUserVideos() {

        if (viralUsers.size() == 0 || userIndex >= viralUsers.size()) {
            Logger.instance.log("Previously fetched all users video have been viewed. Now fetch next bunch of users.");
            userIndex = 0;
            viewModel.fetchNextHighestUsers();
            return;
        }
        try {
            checkUserLimit(viralUsers.get(userIndex).getUserId());
        } catch (IndexOutOfBoundsException e) {
            Log.d("PlayerActivity", e.toString());
        }
    }

    /**
     * Share sends an ACTION_SEND plain-text intent holding the app's store link and a watch link
     * built from videoId and videoTitle. Next shows progress, hides delete, resets the timer and
     * loads the next user, which userIndex already points to.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String youtubeVideoUrl = "https://www.youtube.com/watch?v=" + videoId;
                String shareText = getString(R.string.share_video_text) + "\n" + appUrl + " \n" + "Watch: " + videoTitle + "\n" + youtubeVideoUrl + " \n";
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                share.setType("text/plain");
                startActivity(share);
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                break;
            case R.id.btn_next:
                progressBar.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                // prepareTimer sets paused and stopped, so the old countdown cancels on its next
                // tick and cannot credit the skipped video.
                prepareTimer();
                loadNextUserVideos();
                break;
        }
    }

    /**
     * Moves past the current user; if the index handling throws, it starts over with a new batch.
     */
    private void skipUser() {
        try {
            userIndex++;
            loadNextUserVideos();
        } catch (IndexOutOfBoundsException e) {
            Log.d("PlayerActivity", e.toString());
            userIndex = 0;
            viewModel.fetchNextHighestUsers();
        }

    }

    /**
     * The OK button closes the activity, since there is nothing to watch.
     */
    private void showNoVideosDialog() {
        progressBar.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.no_videos_available)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();

    }

    /**
     * Credits one view: it records the video in history, raises the owner's viral count for
     * currentVideo, gives the viewer one view point and increments the owner's total count.
     */
    private void onVideoViewed() {
        Logger.instance.log("videoViewedDoNeedful");
        viewModel.addToHistory();
        viewModel.incrementViralCount(channelUserId, currentVideo, false);
        viewModel.addViewPoints(1, currentUserId, false, true);
        incrementViewCount();
    }

    /**
     * Transactional increment of the channel owner's total count: a missing value becomes 1, and
     * otherwise it grows by one, e.g. 41 becomes 42.
     */
    private void incrementViewCount() {
        FirebaseDatabase.getInstance().getReference().child(DatabasePaths.totalViralCountPath(channelUserId)).runTransaction(new Transaction.Handler() {

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Long value = mutableData.getValue(Long.class);
                if (value == null) {
                    mutableData.setValue(1);

                } else {
                    mutableData.setValue(value + 1);

                }
                return Transaction.success(mutableData);

            }


            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

            }
        });

    }


    /**
     * Confirming asks the view model to file a delete request for the current video; Cancel only
     * dismisses the dialog.
     */
    private void showDeleteDialog() {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_request))
                .setMessage(getString(R.string.delete_info))
                .setPositiveButton(getString(R.string.mark), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.requestVideoDelete();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Sets both flags before drawing the new duration so any live timer stops on its next tick,
     * and shows the duration in whole seconds, e.g. 52731 ms shows 52.
     */
    private void prepareTimer() {
        stopped = true;
        paused = true;
        remainingTime = randomWatchDuration();
        startTime = remainingTime;
        timerView.setText(String.valueOf(remainingTime / 1000));


    }

    // Random watch time between 45 and 60 seconds, in milliseconds
    private long randomWatchDuration() {
        Random random = new Random();
        // nextInt(15001) yields 0 to 15000, so the sum spans 45000 to 60000 inclusive.
        return random.nextInt(15001) + 45000;

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // LocaleHelper.wrap.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }


    /**
     * Pauses playback before leaving; an IllegalStateException from the player is only logged.
     */
    @Override
    public void onBackPressed() {
        Logger.instance.log("onBackPressed");
        if (youTubePlayer != null) {
            try {
                youTubePlayer.pause();
                Logger.instance.log("player paused onBackPressed");
            } catch (IllegalStateException e) {
                Logger.instance.log(e.toString());
            }
        }

        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_screen);
        keepScreenOn();
        initViews();
        setListeners();
    }


    @Override
    public void onDestroy() {
        // Clears pending lookups first so their callbacks cannot reach the screen, then pauses and
        // releases the player.
        disposables.clear();
        Log.d("PlayerActivity", "onDestroy");
        if (youTubePlayer != null) {
            try {
                youTubePlayer.pause();
                youTubePlayer.release();
            } catch (IllegalStateException e) {
                Log.d("PlayerActivity", e.toString());
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing resumed stops playVideo from cueing while the activity is not in front.
        resumed = false;
        Logger.instance.log("onPause");
        if (youTubePlayer != null) {
            try {
                youTubePlayer.pause();
                Logger.instance.log("player paused onPause");
            } catch (IllegalStateException e) {
                Logger.instance.log(e.toString());
            }
        }
    }

    @Override
    public void onPlaying() {
        // Starts or resumes the countdown only while time is left. Once remainingTime is 0 the
        // video is already credited, and further playback changes nothing.
        if (remainingTime > 0) {
            paused = false;
            stopped = false;
            startCountDown(remainingTime);
        } else {
            Logger.instance.log("video starts playing");
        }
    }

    @Override
    public void onPaused() {
        // Only sets the flags while time remains; the timer itself stops on its next tick.
        if (remainingTime > 0) {
            paused = true;
            stopped = true;
        }
        Logger.instance.log("video paused");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }


    /**
     * Besides halting the countdown, credits a video that ended before its timer ran out.
     */
    @Override
    public void onStopped() {
        Logger.instance.log("video stopped");
        if (remainingTime > 0) {
            paused = true;
            stopped = true;
        }
        long duration = youTubePlayer.getDurationMillis() / 1000;
        Logger.instance.log("remainingTime : " + remainingTime / 1000);
        Logger.instance.log("startTime : " + startTime / 1000);
        Logger.instance.log("duration :" + duration);

        // Credits when the timer had started, the duration is known and the seconds played are
        // within 2 of the video's length. E.g. startTime 50000 and remainingTime 38000 give 12 s
        // played; a 13 s video leaves 13 - 12 = 1 < 2, so it is credited.
        if ((remainingTime != 0) &&
                (remainingTime != startTime) &&
                (remainingTime != 60000) &&
                (youTubePlayer.getDurationMillis() != 0) &&
                ((youTubePlayer.getDurationMillis() / 1000) > 0) &&
                ((duration - ((startTime - remainingTime) / 1000)) < 2)) {
            Logger.instance.log("video lenght is shorter than 60 sec");
            stopped = true;
            paused = true;
            remainingTime = 0;
            timerView.setText("0");
            onVideoViewed();
        }
    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onSeekTo(int i) {

    }

    /**
     * Pauses the player so playback does not continue while the activity is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.instance.log("onStop");
        try {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
            }
        } catch (IllegalStateException e) {
            Logger.instance.log("onStop:" + e.toString());
        }


    }
}
