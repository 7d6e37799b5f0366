/*
 * Base for the app's Robolectric tests. Before each test it empties the static singletons so no
 * state carries over. It also offers helpers that sign an account in, read values from the
 * realtime database and drain the main looper. Helpers that depend on callbacks call idle so
 * posted callbacks run before they return, and await repeats this while background threads finish.
 */
package com.talsalio.viralbooster;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talsalio.common.prefs.PreferencesManager;
import com.talsalio.viralbooster.API.ApiClient;
import com.talsalio.viralbooster.db.MyDb;
import com.talsalio.viralbooster.util.ActivityTracker;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: resets the process-wide singletons and plays the outside parties. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static fields outlive a single test, so without clearing them a database, a signed-in user
     * or a cached service from one test would be seen by the next.
     */
    @Before
    public void resetSingletons() throws Exception {
        clear(FirebaseDatabase.class, "instance");
        clear(FirebaseAuth.class, "instance");
        clear(ApiClient.class, "service");
        clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        MyDb.setInstance(null);
        PreferencesManager.setInstance(null);
        ActivityTracker.setInstance(null);
    }

    /**
     * Reflection reaches private static fields; passing null as the target is how a static field
     * is set.
     */
    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs what has been posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds, for work that passes through a background thread. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds with a 10 ms sleep give about two seconds of waiting. The sleep lets
        // background threads make progress between idles, and the test fails if the condition
        // never holds.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /** The account picker's answer naming this account. */
    protected static Intent account(String email, String name) {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, email).putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name);
    }

    /** Signs the account in, as MainActivity does after the picker. */
    protected static FirebaseUser signIn(String email, String name) {
        // The id token comes from the sign-in result built from this intent; the credential pairs
        // it with no access token.
        String token = Auth.GoogleSignInApi.getSignInResultFromIntent(account(email, name)).getSignInAccount().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // Idling lets the sign-in completion run, so the returned user is whoever is signed in
        // afterwards, or null if sign-in did not complete.
        idle();
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    protected static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** Reads the value stored at the path, as the app's own single-value listeners do. */
    protected static <T> T read(String path, Class<T> type) {
        // A one-element array lets the anonymous listener hand its value out, since a captured
        // local must be effectively final.
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // If the listener did not run or was cancelled, value[0] is still null and null is
        // returned; cast only checks the type.
        return type.cast(value[0]);
    }
}
