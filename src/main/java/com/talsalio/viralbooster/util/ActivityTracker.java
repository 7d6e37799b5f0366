/*
 * Stores the last day the app was active in preferences, so callers can tell whether a new day has
 * started. Provider.get lazily builds one shared tracker for the given context. Callers pass the
 * same day string to isNewDay and later to saveActiveDate.
 */
package com.talsalio.viralbooster.util;

import android.content.Context;

import com.talsalio.common.prefs.PreferencesManager;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityTracker {
  private final PreferencesManager preferences;

  /**
   * Volatile so the unlocked first read in Provider.get sees a fully built tracker. Null until
   * Provider.get or setInstance runs.
   */
  private static volatile ActivityTracker instance;

  public static final Provider provider = new Provider();

  public static final ActivityTracker getInstance() {
    return instance;
  }

  public static final void setInstance(ActivityTracker tracker) {
    instance = tracker;
  }

  // True when the stored last active date differs from today
  public final boolean isNewDay(String today) {
    // With nothing stored yet the value is null, so the first check of a non-null day reports a
    // new day.
    String localDate = this.preferences.getPreferences().getString("last_active_on_date", (String) null);
    return !Intrinsics.areEqual((Object) localDate, (Object)today);
  }

  public final void saveActiveDate(String today) {
    // apply updates the stored value in memory at once and writes it to disk in the background.
    this.preferences.createEditor().putString("last_active_on_date", today).apply();
  }

  public ActivityTracker(PreferencesManager preferenceUtils) {
    super();
    this.preferences = preferenceUtils;
  }

  public static final class Provider {
    // Lazily creates the shared tracker with double-checked locking
    public final ActivityTracker get(Context context) {
      ActivityTracker current = ActivityTracker.getInstance();
      if (current != null) {
        return current;
      }
      ActivityTracker tracker;
      synchronized (this) {
        tracker = ActivityTracker.getInstance();

        if (tracker == null) {
          PreferencesManager preferenceUtils = PreferencesManager.Companion.getInstance(context);
          tracker = new ActivityTracker(preferenceUtils);
          ActivityTracker.setInstance(tracker);
        }
      }
      return tracker;
    }

    private Provider() {
    }
  }
}
