/*
 * Keeps one process-wide wrapper around a private SharedPreferences file.
 * Companion.getInstance(Context) creates it lazily with double-checked locking on the Companion
 * object and publishes it through the volatile instance field. Callers then read through
 * getPreferences() or write through createEditor(). The static getInstance() returns null until
 * the Companion method has run once, and setInstance replaces whatever instance later callers
 * receive.
 */
package com.talsalio.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesManager {

    private final SharedPreferences preferences;
    public static final PreferencesManager.Companion Companion = new Companion();
    /**
     * Volatile so that a thread seeing a non-null value from the unlocked first check also sees a
     * fully constructed object.
     */
    private static volatile PreferencesManager instance;

    public static final PreferencesManager getInstance() {
        return instance;
    }

    public static final void setInstance(PreferencesManager value) {
        instance = value;
    }

    /**
     * Each call returns a new editor from edit(); its changes reach the file only once the caller
     * commits or applies that editor.
     */
    public final SharedPreferences.Editor createEditor() {
        SharedPreferences.Editor editor = this.preferences.edit();
        return editor;
    }

    public final SharedPreferences getPreferences() {
        return this.preferences;
    }

    private PreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static final class Companion {
        public final PreferencesManager getInstance(Context context) {
            // Double-checked locking so only one instance is ever created.
            PreferencesManager current = PreferencesManager.getInstance();
            if (current == null) {
                synchronized(this) {
                    current = PreferencesManager.getInstance();
                    if (current == null) {
                        // The context is read only on the first call; later calls ignore theirs.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("viral_booster_pref", Context.MODE_PRIVATE);
                        current = new PreferencesManager(sharedPreferences);
                        PreferencesManager.setInstance(current);
                    }
                }
            }

            return current;
        }

        private Companion() {
        }
    }
}
