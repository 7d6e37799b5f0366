/*
 * Failure callback for the invite-code database write started in
 * EarnTaskActivity.onActivityResult; it shows the invite-failed toast on that activity.
 */
package com.talsalio.viralbooster.ui;

import android.content.Context;
import android.widget.Toast;

import com.talsalio.viralbooster.R;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.HashMap;

final class InviteFailedListener implements OnFailureListener {
    final String[] ids;
    final EarnTaskActivity activity;
    final HashMap sentMap;

    InviteFailedListener(String[] ids, EarnTaskActivity activity, HashMap sentMap) {
        this.ids = ids;
        this.activity = activity;
        this.sentMap = sentMap;
    }

    @Override
    public final void onFailure(Exception it) {
        Toast.makeText((Context) activity, R.string.invite_sent_failed, Toast.LENGTH_SHORT).show();
    }
}
