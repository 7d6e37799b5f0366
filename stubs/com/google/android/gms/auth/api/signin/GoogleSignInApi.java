// Stand-in for Google Sign-In's API. The account picker is not here: whoever plays it (a test or the
// launcher) answers the sign-in intent with RESULT_OK and an Intent carrying the chosen account:
//   EXTRA_EMAIL        the account's e-mail
//   EXTRA_DISPLAY_NAME the account's display name
// An answer without an e-mail (an empty Intent, or none) is a cancelled picker: isSuccess() is false.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";

    /**
     * The client is not read here.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }
}
