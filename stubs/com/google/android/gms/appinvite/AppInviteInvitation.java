// Stand-in for App Invites (play-services-appinvite). The invite screen is not here: whoever plays it
// (a test) answers the invite intent with RESULT_OK and an Intent carrying the ids of the invitations
// sent as a String[] under EXTRA_INVITATION_IDS. The builder's settings are accepted and not used.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    public static String[] getInvitationIds(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK ? data.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
    }

    public static final class IntentBuilder {
        public IntentBuilder(CharSequence title) {
        }

        public IntentBuilder setMessage(CharSequence message) {
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            return this;
        }

        public IntentBuilder setCustomImage(Uri imageUri) {
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            return this;
        }

        public Intent build() {
            return new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
        }
    }
}
