/*
 * Keeps the signed-in user's Firebase record for the home screen and runs once-per-day upkeep. The
 * constructor first starts a live listener whose snapshots are posted to the user LiveData. On a
 * new day it then bumps the active time through a transaction, empties the local video/channel
 * table and saves the date. Last, it copies the remote update flags into preferences that
 * IntermediateScreenActivity reads. Invite bonuses are granted on demand through a separate
 * transaction, and onCleared detaches the listener.
 */
package com.talsalio.viralbooster.ui.home;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.talsalio.common.prefs.PreferencesManager;
import com.talsalio.viralbooster.db.MyDb;
import com.talsalio.viralbooster.models.ViralExtraFlags;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.util.ActivityTracker;
import com.talsalio.viralbooster.util.DateFormatter;
import com.talsalio.viralbooster.util.DisposableExtensionsKt;
import com.talsalio.viralbooster.util.Logger;
import com.talsalio.viralbooster.util.ViralPaths;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeScreenVm extends AndroidViewModel {
    /**
     * Filled by the Firebase listener through postValue, which may be called from any thread; it
     * holds null when the user's node has no value.
     */
    private MutableLiveData<ViralUser> user = new MutableLiveData<>();
    /**
     * Stored only for callers; nothing in this class reads it.
     */
    private boolean visible;
    private CompositeDisposable disposables = new CompositeDisposable();
    private MyDb db;
    private PreferencesManager prefs;
    private ActivityTracker oneTimeStore;
    private DatabaseReference userRef;
    /**
     * Kept with userRef so onCleared can remove exactly this listener; both stay null when no user
     * is signed in at construction.
     */
    private ValueEventListener userListener;

    public HomeScreenVm(Application application) {
        super(application);
        this.db = MyDb.Companion.getDatabase(application);
        this.prefs = PreferencesManager.Companion.getInstance(application);
        this.oneTimeStore = ActivityTracker.provider.get(application);
        loadUser();
        // Daily upkeep runs only once per day
        String today = DateFormatter.instance.formatCurrentDate("dd MMM yyyy");
        // touchActiveTime and clearLocalCache each check isNewDay again, so saveActiveDate must
        // run after both; saving first would make them return early. Their date pattern must match
        // this one, or the checks disagree.
        if (this.oneTimeStore.isNewDay(today)) {
            touchActiveTime();
            clearLocalCache();
            this.oneTimeStore.saveActiveDate(today);
        }
        // Unlike the daily block above, this runs on every construction.
        syncRemoteFlags();
    }

    /**
     * Reads the extras node once and stores latest_version and force_update_required in
     * preferences; IntermediateScreenActivity reads them on its next start to decide whether to
     * show the update prompt.
     */
    private void syncRemoteFlags() {
        try {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.getReference().child(ViralPaths.instance.extrasPath()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A missing node or an unmappable value leaves the stored preferences as they
                    // were.
                    if (snapshot.exists()) {
                        ViralExtraFlags flags = snapshot.getValue(ViralExtraFlags.class);
                        if (flags != null) {
                            HomeScreenVm.this.prefs.createEditor().putInt("latest_version", flags.getLatestVersionNo()).putBoolean("force_update_required", flags.getUpdateRequired()).apply();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Logger.instance.log(error.getMessage());
                }
            });
        } catch (NullPointerException ex) {
            // A NullPointerException raised while registering is logged instead of escaping the
            // constructor.
            Logger.instance.log(ex.getLocalizedMessage());
        }
    }

    /**
     * Queues an ActiveTimeTransaction on the signed-in user's node; without a current user nothing
     * is written.
     */
    private void touchActiveTime() {
        if (!this.oneTimeStore.isNewDay(DateFormatter.instance.formatCurrentDate("dd MMM yyyy"))) {
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference reference = database.getReference();
            ViralPaths viralPaths = ViralPaths.instance;
            reference.child(viralPaths.viralUsersPath(firebaseUser.getUid())).runTransaction(new ActiveTimeTransaction());
        }
    }

    /**
     * The listener is persistent, so every change to the user's node, including writes from the
     * active-time and bonus transactions, reaches the user LiveData.
     */
    private void loadUser() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference reference = database.getReference();
            ViralPaths viralPaths = ViralPaths.instance;
            this.userRef = reference.child(viralPaths.viralUsersPath(firebaseUser.getUid()));
            this.userListener = this.userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ViralUser viralUser = dataSnapshot.getValue(ViralUser.class);
                    HomeScreenVm.this.getUser().postValue(viralUser);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Deletes every row of the video/channel table on the io scheduler and reports the outcome on
     * the main thread through ClearedLogger and ErrorLogger.
     */
    private void clearLocalCache() {
        if (!this.oneTimeStore.isNewDay(DateFormatter.instance.formatCurrentDate("dd MMM yyyy"))) {
            return;
        }
        // Single.just wraps the database only so the deleteAll call can move off the main thread;
        // the mapped Unit carries no data.
        Disposable disposable = Single.just(this.db).map(new Function<MyDb, Unit>() {
            @Override
            public Unit apply(MyDb it) {
                HomeScreenVm.this.db.videoOrChannelDao().deleteAll();
                return Unit.INSTANCE;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ClearedLogger.INSTANCE, ErrorLogger.INSTANCE);
        DisposableExtensionsKt.addTo(disposable, this.disposables);
    }

    // Only users who neither got the bonus nor have view points yet qualify
    public final void maybeGrantInviteBonus(ViralUser user, Function0<Unit> checkForInviteBonus) {
        // An explicit false flag qualifies whatever the view points are; view points are checked
        // only when the flag is null. For example, bonusGiven=false with 30 points grants the
        // bonus, while bonusGiven=null with 30 points does nothing.
        Boolean bonusGiven = user.getBonusGiven();
        if (bonusGiven != null) {
            if (bonusGiven.booleanValue()) {
                return;
            }
            String userId = user.getUserId();
            // Without a userId there is no node path to write to, so the bonus is skipped without
            // notice.
            if (userId == null) {
                return;
            }
            grantInviteBonus(userId, checkForInviteBonus);
        } else if (user.getViewPoints() != null) {
        } else {
            String userId2 = user.getUserId();
            if (userId2 == null) {
                return;
            }
            grantInviteBonus(userId2, checkForInviteBonus);
        }
    }

    /**
     * The callback fires only after a committed transaction, from
     * InviteBonusTransaction.onComplete.
     */
    public final void grantInviteBonus(String uid, final Function0<Unit> callback) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference();
        ViralPaths viralPaths = ViralPaths.instance;
        reference.child(viralPaths.viralUsersPath(uid)).runTransaction(new InviteBonusTransaction(callback));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // userRef stays null when no user was signed in at construction; userListener is set in
        // the same branch.
        if (this.userRef != null) {
            this.userRef.removeEventListener(this.userListener);
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final MutableLiveData<ViralUser> getUser() {
        return this.user;
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
