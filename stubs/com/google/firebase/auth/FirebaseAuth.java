// Stand-in for Firebase Authentication's client: one signed-in user for the process. Signing in with
// a Google credential signs in the account that its id token carries (see GoogleSignInAccount); the
// uid is derived from the e-mail, so the same account always gets the same uid. Tests reset it by
// setting the private static field `instance` to null.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // The id token is Base64 (URL-safe) of "e-mail\ndisplay name", as GoogleSignInAccount writes it.
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] account = new String(Base64.getUrlDecoder().decode(credential.idToken), StandardCharsets.UTF_8).split("\n", 2);
        String uid = UUID.nameUUIDFromBytes(account[0].getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        currentUser = new FirebaseUser(uid, account[0], account[1]);
        // Already complete when returned; the real task finishes after a server round trip.
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
