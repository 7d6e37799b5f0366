/*
 * Success consumer for the cache-clearing stream in HomeScreenVm; it ignores the Unit result and
 * only writes a debug log line.
 */
package com.talsalio.viralbooster.ui.home;

import android.util.Log;

import io.reactivex.functions.Consumer;

import kotlin.Unit;

final class ClearedLogger<T> implements Consumer<Unit> {
    public static final ClearedLogger INSTANCE = new ClearedLogger();

    ClearedLogger() {
    }

    @Override
    public final void accept(Unit unit) {
        Log.d("D", "Cleared");
    }
}
