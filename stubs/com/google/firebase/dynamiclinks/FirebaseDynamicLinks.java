// Stand-in for Firebase Dynamic Links: the link of a launch intent is its data Uri. Whoever plays a
// user's click on a link (a test, the launcher) calls getInstance().setPendingLink(uri) before starting
// the app: the service keeps that link pending and getDynamicLink hands it over once, to an intent that
// carries no link of its own. With neither, the data is null.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    private Uri pendingLink;

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    /** Plays the user's click on a link. */
    public void setPendingLink(Uri link) {
        pendingLink = link;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // Firebase resolves the link through its service, later; this stub takes the intent's data
        // Uri and completes at once.
        Uri link = intent.getData();
        if (link == null) {
            link = pendingLink;
            pendingLink = null;
        }
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }
}
