/*
 * Debug logger that prefixes each message with the calling method, file and line. ENABLED is a
 * compile-time false, so log currently writes nothing.
 */
package com.talsalio.viralbooster.util;

import android.util.Log;

public final class Logger {
  private static final boolean ENABLED = false;
  private static final String TAG = "i";
  public static final Logger instance;

  private Logger() {
  }

  // Logs the message prefixed with the caller's method, file and line
  public final void log(String messagePlaceHolder) {
    if (ENABLED) {
      // Index 0 is log itself, so index 1 is its caller.
      StackTraceElement element = new Throwable().getStackTrace()[1];
      String message = element.getMethodName() + " -- " + element.getFileName() + " (" + element.getLineNumber() + ")+ " + messagePlaceHolder;
      Log.d(TAG, message);
    }
  }

  static {
    instance = new Logger();
  }
}
