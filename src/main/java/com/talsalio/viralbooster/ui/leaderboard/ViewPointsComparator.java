/*
 * Casts both arguments to ViralUser and compares their view points with the arguments swapped, so
 * larger counts sort first; compareValues ranks a null count below any number, placing it last.
 */
package com.talsalio.viralbooster.ui.leaderboard;

import com.talsalio.viralbooster.models.ViralUser;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders users by view points, highest first
public final class ViewPointsComparator<T> implements Comparator<T> {
   @Override
   public final int compare(T first, T second) {
      ViralUser secondUser = (ViralUser) second;
      Long secondPoints = secondUser.getViewPoints();
      Long firstPoints = ((ViralUser) first).getViewPoints();
      return ComparisonsKt.compareValues(secondPoints, firstPoints);
   }
}
