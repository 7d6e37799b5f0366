/*
 * Firebase transaction handler that recomputes a user's view factor from the current time and
 * stamps the last-active time. HomeScreenVm passes it to runTransaction during its once-a-day
 * upkeep.
 */
package com.talsalio.viralbooster.ui.home;

import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.util.ScoreCalculator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public final class ActiveTimeTransaction implements Transaction.Handler {
    ActiveTimeTransaction() {
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        ViralUser viralUser = mutableData.getValue(ViralUser.class);
        // When the node reads as null, the update is skipped and null is set back, so the
        // transaction still reports success.
        if (viralUser != null) {
            // One timestamp feeds both the score and lastActiveOn, so the two always agree.
            long currentTimeMillis = System.currentTimeMillis();
            ScoreCalculator scoreCalculator = ScoreCalculator.instance;
            viralUser.setViewFactor(scoreCalculator.calculateViewScore(viralUser, currentTimeMillis));
            viralUser.setLastActiveOn(currentTimeMillis);
        }
        mutableData.setValue(viralUser);
        Transaction.Result result = Transaction.success(mutableData);
        return result;
    }

    @Override
    public void onComplete(DatabaseError firebaseError, boolean committed, DataSnapshot dataSnapshot) {
    }
}
