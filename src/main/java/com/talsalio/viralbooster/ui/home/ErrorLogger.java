/*
 * Error consumer for the cache-clearing stream; it logs the message at debug level, and a null
 * message prints as "null".
 */
package com.talsalio.viralbooster.ui.home;

import android.util.Log;

import io.reactivex.functions.Consumer;

final class ErrorLogger<T> implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
    }

    @Override
    public final void accept(Throwable it) {
        Log.d("D", String.valueOf(it.getLocalizedMessage()));
    }
}
