// Stand-in for Google Sign-In's account: the id is the e-mail; the id token is Base64 (URL-safe) of
// "e-mail\ndisplay name", which the FirebaseAuth stand-in reads back.
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return email;
    }

    /**
     * Always set here; the real one is null unless requestIdToken was used.
     */
    public String getIdToken() {
        return Base64.getUrlEncoder().encodeToString((email + "\n" + displayName).getBytes(StandardCharsets.UTF_8));
    }
}
