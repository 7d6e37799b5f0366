// Stand-in for Google Sign-In's entry point (play-services-auth): the API token that
// GoogleApiClient.Builder.addApi takes, and the sign-in API (see GoogleSignInApi).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    /**
     * A plain token here; the real one is an Api<GoogleSignInOptions>.
     */
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
