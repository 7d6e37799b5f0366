/*
 * Firebase transaction that grants the invite bonus: it adds ten view points, marks the bonus as
 * given and recomputes the view factor and its negation. HomeScreenVm.grantInviteBonus runs it and
 * supplies a callback that runs after a commit.
 */
package com.talsalio.viralbooster.ui.home;

import com.talsalio.viralbooster.models.ViralUser;
import com.talsalio.viralbooster.util.ScoreCalculator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InviteBonusTransaction implements Transaction.Handler {
    InviteBonusTransaction(Function0<Unit> callback) {
        this.callback = callback;
    }

    /**
     * May be null; onComplete checks it before calling it.
     */
    final Function0<Unit> callback;

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        ViralUser viralUser = mutableData.getValue(ViralUser.class);
        if (viralUser != null) {
            // The bonus adds ten view points and refreshes the derived view factors
            Long viewPoints = viralUser.getViewPoints();
            // Absent points count as zero, so 5 becomes 15 and null becomes 10.
            viralUser.setViewPoints(viewPoints != null ? Long.valueOf(viewPoints + 10) : 10L);
            viralUser.setBonusGiven(true);
            ScoreCalculator scoreCalculator = ScoreCalculator.instance;
            // The score is computed after the points change, so it includes the bonus.
            viralUser.setViewFactor(scoreCalculator.calculateScore(viralUser));
            Double viewFactor = viralUser.getViewFactor();
            // The negative factor mirrors the new factor, so 2.5 gives -2.5; a null factor leaves
            // it null.
            viralUser.setNegativeViewFactor(viewFactor != null ? Double.valueOf(viewFactor.doubleValue() * (-1)) : null);
        }
        mutableData.setValue(viralUser);
        Transaction.Result result = Transaction.success(mutableData);
        return result;
    }

    @Override
    public void onComplete(DatabaseError firebaseError, boolean committed, DataSnapshot dataSnapshot) {
        // An aborted or failed transaction skips the callback.
        if (committed && callback != null) {
            callback.invoke();
        }
    }
}
