/*
 * Orders ViralUser values by view factor, ascending; compareValues places null factors first.
 * fetchLowestViewers sorts each page with it, and elements that are not ViralUser fail the cast.
 */
package com.talsalio.viralbooster.ui.playerScreen;

import com.talsalio.viralbooster.models.ViralUser;

import kotlin.comparisons.ComparisonsKt;

public final class ViralUserFactorComparator<T> implements java.util.Comparator<T> {
    
    @java.lang.Override()
    public final int compare(T a1, T a2) {
        return ComparisonsKt.compareValues((Comparable) ((ViralUser) a1).getViewFactor(), (Comparable) ((ViralUser) a2).getViewFactor());
    }
    
    public ViralUserFactorComparator() {
        super();
    }
}
