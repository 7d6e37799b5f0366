/*
 * Dialog button handler that only dismisses the dialog it was clicked in; it keeps no state, so
 * one shared instance can serve any dialog.
 */
package com.talsalio.viralbooster.ui.userVideos.list;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener instance;

    @Override
    public final void onClick(DialogInterface it, int which) {
        it.dismiss();
    }

    static {
        DismissListener listener = new DismissListener();
        instance = listener;
    }
}
