/*
 * Transaction handler applied to a user's shared videos count node in Firebase Realtime Database.
 * The database may call doTransaction more than once, each time with the latest value, until the
 * write commits, so the method must derive its result only from the data it is given.
 */
package com.talsalio.viralbooster.ui.userVideos.list;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

// Lowers the stored count by one, never below zero
public final class ViralCountDecrement implements Transaction.Handler {
    ViralCountDecrement() {
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        // A missing node yields null here.
        Long count = mutableData.getValue(long.class);
        // Examples: 3 becomes 2; 1 becomes 0; 0, a negative value or a missing node (null) becomes
        // 0.
        mutableData.setValue(count != null && count.longValue() > 0L ? (Object) Long.valueOf(count.longValue() + -1L)
                : Integer.valueOf(0));
        Transaction.Result result = Transaction.success(mutableData);
        return result;
    }
}
