/*
 * Signs a user in with Google, trades the Google ID token for a Firebase credential, makes sure
 * the user has a record in Firebase Realtime Database, and then opens HomeScreenActivity. onCreate
 * binds the views and builds the GoogleApiClient and FirebaseAuth. A tap on the sign-in button
 * starts the Google chooser. The result passes through onActivityResult, handleSignInResult and
 * firebaseAuthWithGoogle to GoogleSignInCallback, which reads the user's record and either opens
 * the home screen or calls createViralUser first. showProgress and hideProgress toggle the
 * progress bar and the button, and every failure branch calls hideProgress so the user can retry.
 */
package com.talsalio.viralbooster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.ui.home.HomeScreenActivity;
import com.talsalio.viralbooster.util.DatabasePaths;
import com.talsalio.viralbooster.util.ViralPaths;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public final class MainActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Has no state; the private constructor means only MainActivity can create one, and the static
     * detector field holds the instance that onCreate uses.
     */
    public static final class EmulatorDetector {

        private EmulatorDetector() {
        }

        // Heuristic check of build properties typical for emulators.
        public final boolean isEmulator() {
            String fingerprint = Build.FINGERPRINT;
            // A single true clause is enough. Because && binds tighter than ||, the BRAND and
            // DEVICE checks count as one clause that needs both to start with "generic". For
            // example, FINGERPRINT "generic/sdk/..." returns true whatever MODEL is.
            return fingerprint.startsWith("generic")
                    || fingerprint.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk".equals(Build.PRODUCT);
        }
    }

    /**
     * Handles the Firebase sign-in task in one of three ways: the task failed, it succeeded with
     * no current user, or it succeeded with a user, in which case the user's database record is
     * looked up.
     */
    private final class GoogleSignInCallback implements OnCompleteListener<AuthResult> {

        @Override
        public final void onComplete(Task<AuthResult> task) {
            if (task.isSuccessful()) {
                Log.d("MainActivity", "signInWithCredential:success");
                FirebaseAuth firebaseAuth = auth;
                if (firebaseAuth == null) {
                    Intrinsics.throwNpe();
                }
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

                if (firebaseUser != null) {
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    DatabaseReference reference = firebaseDatabase.getReference();
                    // addListenerForSingleValueEvent reads the record once and then detaches, so
                    // later changes to it won't trigger navigation again. If the record exists and
                    // deserializes to a ViralUser, the home screen opens; a missing record or a
                    // null result falls through to createViralUser, which writes a new one.
                    reference.child(DatabasePaths.viralUserPath(firebaseUser.getUid())).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                ViralUser userModel = (ViralUser) dataSnapshot.getValue(ViralUser.class);
                                if (userModel != null) {
                                    openHomeScreen();
                                } else {
                                    createViralUser();
                                }
                            } else {
                                createViralUser();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            hideProgress();
                            Toast.makeText(MainActivity.this, "Database Error! Retry", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Returning here keeps the "Login Error" toast below from showing while the
                    // database read is still pending; that read's listener then decides whether to
                    // hide progress.
                    return;
                }
                hideProgress();
                Toast.makeText(MainActivity.this, "Login Error! Retry", Toast.LENGTH_SHORT).show();
                return;
            }
            hideProgress();
            Toast.makeText(MainActivity.this, "Authentication task unsuccessfull! Retry", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * progressBar and signInButton are assigned in bindViews and auth at the end of
     * setupGoogleSignIn. Each method that uses them throws a NullPointerException if they are
     * unset, so they may only be called after onCreate has run.
     */
    private ProgressBar progressBar;
    private GoogleApiClient googleApiClient;
    private SignInButton signInButton;
    private FirebaseAuth auth;

    public static final EmulatorDetector detector = new EmulatorDetector();

    /**
     * Throws NullPointerException if account.getId() is null, before any Firebase call is made.
     */
    private final void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Builds the credential from the ID token alone, with a null access token. The token is
        // present only because setupGoogleSignIn asked for it with server_client_id. Registering
        // the listener with this activity makes the Tasks API drop it when the activity stops.
        StringBuilder sb = new StringBuilder();
        sb.append("firebaseAuthWithGoogle:");
        String str = account.getId();
        if (str == null) {
            Intrinsics.throwNpe();
        }
        sb.append(str);
        Log.d("MainActivity", sb.toString());
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        FirebaseAuth firebaseAuth = auth;
        if (firebaseAuth == null) {
            Intrinsics.throwNpe();
        }
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new GoogleSignInCallback());
    }


    private final void handleSignInResult(final GoogleSignInResult result) {
        StringBuilder builder = new StringBuilder();
        builder.append("handleSignInResult:");
        builder.append(result.isSuccess());
        builder.append(" ");
        Log.d("MainActivity", builder.toString());
        // Only a successful result goes on to Firebase; a failed Google sign-in stops here and
        // re-enables the button.
        if (result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            if (googleSignInAccount == null) {
                Intrinsics.throwNpe();
            }
            firebaseAuthWithGoogle(googleSignInAccount);
            return;
        }
        hideProgress();
        Toast.makeText(MainActivity.this, "sign in failed ! Try Again ", Toast.LENGTH_SHORT).show();
    }

    private final void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    private final void setupGoogleSignIn() {
        // requestIdToken with server_client_id is what makes getIdToken return a token for
        // firebaseAuthWithGoogle. enableAutoManage ties the client to this activity's lifecycle
        // and sends connection failures to onConnectionFailed.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.server_client_id)).requestEmail().build();

        googleApiClient = new GoogleApiClient.Builder(MainActivity.this).enableAutoManage(this, MainActivity.this).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        SignInButton signInButton = this.signInButton;
        if (signInButton == null) {
            Intrinsics.throwNpe();
        }
        signInButton.setSize(0);
        findViewById(R.id.sign_in_button).setOnClickListener(MainActivity.this);
        // onStart runs after onCreate and dereferences auth, so auth has to be assigned during
        // this setup.
        auth = FirebaseAuth.getInstance();
    }

    private final void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.sign_in_progress);
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
    }

    private final void startSignIn() {
        // 124 is the request code that onActivityResult checks, so the two values must change
        // together.
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 124);
    }

    /**
     * Disabling the button stops a second sign-in flow from starting while one is in progress.
     */
    private final void showProgress() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwNpe();
        }
        progressBar.setVisibility(View.VISIBLE);
        SignInButton signInButton = this.signInButton;
        if (signInButton == null) {
            Intrinsics.throwNpe();
        }
        signInButton.setEnabled(false);
    }

    private final void hideProgress() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwNpe();
        }
        progressBar.setVisibility(View.GONE);
        SignInButton signInButton = this.signInButton;
        if (signInButton == null) {
            Intrinsics.throwNpe();
        }
        signInButton.setEnabled(true);
    }

    private final void createViralUser() {
        FirebaseAuth firebaseAuth = auth;
        if (firebaseAuth == null) {
            Intrinsics.throwNpe();
        }
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser == null) {
            hideProgress();
            Toast.makeText(MainActivity.this, "Login Error! Retry", Toast.LENGTH_SHORT).show();
            return;
        }
        // The new record takes its uid, email and display name from the Firebase user, then an
        // empty string, the current time in milliseconds, and fixed starting values for the
        // remaining fields.
        ViralUser userInfo = new ViralUser(firebaseUser.getUid(), firebaseUser.getEmail(), firebaseUser.getDisplayName(), "", Long.valueOf(System.currentTimeMillis()), Long.valueOf(0), Long.valueOf(0), Long.valueOf(0), false, Double.valueOf(1), Double.valueOf(0), Double.valueOf(0), Integer.valueOf(0));

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        // The success path doesn't hide progress itself; openHomeScreen hides the bar and then
        // closes this screen. A failed write is left to the failure listener.
        reference.child(ViralPaths.instance.viralUsersPath(firebaseUser.getUid())).setValue(userInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> it) {
                if (!it.isSuccessful()) {
                    return;
                }
                Log.d("MainActivity", "Viral user inserted to firebase viralUser node....");
                openHomeScreen();
            }

        }).addOnFailureListener(MainActivity.this, new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                hideProgress();
                Toast.makeText(MainActivity.this, "Login Failed! Retry", Toast.LENGTH_SHORT).show();
                Log.d("MainActivity", "failed to upload viralUser to Firebase");
            }

        });
    }

    /**
     * Only the bar is hidden, because this activity closes. finish() takes the sign-in screen off
     * the back stack, so Back from the home screen does not return here.
     */
    private final void openHomeScreen() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwNpe();
        }

        progressBar.setVisibility(View.GONE);
        startActivity(new Intent(MainActivity.this, HomeScreenActivity.class));
        finish();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are not handled.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are passed to super and otherwise ignored.
        if (requestCode == 124) {
            // Cancelled or empty results fall through to the failure toast.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Progress is shown here rather than on the click, so the bar appears only after
                // the chooser returns with data.
                showProgress();
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
                return;
            }
            hideProgress();
            Toast.makeText(MainActivity.this, "sign in failed ! Try Again ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in button is registered with this listener, but the id check keeps other
        // views from starting sign-in.
        if (v.getId() != R.id.sign_in_button) {
            return;
        }
        startSignIn();
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAuth firebaseAuth = auth;
        if (firebaseAuth == null) {
            Intrinsics.throwNpe();
        }
        // When a Firebase session already exists, the sign-in UI and the database lookup are both
        // skipped.
        if (firebaseAuth.getCurrentUser() != null) {
            openHomeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (MainActivity.detector.isEmulator()) {
            // finish() does not end this method, so the setup calls below still run, and auth is
            // set by the time onStart reads it.
            Toast.makeText(MainActivity.this, "Running app on emulator is not allowed!", Toast.LENGTH_LONG).show();
            finish();
        }
        setupToolbar();
        bindViews();
        setupGoogleSignIn();
    }
}
