/*
 * Success counterpart of InviteFailedListener for the invite-code write from
 * EarnTaskActivity.onActivityResult; once the database confirms the update, it shows the
 * invite-sent toast on that activity.
 */
package com.talsalio.viralbooster.ui;

import android.content.Context;
import android.widget.Toast;

import com.talsalio.viralbooster.R;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

final class InviteSentListener<TResult> implements OnSuccessListener<Void> {
    final String[] ids;
    final EarnTaskActivity activity;
    final HashMap sentMap;

    InviteSentListener(String[] ids, EarnTaskActivity activity, HashMap sentMap) {
        this.ids = ids;
        this.activity = activity;
        this.sentMap = sentMap;
    }

    @Override
    public final void onSuccess(Void result) {
        Toast.makeText((Context) activity, R.string.invite_sent, Toast.LENGTH_SHORT).show();
    }
}
